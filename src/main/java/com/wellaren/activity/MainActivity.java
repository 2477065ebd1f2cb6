package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * Shows the account screen of the forum module in the settings, under an action bar in the
 * settings' ActionBarBgColor.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final ApplicationContext app = (ApplicationContext) getApplicationContext();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.configManager.config.ActionBarBgColor)));
        if (savedInstanceState == null)
        {
            final Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", app.configManager.config.ForumModuleId);
            final ForumAccountFragment fragment = new ForumAccountFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Re-creates the options menu, whose items follow the sign-in state.
     */
    public void reloadMenu()
    {
        invalidateOptionsMenu();
    }
}
