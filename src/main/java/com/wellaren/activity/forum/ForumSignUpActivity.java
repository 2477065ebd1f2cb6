package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that creates a forum account; it opens with its title.
 */
public class ForumSignUpActivity extends AppCompatActivity
{
}
