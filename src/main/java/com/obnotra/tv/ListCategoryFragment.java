/*
 * Fetches a JSON list of categories when the view is created and shows them in a list, and a tap
 * opens CategoryItemActivityTi for the chosen entry. onCreateView starts ListCategoryLoadTask only
 * when the network is available; otherwise it shows a toast and an alert. The task shows the
 * progress bar while loading, then on the main thread fills the shared categories list and calls
 * refreshAdapter to bind it. The click listener indexes that same list, so row positions follow
 * the order in which entries were parsed.
 */
package com.obnotra.tv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.data.model.ChannelSummary;
import com.ui.adapter.CategoryAdapter;
import com.util.AppConstants;
import com.util.DialogHelper;
import com.util.NetworkUtils;

public class ListCategoryFragment extends Fragment {

    ProgressBar progressBar;

    ListView listView;

    /**
     * Filled by the load task and read by the click listener; recreated empty on each
     * onCreateView, so a new view reloads from scratch.
     */
    List<ChannelSummary> categories;
    CategoryAdapter adapter;

    private ChannelSummary selectedCategory;
    DialogHelper dialogs = new DialogHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        listView = (ListView) view.findViewById(R.id.lsv_latest);
        // Must exist before the task runs, since parseCategories appends to it and a tap reads
        // from it.
        categories = new ArrayList<>();

        // With no connection no task starts, so the list never gets an adapter and stays empty.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new ListCategoryLoadTask().execute(AppConstants.CATEGORY_LIST_URL);
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogs.showAlertDialog(getActivity(), getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2), false);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position maps straight to the list index because the adapter wraps this same
                // list.
                selectedCategory = categories.get(position);
                // The choice travels through static fields in AppConstants rather than intent
                // extras, so both are set before the activity starts.
                AppConstants.CATEGORY_ID = selectedCategory.getId();
                AppConstants.CATEGORY_TITLE = selectedCategory.getName();
                Intent intent = new Intent(getActivity(), CategoryItemActivityTi.class);
                startActivity(intent);
            }
        });

        return view;
    }

    public void refreshAdapter() {
        // Uses the list_row item layout; a fresh adapter is built on each call over the list as it
        // stands.
        adapter = new CategoryAdapter(getActivity(), R.layout.list_row, categories);
        listView.setAdapter(adapter);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class ListCategoryLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the list takes no space while the spinner shows.
            listView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchJson(params);
        }

        protected String fetchJson(String... params) {
            // Only the first URL passed to execute is used; any others are ignored.
            return NetworkUtils.getJsonFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Runs on the main thread, so views and toasts may be touched here.
            parseCategories(jsonString);
        }

        protected void parseCategories(String jsonString) {
            super.onPostExecute(jsonString);
            // Visibility is restored before the activity check, so it happens even when the rest
            // is skipped.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A fragment that left its activity before the load ended shows nothing.
            if (getActivity() == null) {
                return;
            }
            // Null or empty content means nothing was fetched; a toast is shown and no adapter is
            // set.
            if (jsonString == null || jsonString.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                try {
                    JSONObject rootObject = new JSONObject(jsonString);
                    // Expects a root object whose "LIVETV" array holds one object per category;
                    // e.g. [{"category_name":"Sport","cid":7,"category_image":"s.png"}] yields one
                    // entry named Sport with id 7.
                    JSONArray categoryArray = rootObject.getJSONArray("LIVETV");
                    ChannelSummary summary;
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject object = categoryArray.getJSONObject(i);
                        summary = new ChannelSummary();
                        summary.setName(object.getString("category_name"));
                        summary.setId(object.getInt("cid"));
                        summary.setLogo(object.getString("category_image"));
                        categories.add(summary);
                    }
                } catch (JSONException e) {
                    // A missing key or bad element ends the loop; entries already parsed remain
                    // and are still shown by the refreshAdapter call below.
                    e.printStackTrace();
                    showToast(getString(R.string.nodata));
                }
                refreshAdapter();
            }
        }
    }

}
