package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that lists the forum's messages; it opens with its title.
 */
public class ForumMessageActivity extends AppCompatActivity
{
}
