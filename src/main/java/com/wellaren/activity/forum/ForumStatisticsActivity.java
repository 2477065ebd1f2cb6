package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that shows the forum's statistics; it opens with its title.
 */
public class ForumStatisticsActivity extends AppCompatActivity
{
}
