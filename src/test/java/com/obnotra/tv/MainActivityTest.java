/*
 * Checks the main screen under Robolectric: its title, the settings it stores at start, switching
 * between its four sections, the startup dialog, the link buttons, the live-sport web view and the
 * shared request queue. Each section is reached by clicking its button and flushing the main
 * looper with open(). Values saved in the "DBSTOREKANALETeri" preferences drive the link titles,
 * the links and the live page, so several tests read them back to compare.
 */
package com.obnotra.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.util.AppConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTestBase {

    private static void open(MainActivity main, int sectionButton) {
        main.findViewById(sectionButton).performClick();
        // Section switches are posted to the main looper, so it is drained before fragment
        // visibility is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsToolbarAndEachSectionAndStoresTheSettings() {
        MainActivity main = startMain();
        assertEquals("Kanalet TV", main.getActionBar().getTitle());
        SharedPreferences settings = main.getSharedPreferences("DBSTOREKANALETeri", 0);
        // The token URL and link titles come from the settings fetched at start and saved in these
        // preferences.
        assertEquals("http://localhost:8089/token", settings.getString("tokurl", null));
        assertEquals("Filma24", settings.getString("filma24titulli", null));

        int[] buttons = {R.id.btn_grid, R.id.btn_links, R.id.btn_live, R.id.btn_list};
        Class<?>[] sections = {GridCategoryFragment.class, LinksFragment.class,
                LiveSportFragment.class, ListCategoryFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            open(main, buttons[i]);
            Fragment shown = null;
            // Keeps the last fragment that is not hidden, which must be the section whose button
            // was just clicked.
            for (Fragment section : main.getFragmentManager().getFragments()) {
                shown = section.isHidden() ? shown : section;
            }
            assertEquals(sections[i], shown.getClass());
        }
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text matches exactly,
     * or null when none does, so a wrong label fails with a NullPointerException at the click.
     */
    private static Button buttonWithText(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void piracyDialogButtonsFinishTheApp() {
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is already showing right after startup, without any user action.
        assertTrue(dialog.isShowing());
        buttonWithText(dialog.getWindow().getDecorView(), "Me Kontakto").performClick();
        // Contacting opens the data URL in another activity and also finishes the main screen.
        assertEquals("http://appstudio.example", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        // A fresh start shows the dialog again; closing it finishes the app without starting
        // anything.
        MainActivity second = startMain();
        buttonWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mbylle").performClick();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }

    @Test
    public void linksAreTitledFromTheSettingsAndOpenTheBrowser() {
        MainActivity main = startMain();
        open(main, R.id.btn_links);
        SharedPreferences settings = main.getSharedPreferences("DBSTOREKANALETeri", 0);
        int[] buttons = {R.id.web_filma24_buton, R.id.web_filmaon_buton, R.id.web_abfilm_buton,
                R.id.web_shikohindi_buton, R.id.web_albkino_buton, R.id.web_filma24org_buton,
                R.id.web_deshtaku_buton, R.id.web_filma24hd_buton};
        String[] keys = {"filma24", "filmaon", "abfilm", "shikohindi", "albkino", "filma24org",
                "deshtaku", "filma24hd"};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) main.findViewById(buttons[i]);
            // Each button's title and target come from the key plus "titulli" and the key plus
            // "link", so "filma24" reads "filma24titulli" and "filma24link".
            String title = settings.getString(keys[i] + "titulli", null);
            assertEquals(title, button.getText().toString());
            button.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(brweb.class.getName(), intent.getComponent().getClassName());
            assertEquals(settings.getString(keys[i] + "link", null), intent.getStringExtra("url"));
            assertEquals(title, intent.getStringExtra("title"));
        }
    }

    @Test
    public void liveSportLoadsTheStoredLinkWithoutCacheAndOpensApks() {
        MainActivity main = startMain();
        open(main, R.id.btn_live);
        WebView web = (WebView) main.findViewById(R.id.webviewlivesport);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://localhost:8089/live.html", shadow.getLastLoadedUrl());
        // The page is loaded with a no-cache header, so a stale copy of the live page is not
        // reused.
        assertEquals("no-cache", shadow.getLastAdditionalHttpHeaders().get("Cache-Control"));
        // True means the client handles the URL itself rather than letting the web view navigate.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8089/x.html"));

        // Only resources ending in .apk start an activity; other resources, such as scripts, start
        // nothing.
        shadow.getWebViewClient().onLoadResource(web, "http://localhost:8089/live.js");
        assertNull(shadowOf(main).getNextStartedActivity());
        shadow.getWebViewClient().onLoadResource(web, "http://localhost:8089/app.apk");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8089/app.apk", intent.getDataString());
    }

    @Test
    public void appControllerQueuesTaggedRequestsOnOneQueue() {
        AppController app = AppController.getInstance();
        // The singleton is the running application object, and its queue is created once and then
        // reused.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app.getRequestQueue(), app.getRequestQueue());

        // A one-element array lets the lambda store the response, since the local it captures must
        // stay effectively final.
        final String[] body = {null};
        StringRequest request = new StringRequest(AppConstants.CATEGORY_LIST_URL,
                response -> body[0] = response, null);
        app.addToRequestQueue(request);
        // Adding a request stamps it with AppController.TAG, which lets requests be cancelled
        // later by that tag.
        assertEquals(AppController.TAG, request.getTag());
        waitUntil(() -> body[0] != null);
        assertTrue(body[0].contains("\"category_name\":\"Lajme\""));
        assertFalse(request.isCanceled());
    }
}
