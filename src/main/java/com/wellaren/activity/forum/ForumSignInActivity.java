package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.earn.money.online.qhawhdtsgeklcykvjug.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumSession;

/**
 * Where the user types the forum credentials. They are stored for the module's session, and the
 * next load of the account screen signs in with them.
 */
public class ForumSignInActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_signin);
        findViewById(R.id.sign_in).setOnClickListener(view -> {
            final ApplicationContext app = (ApplicationContext) getApplicationContext();
            final ForumSession session = app.forumManager.getSession(getIntent().getLongExtra("ARG_MODULE_ID", 0));
            app.credentialManager.setUserName(session, ((EditText) findViewById(R.id.user_name)).getText().toString());
            app.credentialManager.setPassword(session, ((EditText) findViewById(R.id.password)).getText().toString());
            setResult(RESULT_OK);
            finish();
        });
    }
}
