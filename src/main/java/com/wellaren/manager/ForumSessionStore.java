/*
 * HTTP client and state holder for the forums. Every request goes through call, which builds a
 * form from name and value pairs, reads the module's base address from the default preferences (or
 * a string resource), sends the shared session cookie, keeps any new cookie and parses the JSON
 * body. The public methods turn that JSON into a ServiceResult through result, which reads success
 * and message; data is filled only on success. Sessions are created per module on first use, while
 * the credentials and the cookie are shared by every module. Signing in takes setCredentials
 * first, then loadUser.
 */
package com.wellaren.manager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cookie.swirlc.movies.R;
import com.wellaren.data.StatisticRow;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.forum.UserProfile;
import com.wellaren.manager.forum.ServiceResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks HTTP to the forum of each module, at the address its setting gives, and keeps one
 * ForumSession per module. Once signed in, every call sends the forum's session cookie.
 */
public final class ForumSessionStore {
    /**
     * Shared by all modules: call sends it with every request and replaces it with the name=value
     * part of any Set-Cookie the forum returns. It is volatile because calls run on background
     * threads.
     */
    public volatile String sessionCookie;
    /**
     * The token from the last sign-in the forum accepted.
     */
    public volatile String sessionToken;

    private final Context context;
    /**
     * Accessed only in getSession, which is synchronized, so every access holds this store's lock.
     */
    private final Map<Long, ForumSession> sessions = new HashMap<Long, ForumSession>();
    /**
     * Set by setCredentials; cleared to null by a refused sign-in or by signOut.
     */
    private String userName;
    private String password;

    public ForumSessionStore(Context context) {
        this.context = context;
    }

    /**
     * Creates and stores the session on first request, so every caller asking for the same module
     * id gets the same object.
     */
    public synchronized ForumSession getSession(long moduleId) {
        ForumSession session = sessions.get(moduleId);
        if (session == null) {
            session = new ForumSession(moduleId);
            sessions.put(moduleId, session);
        }
        return session;
    }

    public void loadForumConfig(long moduleId) throws IOException, JSONException {
        // getJSONObject throws JSONException when the answer has no data object, for example on a
        // refusal, and the session's config is then left as it was.
        JSONObject data = call(moduleId, "GET", "config").getJSONObject("data");
        ForumSession.ForumConfig config = new ForumSession.ForumConfig();
        // The null fallback keeps a missing flag null, which the session's checks read as off.
        config.signUpEnabled = data.optString("signUpEnabled", null);
        config.memberListEnabled = data.optString("memberListEnabled", null);
        config.searchEnabled = data.optString("searchEnabled", null);
        config.messagesEnabled = data.optString("messagesEnabled", null);
        config.conversationsEnabled = data.optString("conversationsEnabled", null);
        config.restricted = data.optString("restricted", null);
        // The whole config is replaced at once; nothing is merged with the previous one.
        getSession(moduleId).forumConfig = config;
    }

