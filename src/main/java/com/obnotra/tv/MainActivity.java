package com.obnotra.tv;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.util.AppConstants;
import com.util.NetworkUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: a button for each of the four sections over the container that shows the
 * chosen one. It stores the server's settings in the "DBSTOREKANALETeri" preferences, which the
 * other screens read, and runs the piracy check.
 */
public class MainActivity extends AppCompatActivity {

    // Placeholders for the app's Facebook page.
    public static String facebookPageId = "100000000000000";
    public static String facebookPageUrl = "https://www.facebook.com/" + facebookPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        View.OnClickListener sectionClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSection(view.getId());
            }
        };
        for (int buttonId : new int[]{R.id.btn_list, R.id.btn_grid, R.id.btn_links, R.id.btn_live}) {
            findViewById(buttonId).setOnClickListener(sectionClick);
        }
        if (savedInstanceState == null) {
            showSection(R.id.btn_list);
        }

        new SettingsLoadTask().execute(AppConstants.SETTINGS_URL);

        new PiracyChecker(this).callback(new PiracyCheckCallback(this)).start();
    }

    // Each section is made when first chosen, then only hidden and shown again, so a section's
    // load that is still running finishes on an attached fragment.
    public void showSection(int buttonId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            transaction.hide(shown);
        }
        String tag = String.valueOf(buttonId);
        Fragment section = manager.findFragmentByTag(tag);
        if (section != null) {
            transaction.show(section);
        } else if (buttonId == R.id.btn_grid) {
            transaction.add(R.id.container, new GridCategoryFragment(), tag);
        } else if (buttonId == R.id.btn_links) {
            transaction.add(R.id.container, new LinksFragment(), tag);
        } else if (buttonId == R.id.btn_live) {
            transaction.add(R.id.container, new LiveSportFragment(), tag);
        } else {
            transaction.add(R.id.container, new ListCategoryFragment(), tag);
        }
        transaction.commit();
    }

    // Stores every string of the server's {"LIVETV":[{key: value, ...}]} answer under its key.
    private class SettingsLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return NetworkUtils.getJsonFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences("DBSTOREKANALETeri", MODE_PRIVATE).edit();
            try {
                JSONArray settings = new JSONObject(result).getJSONArray("LIVETV");
                for (int i = 0; i < settings.length(); i++) {
                    JSONObject object = settings.getJSONObject(i);
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        editor.putString(key, object.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.apply();
        }
    }
}
