package com.wellaren.forum;

import android.app.Fragment;

/**
 * The base of the forum module's screens.
 */
public abstract class BaseFragment extends Fragment
{
}
