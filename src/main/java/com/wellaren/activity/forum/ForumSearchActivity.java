package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that shows what a search of the forum finds; it opens with its title.
 */
public class ForumSearchActivity extends AppCompatActivity
{
}
