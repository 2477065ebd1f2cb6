package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that shows a member's profile; it opens with its title.
 */
public class ForumProfileActivity extends AppCompatActivity
{
}
