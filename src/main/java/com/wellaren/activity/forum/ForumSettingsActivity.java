package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that holds the forum module's settings; it opens with its title.
 */
public class ForumSettingsActivity extends AppCompatActivity
{
}
