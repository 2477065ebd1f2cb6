/*
 * Loads the bundled JSON settings once, in the constructor, into a public, mutable Config that
 * other code reads and tests overwrite. A missing key or malformed JSON becomes an
 * IllegalStateException, so a bad settings file stops the app in Application.onCreate.
 */
package com.wellaren.manager;

import android.content.Context;

import com.earn.money.online.qhawhdtsgeklcykvjug.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * Reads the settings shipped with the app, res/raw/settings.json.
 */
public final class ConfigManager
{
    public static final class Config
    {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
        public long ForumModuleId;
        public String ForumUrl;
    }

    public final Config config = new Config();

    public ConfigManager(final Context context)
    {
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.settings), "UTF-8"))
        {
            // The \A delimiter matches only the start of input, so next() returns the whole
            // resource as one token.
            final JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            config.PrimaryBgColor = json.getString("PrimaryBgColor");
            config.ActionBarBgColor = json.getString("ActionBarBgColor");
            config.ForumModuleId = json.getLong("ForumModuleId");
            config.ForumUrl = json.getString("ForumUrl");
        }
        catch (JSONException ex)
        {
            throw new IllegalStateException("Unreadable settings", ex);
        }
    }
}