    public synchronized boolean hasCredentials() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
    }

    public synchronized void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Signs in with the credentials held (unless a session cookie is held already) and loads the
     * signed-in user into the module's session. A refusal drops the credentials.
     */
    public ServiceResult<ForumSession.User> loadUser(long moduleId) throws IOException, JSONException {
        if (!hasCredentials()) {
            // An empty result: success false, no message, no data, and no request made.
            return new ServiceResult<ForumSession.User>();
        }
        // When a cookie is already held, the sign-in post is skipped and only the me call runs, on
        // that session.
        if (sessionCookie == null) {
            JSONObject signIn = call(moduleId, "POST", "login", "user", userName, "password", password);
            if (!signIn.optBoolean("success")) {
                // A refused sign-in clears the held credentials, so until setCredentials is called
                // again, loadUser returns the empty result.
                setCredentials(null, null);
                return result(signIn, null);
            }
            // A successful answer without data.token throws, and callers then see an exception
            // rather than a result.
            sessionToken = signIn.getJSONObject("data").getString("token");
        }
        JSONObject json = call(moduleId, "GET", "me");
        ForumSession.User user = null;
        // When the me call fails, the session's user stays as it was, and the result carries the
        // forum's message with null data.
        if (json.optBoolean("success")) {
            JSONObject data = json.getJSONObject("data");
            user = new ForumSession.User();
            user.userName = data.getString("userName");
            user.userId = data.getString("userId");
            user.avatarUrl = data.optString("avatarUrl", null);
            getSession(moduleId).user = user;
        }
        return result(json, user);
    }

    public ServiceResult<Void> signUp(long moduleId, String userName, String password) throws IOException, JSONException {
        // Only creates the account; it neither signs in nor sets the held credentials.
        return result(call(moduleId, "POST", "signup", "user", userName, "password", password), null);
    }

    /**
     * Signs out at the forum and drops the credentials held. Returns whether the forum agreed.
     */
    public boolean signOut(long moduleId) {
        // Cleared before the request, so the credentials are gone even when the forum cannot be
        // reached.
        setCredentials(null, null);
        try {
            return call(moduleId, "POST", "logout").optBoolean("success");
        } catch (Exception ex) {
            // Any failure, whether network or parsing, counts as the forum not agreeing.
            return false;
        }
    }

    public ServiceResult<UserProfile> fetchProfile(long moduleId, String userName, String userId) throws IOException, JSONException {
        JSONObject json = call(moduleId, "GET", "profile", "user", userName, "id", userId);
        UserProfile profile = null;
        if (json.optBoolean("success")) {
            JSONObject data = json.getJSONObject("data");
            profile = new UserProfile();
            profile.isOnline = data.getBoolean("online");
            // Both values are read as epoch milliseconds, the unit Date(long) takes.
            profile.lastActivity = new Date(data.getLong("lastActivity"));
            profile.registerDate = new Date(data.getLong("registered"));
            profile.postCount = data.getInt("posts");
            profile.followingCount = data.getInt("following");
            profile.followerCount = data.getInt("followers");
            profile.label = data.optString("label", null);
            profile.avatarUrl = data.optString("avatarUrl", null);
            profile.statistics = new ArrayList<StatisticRow>();
            // The statistics array is required: a profile answer without it throws JSONException,
            // and no result is returned.
            JSONArray statistics = data.getJSONArray("statistics");
            for (int i = 0; i < statistics.length(); i++) {
                StatisticRow row = new StatisticRow();
                row.label = statistics.getJSONObject(i).getString("label");
                row.value = statistics.getJSONObject(i).getString("value");
                profile.statistics.add(row);
            }
        }
        return result(json, profile);
    }

    public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) throws IOException, JSONException {
        JSONObject json = call(moduleId, "GET", "statistics");
        ForumStatistics statistics = null;
        if (json.optBoolean("success")) {
            JSONObject data = json.getJSONObject("data");
            statistics = new ForumStatistics();
            statistics.totalThreads = data.getInt("threads");
            statistics.totalPosts = data.getInt("posts");
            statistics.totalMembers = data.getInt("members");
            statistics.activeMembers = data.getInt("active");
            statistics.totalOnline = data.getInt("online");
            statistics.guestOnline = data.getInt("guests");
        }
        return result(json, statistics);
    }

    /**
     * A list the forum gives at path (topics, search, members, messages, conversations), one line
     * of text an entry; query holds name and value pairs.
     */
    public ServiceResult<List<String>> getList(long moduleId, String path, String... query) throws IOException, JSONException {
        JSONObject json = call(moduleId, "GET", path, query);
        List<String> list = null;
        if (json.optBoolean("success")) {
            list = new ArrayList<String>();
            // Each entry is taken in its string form; getString turns a number such as 5 into "5".
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                list.add(data.getString(i));
            }
        }
        return result(json, list);
    }

    /**
     * success is false and message is null when their keys are missing; data is whatever the
     * caller parsed, which is null after a failure.
     */
    private static <T> ServiceResult<T> result(JSONObject json, T data) {
        ServiceResult<T> result = new ServiceResult<T>();
        result.success = json.optBoolean("success");
        result.message = json.optString("message", null);
        result.data = data;
        return result;
    }

    private JSONObject call(long moduleId, String method, String path, String... query) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Walks the pairs: {"q","cats","id",null} gives q=cats alone, because the null value is
        // skipped, and the i + 1 bound leaves out an odd trailing name.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                // Only values are URL-encoded; names are appended as given.
                form.append(form.length() == 0 ? "" : "&").append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
            }
        }
        // Each module can have its own FORUM_ADDRESS_<id> setting. The path is appended directly
        // to it, so the address has to end with the separator the path needs.
        String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("FORUM_ADDRESS_" + moduleId, context.getString(R.string.forum_address));
        boolean post = method.equals("POST");
        // For GET the form becomes the query string; for POST it goes in the body, and the URL
        // stays bare.
        URL url = new URL(address + path + (!post && form.length() > 0 ? "?" + form : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            // Read once into a local, so the header sent uses one value even if another thread
            // replaces the cookie meanwhile.
            String cookie = sessionCookie;
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (post) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Reading a header sends the request and waits for the response, so for POST the body
            // is already written by now.
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Keeps only name=value and drops attributes: "sid=ab; Path=/" keeps "sid=ab".
                // Only the single value getHeaderField returns is looked at.
                sessionCookie = setCookie.split(";")[0];
            }
            // getInputStream throws IOException for an HTTP error status, so such a response
            // reaches callers as an exception, not as a result.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The whole body has to be one JSON object; anything else throws JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs even when writing, reading or parsing throws.
            connection.disconnect();
        }
    }
}
