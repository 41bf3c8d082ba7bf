/*
 * Tests the start screen's category list and grid sections, the channel list and grid screens they
 * open, and how a channel tap hands its stream to the built-in or an external player. The tests
 * run under Robolectric against the test ApiServer. Helpers wait for a list's adapter, read row
 * names by building rows, and fake network loss, installed packages and the chosen player. Streams
 * are fetched and checked through NetworkUtils. Static AppConstants fields carry the chosen
 * category, channel and stream token between screens, so tests set or clear them before acting.
 */
package com.obnotra.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.data.model.Channel;
import com.app.data.model.ChannelSummary;
import com.google.android.gms.ads.AdView;
import com.ui.adapter.CategoryAdapter;
import com.ui.adapter.ChannelAdapter;
import com.util.AppConstants;
import com.util.NetworkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CategoryScreensTest extends AppTestBase {

    /**
     * Category names in the order the server lists them; position 1, Argetim, has id 2.
     */
    private static final String[] CATEGORIES = {"Lajme", "Argetim", "Sport", "Dokumentare"};
    /**
     * The toast text expected when no player is chosen.
     */
    private static final String PLAYER_HINT = "Nese Doni Te Ndryshoni Player Shkoni Ne Settings";
    /**
     * The dialog message and toast text expected when the MX package is chosen but not installed.
     */
    private static final String MX_MISSING =
            "Mx Player Nuk eshte instaluar klikoni butonin me poshte per ta shkarkuar ose perdorni Player Tjeter";
    /**
     * The package names the player paths look for.
     */
    private static final String MX = "com.mxtech.videoplayer.ad";
    private static final String XMTV = "com.xmtex.videoplayer.ads";

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The list or grid of the given start-screen section, once its load has set an adapter. */
    private static AbsListView sectionList(MainActivity main, int sectionButton) {
        // Sections are tagged with their button id as a string, as MainActivity.showSection adds
        // them.
        Fragment section = main.getFragmentManager().findFragmentByTag(String.valueOf(sectionButton));
        assertNotNull("section not shown", section);
        // Both sections use the id lsv_latest; a list and a grid are told apart by their
        // AbsListView subclass.
        final AbsListView list = (AbsListView) section.getView().findViewById(R.id.lsv_latest);
        // The adapter is set only when the load finishes, so its presence marks the end of
        // loading.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The list or grid of a category's channels, once its load has set an adapter. */
    private static AbsListView channelList(Activity activity) {
        final AbsListView list = (AbsListView) activity.findViewById(R.id.lsv_latest);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds each row through the adapter with no view to recycle and reads txt_name, so the names
     * are what the rows show rather than model fields.
     */
    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    /** The orientation of a row: horizontal for list_row, vertical for list_row_new. */
    private static int rowOrientation(AbsListView list) {
        // Builds row 0 to tell which layout the adapter was given, so the list needs at least one
        // item.
        return ((LinearLayout) list.getAdapter().getView(0, null, list)).getOrientation();
    }

    private static void tap(AbsListView list, int position) {
        // Goes through performItemClick so the list's own OnItemClickListener runs. It then idles
        // the main looper for work the listener posts, such as starting an activity.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int positionOf(AbsListView list, String name) {
        // Finds a row by its shown name, so tests don't depend on the server's order; a name that
        // is not listed fails here rather than tapping position -1.
        int position = names(list).indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        return position;
    }

    /** Every alert dialog shown so far with that title, oldest first. */
    private static List<AlertDialog> dialogsTitled(String title) {
        List<AlertDialog> found = new ArrayList<>();
        // ShadowDialog keeps every dialog ever shown, dismissed or not, so a count of these tells
        // whether a screen showed its dialog again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    private static void dropNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isNetworkAvailable report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static void choosePlayer(String player) {
        // Writes the choice under the key server2_player in the preferences file of the same name.
        // commit makes it visible before the next tap reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("server2_player", Context.MODE_PRIVATE)
                .edit().putString("server2_player", player).commit();
    }

    /**
     * Registers the package with the shadow package manager so lookups find it. An activity name
     * also adds a component that intents can resolve to, which starting a player needs.
     */
    private static void install(String packageName, String activity, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (activity != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(new ComponentName(packageName, activity));
        }
    }

    /** Opens the grid of a category's channels directly; the server's settings must be stored. */
    private static CategoryItemActivity openChannelGrid(int cid, String title) {
        // CategoryItemActivity takes its category from these static fields, just as a tap in a
        // section sets them before opening it.
        AppConstants.CATEGORY_ID = cid;
        AppConstants.CATEGORY_TITLE = title;
        return Robolectric.buildActivity(CategoryItemActivity.class).setup().get();
    }

    /** Taps the named channel in the grid and returns the intent its play started, if any. */
    private static Intent play(CategoryItemActivity grid, String channel) {
        AbsListView list = channelList(grid);
        // Clears earlier toasts, so showedToast checks only this tap's toasts.
        ShadowToast.reset();
        int position = positionOf(list, channel);
        // Clearing the token lets the wait below tell when this tap's token arrives. The null
        // check right after the click shows the token is fetched in the background, not during the
        // click.
        AppConstants.streamToken = null;
        // A null view is enough, since the grid's listener is expected to use only the position.
        list.performItemClick(null, position, position);
        assertNull("the tap waited for the token", AppConstants.streamToken);
        waitUntil(() -> AppConstants.streamToken != null);
        // Null when the tap started nothing, as when the chosen player is not installed.
        return shadowOf(grid).getNextStartedActivity();
    }

    private static String streamUrl(int channelId) {
        return "http://localhost:8089/stream/" + channelId + ".m3u8";
    }

    // ---- job 2: the category list ----

    @Test
    public void categoryListShowsEachCategoryAndTapOpensItsChannelList() {
        MainActivity main = startMain();
        // The list section is the one shown at start, so no button is clicked.
        AbsListView list = sectionList(main, R.id.btn_list);
        assertTrue(list instanceof ListView);
        assertTrue(list.getAdapter() instanceof CategoryAdapter);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList(CATEGORIES), names(list));
        // Horizontal rows mean the adapter was given list_row.
        assertEquals(LinearLayout.HORIZONTAL, rowOrientation(list));
        assertEquals(2, ((ChannelSummary) list.getItemAtPosition(1)).getId());
        assertEquals("http://localhost:8089/img/cat2.png",
                ((ChannelSummary) list.getItemAtPosition(1)).getLogo());

        // Tapping position 1 stores Argetim's id 2 and its title in AppConstants, then opens the
        // list-style channel screen.
        tap(list, 1);
        assertEquals(2, AppConstants.CATEGORY_ID);
        assertEquals("Argetim", AppConstants.CATEGORY_TITLE);
        CategoryItemActivityTi channels = follow(main, CategoryItemActivityTi.class);
        assertEquals("Argetim", channels.getActionBar().getTitle());
    }

    @Test
    public void categorySectionsWithoutNetworkShowToastAndDialogAndLoadNothing() {
        dropNetwork();
        // The activity is built directly rather than through startMain, which would wait for
        // settings that never load without a network.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast conn_msg3 and one dialog titled conn_msg4 with the message conn_msg2 come from
        // the list section shown at start.
        assertTrue(ShadowToast.showedToast(string(R.string.conn_msg3)));
        List<AlertDialog> dialogs = dialogsTitled(string(R.string.conn_msg4));
        assertEquals(1, dialogs.size());
        assertEquals(string(R.string.conn_msg2), shadowOf(dialogs.get(0)).getMessage().toString());
        assertTrue(dialogs.get(0).isShowing());

        // The grid section says the same, and neither section lists anything.
        main.findViewById(R.id.btn_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two dialogs now, because the grid section shows its own when first shown. No adapter was
        // set and no nodata toast appeared, so neither section tried a load.
        assertEquals(2, dialogsTitled(string(R.string.conn_msg4)).size());
        for (int section : new int[]{R.id.btn_list, R.id.btn_grid}) {
            View view = main.getFragmentManager().findFragmentByTag(String.valueOf(section)).getView();
            assertNull(((AbsListView) view.findViewById(R.id.lsv_latest)).getAdapter());
        }
        assertFalse(ShadowToast.showedToast(string(R.string.nodata)));
    }

    @Test
    public void categoryListWhenTheServerIsDownShowsTheNoDataToast() {
        server.stop();
        // Confirms the helper returns null when nothing listens on the port, which is the case the
        // screen must handle.
        assertNull(NetworkUtils.getJsonFromUrl(AppConstants.CATEGORY_LIST_URL));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String nodata = string(R.string.nodata);
        // The network looks connected but the fetch fails, so the nodata toast is awaited; the
        // list then stays visible with no adapter and the progress bar is hidden.
        waitUntil(() -> ShadowToast.showedToast(nodata));
        View view = main.getFragmentManager().findFragmentByTag(String.valueOf(R.id.btn_list)).getView();
        AbsListView list = (AbsListView) view.findViewById(R.id.lsv_latest);
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void categoriesThatLoadAfterTheAppIsClosedAreDropped() {
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on SERIAL_EXECUTOR, so this blocking task
        // holds back every load queued after it until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.btn_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> bars = new ArrayList<>();
        for (Fragment section : app.get().getFragmentManager().getFragments()) {
            bars.add(section.getView().findViewById(R.id.progressBar1));
        }
        // Two sections: the list, shown at start, and the grid, shown by its click, each with its
        // own progress bar.
        assertEquals(2, bars.size());
        // The activity is destroyed before either load can run.
        app.pause().stop().destroy();
        slowNetwork.countDown();
        // Released after destruction, both loads must finish without throwing and leave their
        // progress bars hidden.
        waitUntil(() -> bars.stream().allMatch(bar -> bar.getVisibility() == View.INVISIBLE));
    }

    // ---- job 3 (and the path into job 5): the category grid ----

    @Test
    public void categoryGridShowsCategoriesAndTapOpensTheChannelGridWhichPlays() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView grid = sectionList(main, R.id.btn_grid);
        // The grid section uses a GridView whose rows are vertical, that is list_row_new.
        assertTrue(grid instanceof GridView);
        assertTrue(grid.getAdapter() instanceof CategoryAdapter);
        assertEquals(Arrays.asList(CATEGORIES), names(grid));
        assertEquals(LinearLayout.VERTICAL, rowOrientation(grid));

        // Position 1 is Argetim with id 2, the same as in the list section.
        tap(grid, 1);
        assertEquals(2, AppConstants.CATEGORY_ID);
        assertEquals("Argetim", AppConstants.CATEGORY_TITLE);
        CategoryItemActivity channels = follow(main, CategoryItemActivity.class);
        assertEquals("Argetim", channels.getActionBar().getTitle());
        // Argetim's channels in the server's order, shown in a grid of vertical rows.
        AbsListView channelGrid = channelList(channels);
        assertTrue(channelGrid instanceof GridView);
        assertTrue(channelGrid.getAdapter() instanceof ChannelAdapter);
        assertEquals(Arrays.asList("Muzika Shqip", "Alba Live", "Filma Shqip"), names(channelGrid));
        assertEquals(LinearLayout.VERTICAL, rowOrientation(channelGrid));

        // No player chosen: the built-in player gets the albacast stream with the server's token.
        String userAgent = main.getSharedPreferences("DBSTOREKANALETeri", 0).getString("userag", null);
        // http.agent is cleared first, so the assertion below proves the tap sets it from the
        // server's userag setting; the finally block restores any earlier value.
        String agentBefore = System.getProperty("http.agent");
        System.clearProperty("http.agent");
        try {
            // Alba Live has id 5 in the server's data, hence streamUrl(5).
            Intent intent = play(channels, "Alba Live");
            assertEquals(userAgent, System.getProperty("http.agent"));
            assertEquals(TvPlayVit.class.getName(), intent.getComponent().getClassName());
            assertTrue(AppConstants.streamToken, AppConstants.streamToken.startsWith("?token="));
            assertEquals(streamUrl(5) + AppConstants.streamToken, intent.getStringExtra("url"));
            assertEquals("Alba Live", intent.getStringExtra("channelname"));
            assertTrue(ShadowToast.showedToast(PLAYER_HINT));
            // The server accepts that token for the stream, and refuses the stream without it.
            assertNotNull(NetworkUtils.getJsonFromUrl(intent.getStringExtra("url")));
            // The refusal is an error status, which getJsonFromUrl turns into null.
            assertNull(NetworkUtils.getJsonFromUrl(streamUrl(5)));
        } finally {
            if (agentBefore != null) {
                System.setProperty("http.agent", agentBefore);
            }
        }
    }

    // ---- job 4: a category's channels as a list ----

    @Test
    public void channelListIsTitledListsTheChannelsTapOpensTheChannelAndFacebookOpensThePage() {
        MainActivity main = startMain();
        // Position 0 of the list section is Lajme.
        tap(sectionList(main, R.id.btn_list), 0);
        CategoryItemActivityTi channels = follow(main, CategoryItemActivityTi.class);

        assertEquals("Lajme", channels.getActionBar().getTitle());
        AbsListView list = channelList(channels);
        assertTrue(list instanceof ListView);
        assertTrue(list.getAdapter() instanceof ChannelAdapter);
        assertEquals(Arrays.asList("Lajme Nje", "Kanali Info", "Ora e Lajmeve"), names(list));
        assertEquals(LinearLayout.HORIZONTAL, rowOrientation(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, channels.findViewById(R.id.progressBar1).getVisibility());

        // The banner stand-in is added, fails to load, and its whole layout is hidden.
        final RelativeLayout banner = (RelativeLayout) channels.findViewById(R.id.relativeLayout);
        // The ad view is the layout's first child before the layout is hidden.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        waitUntil(() -> banner.getVisibility() == View.GONE);

        // Tapping position 1, Kanali Info, stores its id 2 and name in AppConstants and opens
        // SingleChannelActivityTi.
        tap(list, 1);
        assertEquals(2, AppConstants.currentChannelId);
        assertEquals("Kanali Info", AppConstants.currentChannelName);
        Intent intent = shadowOf(channels).getNextStartedActivity();
        assertEquals(SingleChannelActivityTi.class.getName(), intent.getComponent().getClassName());

        // Facebook: the web page without the Facebook app, the app's page link with it.
        View facebook = channels.findViewById(R.id.fblikebutton);
        // Without the com.facebook.katana package, the button opens facebookPageUrl.
        facebook.performClick();
        Intent web = shadowOf(channels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(MainActivity.facebookPageUrl, web.getDataString());

        install("com.facebook.katana", null, 3002850);
        facebook.performClick();
        Intent app = shadowOf(channels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("fb://page/" + MainActivity.facebookPageId, app.getDataString());
    }

    @Test
    public void emptyCategoryShowsAnEmptyListAndGridWithoutTheNoDataToast() {
        MainActivity main = startMain();
        AbsListView list = sectionList(main, R.id.btn_list);
        // Sport has id 3 and no channels in the server's data.
        tap(list, positionOf(list, "Sport"));
        assertEquals(3, AppConstants.CATEGORY_ID);
        CategoryItemActivityTi listed = follow(main, CategoryItemActivityTi.class);
        assertEquals("Sport", listed.getActionBar().getTitle());
        AbsListView channels = channelList(listed);
        // An empty category still gets an adapter with a count of 0 and a visible list. Unlike a
        // failed fetch, it shows no nodata toast.
        assertEquals(0, channels.getAdapter().getCount());
        assertEquals(View.VISIBLE, channels.getVisibility());

        main.findViewById(R.id.btn_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView grid = sectionList(main, R.id.btn_grid);
        tap(grid, positionOf(grid, "Sport"));
        CategoryItemActivity gridded = follow(main, CategoryItemActivity.class);
        assertEquals(0, channelList(gridded).getAdapter().getCount());

        assertFalse(ShadowToast.showedToast(string(R.string.nodata)));
    }

    @Test
    public void aBadEntryKeepsTheChannelsBeforeIt() throws Exception {
        server.stop();
        // Takes over port 8089 with a server that answers every path with two entries, the second
        // holding only an id.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        bad.createContext("/", exchange -> {
            byte[] body = ("{\"LIVETV\":[{\"id\":1,\"channel_title\":\"Lajme Nje\",\"channel_url\":\"u\","
                    + "\"channel_desc\":\"d\",\"channel_thumbnail\":\"t\"},{\"id\":2}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try {
            // The grid must keep Lajme Nje, parsed before the entry that fails, and list nothing
            // after it.
            assertEquals(Arrays.asList("Lajme Nje"), names(channelList(openChannelGrid(1, "Lajme"))));
        } finally {
            bad.stop(0);
        }
    }

    // ---- job 5: a category's channels as a grid, and the players ----

    @Test
    public void builtInPlayerAddsTheTokenOnlyToAlbacastAndHintsOnlyWhenNoPlayerIsChosen() {
        // Used only for the stored settings, tokurl among them; the grid is then opened directly
        // on category 2.
        startMain();
        CategoryItemActivity grid = openChannelGrid(2, "Argetim");

        // Both the empty choice and albtv use the built-in TvPlayVit; only the empty one adds the
        // hint toast.
        for (String player : new String[]{"", "albtv"}) {
            choosePlayer(player);
            boolean hint = player.isEmpty();

            // Alba Live is the albacast channel, so its url carries the token, which the server
            // accepts.
            Intent albacast = play(grid, "Alba Live");
            assertEquals(player, TvPlayVit.class.getName(), albacast.getComponent().getClassName());
            assertTrue(AppConstants.streamToken.startsWith("?token="));
            assertEquals(streamUrl(5) + AppConstants.streamToken, albacast.getStringExtra("url"));
            assertEquals("Alba Live", albacast.getStringExtra("channelname"));
            assertEquals(player, hint, ShadowToast.showedToast(PLAYER_HINT));
            assertNotNull(NetworkUtils.getJsonFromUrl(albacast.getStringExtra("url")));

            // Muzika Shqip, id 4, gets its bare stream URL. play still waits for a token, so the
            // tap fetches one here too, but the url does not carry it.
            Intent plain = play(grid, "Muzika Shqip");
            assertEquals(TvPlayVit.class.getName(), plain.getComponent().getClassName());
            assertEquals(streamUrl(4), plain.getStringExtra("url"));
            assertEquals("Muzika Shqip", plain.getStringExtra("channelname"));
            assertEquals(player, hint, ShadowToast.showedToast(PLAYER_HINT));
            // Each tap started exactly one activity.
            assertNull(shadowOf(grid).getNextStartedActivity());
        }

        // A fresh token is fetched for each tap.
        play(grid, "Alba Live");
        // Two taps give two different tokens, so a token is not reused between taps.
        String first = AppConstants.streamToken;
        play(grid, "Alba Live");
        assertFalse(first.equals(AppConstants.streamToken));
    }

    @Test
    public void mxPlayerGetsTheStreamWhenInstalledElseItsDialogAndToast() {
        startMain();
        CategoryItemActivity grid = openChannelGrid(2, "Argetim");
        choosePlayer("mxplayer");
        // With checkActivities on, starting an intent that nothing resolves throws as it would on
        // a device, which sends the tap down the not-installed path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Not installed: the support dialog and the toast, and nothing is started.
        assertNull(play(grid, "Alba Live"));
        // play returned null: nothing started, and one dialog titled Mx Player with the Instalo
        // button appears, along with the same text as a toast.
        List<AlertDialog> dialogs = dialogsTitled("Mx Player");
        assertEquals(1, dialogs.size());
        assertTrue(dialogs.get(0).isShowing());
        assertEquals(MX_MISSING, shadowOf(dialogs.get(0)).getMessage().toString());
        assertEquals("Instalo", dialogs.get(0).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(ShadowToast.showedToast(MX_MISSING));

        install(MX, MX + ".ActivityScreen", 1);
        IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataScheme("http");
        try {
            videos.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(MX, MX + ".ActivityScreen"), videos);

        Intent albacast = play(grid, "Alba Live");
        assertEquals(Intent.ACTION_VIEW, albacast.getAction());
        assertEquals(MX, albacast.getPackage());
        assertEquals(MX + ".ActivityScreen", albacast.getComponent().getClassName());
        assertTrue(AppConstants.streamToken.startsWith("?token="));
        assertEquals(streamUrl(5) + AppConstants.streamToken, albacast.getDataString());
        assertEquals("video/*", albacast.getType());
        // decode_mode is 1 for the albacast channel and 2 for plain Filma Shqip, id 6; the title
        // is the channel name followed by " Live".
        assertEquals(1, albacast.getByteExtra("decode_mode", (byte) 0));
        assertEquals("Alba Live Live", albacast.getStringExtra("title"));
        assertFalse(ShadowToast.showedToast(MX_MISSING));

        Intent plain = play(grid, "Filma Shqip");
        assertEquals(MX + ".ActivityScreen", plain.getComponent().getClassName());
        assertEquals(streamUrl(6), plain.getDataString());
        assertEquals(2, plain.getByteExtra("decode_mode", (byte) 0));
        assertEquals("Filma Shqip Live", plain.getStringExtra("title"));
        // Still one dialog, because once the package is installed the not-installed dialog is not
        // shown again.
        assertEquals(1, dialogsTitled("Mx Player").size());
    }

    @Test
    public void xmtvPlayerGetsPathAndNameWhenInstalledElseItsDialogLeadsToSettings() {
        startMain();
        CategoryItemActivity grid = openChannelGrid(2, "Argetim");
        choosePlayer("xmtvplayer");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Not installed: nothing starts, and a dialog titled Kujdes :) appears, whose neutral
        // button opens AboutActivity titled Settings.
        assertNull(play(grid, "Alba Live"));
        List<AlertDialog> dialogs = dialogsTitled("Kujdes :)");
        assertEquals(1, dialogs.size());
        AlertDialog dialog = dialogs.get(0);
        assertTrue(dialog.isShowing());
        assertEquals("Ndrysho Player", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AboutActivity settings = follow(grid, AboutActivity.class);
        assertEquals("Settings", settings.getActionBar().getTitle());

        // No app opens the player's download link: a toast says so.
        play(grid, "Alba Live");
        // The second tap's dialog: its positive button opens a download link that no app resolves
        // under checkActivities, so the error toast is shown instead.
        dialogsTitled("Kujdes :)").get(1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)",
                ShadowToast.getTextOfLatestToast());

        // Installed with the XMTVPlayer activity and no filter; the intent names that component
        // directly and passes path and name extras rather than a data URI.
        install(XMTV, "org.zeipel.videoplayer.XMTVPlayer", 1);

        Intent albacast = play(grid, "Alba Live");
        assertEquals(new ComponentName(XMTV, "org.zeipel.videoplayer.XMTVPlayer"), albacast.getComponent());
        assertTrue(AppConstants.streamToken.startsWith("?token="));
        assertEquals(streamUrl(5) + AppConstants.streamToken, albacast.getStringExtra("path"));
        assertEquals("Alba Live Live", albacast.getStringExtra("name"));

        Intent plain = play(grid, "Muzika Shqip");
        assertEquals(streamUrl(4), plain.getStringExtra("path"));
        assertEquals("Muzika Shqip Live", plain.getStringExtra("name"));
        // Two dialogs from the two not-installed taps, and none once the package is installed.
        assertEquals(2, dialogsTitled("Kujdes :)").size());
    }

    @Test
    public void reportHintShowsOnlyTheFirstTimeAndLongPressOpensTheReport() {
        startMain();
        // The first open shows the Info! dialog and sets RaportoInfo to true in its own
        // preferences file; a second open reads that flag and shows no dialog.
        CategoryItemActivity first = openChannelGrid(1, "Lajme");
        List<AlertDialog> hints = dialogsTitled("Info!");
        assertEquals(1, hints.size());
        assertTrue(hints.get(0).isShowing());
        assertTrue(first.getSharedPreferences("RaportoInfo", Context.MODE_PRIVATE)
                .getBoolean("RaportoInfo", false));

        CategoryItemActivity second = openChannelGrid(1, "Lajme");
        assertEquals(1, dialogsTitled("Info!").size());

        AbsListView grid = channelList(second);
        int position = positionOf(grid, "Kanali Info");
        // The long-press listener is called directly; it returns true to consume the press, and it
        // opens ReportChannelActivity for the pressed channel.
        AdapterView.OnItemLongClickListener longPress = grid.getOnItemLongClickListener();
        assertTrue(longPress.onItemLongClick(grid, grid.getAdapter().getView(position, null, grid),
                position, grid.getAdapter().getItemId(position)));
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals(ReportChannelActivity.class.getName(), intent.getComponent().getClassName());
        // ID is passed as the String "2" rather than an int, and DESC is the channel model's
        // description.
        assertTrue(intent.getExtras().get("ID") instanceof String);
        assertEquals("2", intent.getStringExtra("ID"));
        assertEquals("Kanali Info", intent.getStringExtra("NAME"));
        assertEquals(((Channel) grid.getItemAtPosition(position)).getDescription(), intent.getStringExtra("DESC"));
        assertEquals("Informacion gjate gjithe dites, lajme nga vendi dhe bota", intent.getStringExtra("DESC"));
        assertEquals("http://localhost:8089/img/ch2.png", intent.getStringExtra("IMAGE"));
        // The long press started only one activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
