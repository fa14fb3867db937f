/*
 * Loads one forum list in the background when the host activity is created, and shows each entry
 * as one line of text. The arguments decide the request: with ARG_LIST set, that list is fetched,
 * with an optional search query; without it, the given user's topics in ARG_DISPLAY_MODE are
 * fetched. The result comes back on the main thread, which hides the progress view and shows
 * either the list or the forum's message.
 */
package com.wellaren.forum.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cookie.swirlc.movies.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumModes;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * A plain list of what the forum gives: the topics ARG_USER_NAME / ARG_USER_ID started or replied
 * in (ARG_DISPLAY_MODE), or the list ARG_LIST names (search with ARG_SEARCH_QUERY, members,
 * messages, conversations). An empty list shows the empty view, a refusal the forum's message.
 */
public final class ForumTopicListFragment extends BaseFragment {
    private ApplicationContext appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context gives access to the shared forum session store used by the load
        // task.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh load runs each time the host activity is created; no result is kept across
        // recreation.
        new LoadListTask().execute();
    }

    private final class LoadListTask extends AsyncTaskBase {
        @Override
        protected Object doInBackground() {
            Bundle args = getArguments();
            long moduleId = args.getLong("ARG_MODULE_ID");
            String list = args.getString("ARG_LIST");
            try {
                if (list != null) {
                    // When ARG_SEARCH_QUERY is null, call leaves the q pair out, because it sends
                    // only pairs that have a value; lists other than search therefore send no
                    // query.
                    return appContext.forumSessionStore.getList(moduleId, list, "q", args.getString("ARG_SEARCH_QUERY"));
                }
                // Without ARG_LIST, ARG_DISPLAY_MODE has to be present: a missing mode makes
                // mode.name() throw, and the catch turns that into a null result.
                ForumModes.DisplayMode mode = (ForumModes.DisplayMode) args.getSerializable("ARG_DISPLAY_MODE");
                return appContext.forumSessionStore.getList(moduleId, "topics", "user", args.getString("ARG_USER_NAME"),
                        "id", args.getString("ARG_USER_ID"), "mode", mode.name());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // The fragment may have been detached, or its view destroyed, while the request ran;
            // in that case the result is dropped rather than applied to views that no longer
            // exist.
            if (!isAdded() || getView() == null) return;
            ServiceResult<List<String>> answer = (ServiceResult<List<String>>) result;
            ListView listView = (ListView) getView().findViewById(android.R.id.list);
            // Set every time, so a list with no rows or no adapter shows the empty view.
            listView.setEmptyView(getView().findViewById(android.R.id.empty));
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
            if (answer != null && answer.success) {
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, answer.data));
            } else {
                // With no adapter the empty view shows. A null answer, which comes from an
                // exception, gets no toast, only the empty view.
                listView.setAdapter(null);
                if (answer != null && !TextUtils.isEmpty(answer.message)) {
                    Toast.makeText(getActivity(), answer.message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
