/*
 * Builds the shared managers once at app start, in dependency order: the configuration first,
 * because the forum manager reads its ForumUrl on every request. Screens reach these managers by
 * casting the application context. Fresco is initialised before any drawee view can be inflated.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialManager;
import com.wellaren.manager.ForumManager;

/**
 * The app: creates the managers that its screens share.
 */
public class ApplicationContext extends Application
{
    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialManager credentialManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Fresco.initialize(this);
        configManager = new ConfigManager(this);
        forumManager = new ForumManager(configManager);
        credentialManager = new CredentialManager(this);
    }
}
