/*
 * Application object that sets up image loading and creates the app-wide theme, forum session and
 * credential stores once, when the process starts. Screens and fragments reach these stores by
 * casting getApplicationContext() to this class.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumSessionStore;
import com.wellaren.manager.ThemeManager;

/**
 * The application: holds the theme, the forum sessions and the saved credentials.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ForumSessionStore forumSessionStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialised before any of its views is inflated; Application.onCreate
        // runs before any activity is created.
        Fresco.initialize(this, imagePipelineConfig());
        themeManager = new ThemeManager(this);
        forumSessionStore = new ForumSessionStore(this);
        credentialStore = new CredentialStore(this);
    }

    /**
     * How Fresco loads and keeps images: its defaults.
     */
    protected ImagePipelineConfig imagePipelineConfig() {
        return ImagePipelineConfig.newBuilder(this).build();
    }

    /**
     * Screens are started from the application context, outside any activity's task.
     */
    @Override
    public void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, so this override adds it to every intent started through the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
