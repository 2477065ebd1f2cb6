/*
 * Persists forum credentials in a private SharedPreferences file, keyed by the session's module
 * id, so each forum module keeps its own pair. For module 1 the keys are userName_1 and
 * password_1. Reads return null when nothing is stored.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumSession;

/**
 * Stores the forum user name and password of each session's module. Null removes them.
 */
public final class CredentialManager
{
    private final SharedPreferences preferences;

    public CredentialManager(final Context context)
    {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(final ForumSession session)
    {
        return preferences.getString("userName_" + session.moduleId, null);
    }

    public String getPassword(final ForumSession session)
    {
        return preferences.getString("password_" + session.moduleId, null);
    }

    public void setUserName(final ForumSession session, final String userName)
    {
        // apply() writes to disk asynchronously, but the next get on the same preferences sees the
        // new value at once.
        preferences.edit().putString("userName_" + session.moduleId, userName).apply();
    }

    public void setPassword(final ForumSession session, final String password)
    {
        preferences.edit().putString("password_" + session.moduleId, password).apply();
    }
}
