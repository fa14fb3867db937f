/*
 * Sign-in screen: it reads a user name and a password, checks that both are filled in, then signs
 * in on a background thread through the forum session store. Subclasses replace send (sign-up
 * chains onto it) and label, which gives both the title and the button text. When the answer is
 * successful, the credentials are saved for this module and the screen closes with OK. Otherwise
 * the forum's message, or an unreachable notice, is shown and the screen stays open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cookie.swirlc.movies.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.manager.ThemeHelper;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the module's forum; on success the credentials are saved and the result is OK.
 */
public class ForumSignInActivity extends AppCompatActivity {
    protected ApplicationContext appContext;
    protected long moduleId;
    private EditText userName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        ThemeHelper.apply(this);
        setTitle(label());
        appContext = (ApplicationContext) getApplicationContext();
        // 0 when the intent has no ARG_MODULE_ID; the session store then uses, and creates if
        // needed, a session for module 0.
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        Button button = (Button) findViewById(R.id.submit);
        button.setText(label());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The name is trimmed; the password is passed exactly as typed.
                submit(userName.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    /**
     * The string resource used for both the title and the submit button; the sign-up screen
     * overrides it.
     */
    protected int label() {
        return R.string.sign_in;
    }

    /**
     * Runs in the background: what the forum answered.
     */
    protected ServiceResult<?> send(String name, String pass) throws Exception {
        // The credentials have to be set first: loadUser signs in with whatever the store holds,
        // and returns an empty, unsuccessful result without a request when either one is empty.
        appContext.forumSessionStore.setCredentials(name, pass);
        return appContext.forumSessionStore.loadUser(moduleId);
    }

    private void submit(final String name, final String pass) {
        // Checked on the main thread, so an empty field never starts a request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            Toast.makeText(this, R.string.fill_in_both, Toast.LENGTH_LONG).show();
            return;
        }
        new AsyncTaskBase() {
            protected Object doInBackground() {
                try {
                    return send(name, pass);
                } catch (Exception ex) {
                    // Any failure, whether network or JSON, is logged and becomes null, which
                    // onPostExecute reports as the forum being unreachable.
                    ErrorLogger.log(ex);
                    return null;
                }
            }

            protected void onPostExecute(Object result) {
                ServiceResult<?> answer = (ServiceResult<?>) result;
                if (answer != null && answer.success) {
                    // getSession returns this module's session, creating it if needed; its
                    // moduleId is the key under which the credentials are saved.
                    ForumSession session = appContext.forumSessionStore.getSession(moduleId);
                    appContext.credentialStore.setUserName(session, name);
                    appContext.credentialStore.setPassword(session, pass);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String message = answer != null ? answer.message : getString(R.string.forum_unreachable);
                    Toast.makeText(ForumSignInActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
