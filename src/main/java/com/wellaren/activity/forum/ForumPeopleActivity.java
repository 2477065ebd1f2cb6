package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that lists the forum's members; it opens with its title.
 */
public class ForumPeopleActivity extends AppCompatActivity
{
}
