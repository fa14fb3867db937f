/*
 * Per-module state: the forum's config and the signed-in user, both null until the session store
 * loads them. Each supports or restricted check reads one config flag. It is false while the
 * config is not loaded and for any value other than "1", and because the constant comes first in
 * equals, a missing flag never throws.
 */
package com.wellaren.data.forum;

/**
 * What the app knows of one forum module: the forum's config and the signed-in user.
 */
public final class ForumSession {
    /**
     * Fixed at creation; the session store keys its sessions by it, and the saved credentials'
     * keys are built from it.
     */
    public final long moduleId;
    public ForumConfig forumConfig;
    public User user;

    public ForumSession(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean supportsSearch() {
        return forumConfig != null && "1".equals(forumConfig.searchEnabled);
    }

    public boolean supportsMessages() {
        return forumConfig != null && "1".equals(forumConfig.messagesEnabled);
    }

    public boolean supportsConversations() {
        return forumConfig != null && "1".equals(forumConfig.conversationsEnabled);
    }

    public boolean isRestricted() {
        return forumConfig != null && "1".equals(forumConfig.restricted);
    }

    /** The forum's flags, each "1" or "0". */
    public static final class ForumConfig {
        public String signUpEnabled;
        public String memberListEnabled;
        public String searchEnabled;
        public String messagesEnabled;
        public String conversationsEnabled;
        public String restricted;
    }

    public static final class User {
        public String userName;
        public String userId;
        public String avatarUrl;
    }
}
