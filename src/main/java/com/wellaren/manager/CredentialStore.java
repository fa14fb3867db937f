/*
 * Saves each forum module's user name and password in a private preferences file, keyed by the
 * module id: module 12's name goes under USER_NAME_12. The getters return null when nothing was
 * saved. The setters use apply, which writes to disk later but updates the in-memory values at
 * once, so a read straight afterwards sees the new value.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumSession;

/**
 * The user name and password saved for each forum module.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumSession session) {
        return preferences.getString("USER_NAME_" + session.moduleId, null);
    }

    public String getPassword(ForumSession session) {
        return preferences.getString("PASSWORD_" + session.moduleId, null);
    }

    public void setUserName(ForumSession session, String userName) {
        preferences.edit().putString("USER_NAME_" + session.moduleId, userName).apply();
    }

    public void setPassword(ForumSession session, String password) {
        preferences.edit().putString("PASSWORD_" + session.moduleId, password).apply();
    }
}
