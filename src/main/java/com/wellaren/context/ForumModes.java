/*
 * Holds the modes a user's topic list can ask for; the list fragment sends the mode's name to the
 * forum unchanged.
 */
package com.wellaren.context;

public final class ForumModes {
    /**
     * Which topics of a user a topic list shows.
     */
    public enum DisplayMode {
        StartedBy, RepliedBy
    }
}
