/*
 * Prints the forum address and each visible text of a freshly started MainActivity on its own
 * line, asserting nothing, so it fails only if startup itself throws.
 */
package com.wellaren;

import org.junit.Test;

/**
 * The start (not one of the tests): the forum stand-in is started, MainActivity opens under
 * Robolectric, and the texts the screen shows are printed top to bottom.
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends ForumTestBase {
    @Test
    public void openMainActivity() {
        System.out.println("forum stand-in at " + forum.address());
        for (String text : texts(start())) {
            System.out.println(text);
        }
    }
}
