/*
 * Sign-up screen: it keeps the sign-in form and flow, but send first asks the forum to create the
 * account and signs in only when that succeeds.
 */
package com.wellaren.activity.forum;

import com.cookie.swirlc.movies.R;
import com.wellaren.manager.forum.ServiceResult;

/**
 * Makes a new account on the forum, then signs in with it.
 */
public final class ForumSignUpActivity extends ForumSignInActivity {
    @Override
    protected int label() {
        return R.string.sign_up;
    }

    @Override
    protected ServiceResult<?> send(String name, String pass) throws Exception {
        ServiceResult<Void> signUp = appContext.forumSessionStore.signUp(moduleId, name, pass);
        // A refused sign-up is returned unchanged, so the forum's message about the refusal is the
        // one the screen shows.
        return signUp.success ? super.send(name, pass) : signUp;
    }
}
