/*
 * Drives the channel screens end to end under Robolectric, the way a user would: it opens the main
 * list, taps a category, then taps a channel, and checks the details, playback, related channels,
 * reports and player settings that follow. The private helpers chain together: channel() calls
 * tap() twice, and tap() calls loaded() to wait for the list and then follow() to get the next
 * screen. Shared state passes through AppConstants fields such as currentChannelId and
 * streamToken, and through the reports that the base class's server records. Work that loads
 * asynchronously is awaited with waitUntil, and posted main-looper work is flushed with idle().
 */
package com.obnotra.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.util.AppConstants;

import io.vov.vitamio.widget.VideoView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ChannelScreensTest extends AppTestBase {

    /**
     * Runs every task already posted to the paused main looper, so that click handlers and the
     * startActivity calls they post have happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists fill in from a network response, so this waits until an adapter is attached and holds
     * at least one row; tapping earlier would hit an empty list.
     */
    private static AdapterView<?> loaded(View root) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.lsv_latest);
        waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    /**
     * The row index is passed as both position and id, so tapping row 1 sends position 1 and id 1
     * to the item-click listener, and the id is what the screen uses to pick its target.
     */
    private static <T extends Activity> T tap(Activity from, View root, int row, Class<T> next) {
        loaded(root).performItemClick(null, row, row);
        idle();
        return follow(from, next);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Main list section, category row, then channel row, as a user reaches the channel screen. */
    private static SingleChannelActivityTi channel(int category, int row) {
        MainActivity main = startMain();
        CategoryItemActivityTi items = tap(main, main.getWindow().getDecorView(), category,
                CategoryItemActivityTi.class);
        SingleChannelActivityTi screen = tap(items, items.getWindow().getDecorView(), row,
                SingleChannelActivityTi.class);
        // The channel name appears only after the details request returns, so callers may assume
        // the text fields are filled.
        waitUntil(() -> !text(screen, R.id.txt_channelname).isEmpty());
        return screen;
    }

    private static void waitForImage(Activity screen) {
        ImageView image = (ImageView) screen.findViewById(R.id.img_channel);
        // The channel image loads separately from the text, so a non-null drawable is the signal
        // that it has finished.
        waitUntil(() -> image.getDrawable() != null);
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so a caller can still follow() into the
     * player or pop the intent later.
     */
    private static Intent play(SingleChannelActivityTi screen) {
        screen.findViewById(R.id.img_play).performClick();
        idle();
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals(TvPlayVit.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void channelScreenShowsTheTappedChannel() {
        SingleChannelActivityTi screen = channel(0, 1);
        assertEquals("Kanali Info", text(screen, R.id.txt_channelname));
        assertEquals("Informacion gjate gjithe dites, lajme nga vendi dhe bota",
                text(screen, R.id.txt_details));
        waitForImage(screen);
        // The side web view loads a fixed page under serverUrl no matter which channel is shown.
        assertEquals(AppConstants.serverUrl + "vizitoret1.html",
                shadowOf((WebView) screen.findViewById(R.id.catwebview)).getLastLoadedUrl());
    }

    @Test
    public void aChannelThatDoesNotLoadShowsNoDataAndPlaysAndReportsNothing() {
        startMain();
        // Selects an id that the test server has no channel for, so nothing ever fills in the
        // details.
        AppConstants.currentChannelId = 99;
        // Cleared here so the null check after create() shows that create() does not set the token
        // on its own.
        AppConstants.streamToken = null;
        ActivityController<SingleChannelActivityTi> controller =
                Robolectric.buildActivity(SingleChannelActivityTi.class).create();
        assertNull("the screen waited for the token", AppConstants.streamToken);
        SingleChannelActivityTi screen = controller.start().resume().get();
        // Play and report are tapped before any data exists, and neither may start an activity;
        // the only reaction is the nodata toast.
        screen.findViewById(R.id.img_play).performClick();
        screen.findViewById(R.id.btn_report).performClick();
        String nodata = screen.getString(R.string.nodata);
        waitUntil(() -> ShadowToast.showedToast(nodata));
        // A second tap after the toast confirms that play stays inert once the failed load has
        // settled.
        screen.findViewById(R.id.img_play).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void channelScreenPlaysAndOpensSettingsAndShare() {
        SingleChannelActivityTi screen = channel(0, 0);
        Intent intent = play(screen);
        assertEquals(AppConstants.serverUrl + "stream/1.m3u8", intent.getStringExtra("url"));
        assertEquals("Lajme Nje", intent.getStringExtra("channelname"));
        // Pops the queued player intent, because play() only peeked at it; otherwise the share
        // check below would read the player intent instead.
        shadowOf(screen).getNextStartedActivity();

        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.about)));
        follow(screen, AboutActivity.class);
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(screen.getString(R.string.share_msg) + screen.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void relatedChannelsReopenTheScreenOrThereAreNone() {
        SingleChannelActivityTi screen = channel(0, 1);
        ViewGroup related = (ViewGroup) screen.findViewById(R.id.rel_c_content);
        // Channel row 1 of category 0 has two related entries, and the first child of the entry at
        // index 1 is the clickable view that opens channel id 3.
        assertEquals(2, related.getChildCount());
        ((ViewGroup) related.getChildAt(1)).getChildAt(0).performClick();
        idle();
        assertEquals(3, AppConstants.currentChannelId);
        SingleChannelActivityTi next = follow(screen, SingleChannelActivityTi.class);
        waitUntil(() -> text(next, R.id.txt_channelname).equals("Ora e Lajmeve"));

        // The first channel in category 3 has no related channels, so the container holds a single
        // placeholder TextView instead of entries.
        ViewGroup none = (ViewGroup) channel(3, 0).findViewById(R.id.rel_c_content);
        assertEquals(1, none.getChildCount());
        assertEquals("Ska Kanale Te Ngjashme", ((TextView) none.getChildAt(0)).getText().toString());
    }

    @Test
    public void longPressReportIsSentToastedAndCloses() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_grid).performClick();
        idle();
        View grid = null;
        // Keeps the view of the last GridCategoryFragment in the list; grid stays null if the grid
        // section never got added.
        for (Fragment section : main.getFragmentManager().getFragments()) {
            grid = section instanceof GridCategoryFragment ? section.getView() : grid;
        }
        CategoryItemActivity items = tap(main, grid, 0, CategoryItemActivity.class);
        AdapterView<?> channels = loaded(items.getWindow().getDecorView());
        // Calls the long-click listener directly at position 1 and id 1; a return of true means
        // the press was consumed and the report screen was opened.
        assertTrue(channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 1));
        ReportChannelActivity report = follow(items, ReportChannelActivity.class);
        assertEquals("Kanali Info", text(report, R.id.txt_channelname));
        // The description is cut to its first 35 characters with " ..." appended, for example
        // "Informacion gjate gjithe dites, laj" plus " ...".
        assertEquals("Informacion gjate gjithe dites, laj ...", text(report, R.id.txt_channeldesc));
        waitForImage(report);

        ((TextView) report.findViewById(R.id.edt_comment)).setText("Nuk punon");
        report.findViewById(R.id.btn_submit).performClick();
        waitUntil(report::isFinishing);
        // Each report is recorded as the channel id, a tab, then the comment, so channel id 2 with
        // this comment gives "2\tNuk punon".
        assertEquals(Collections.singletonList("2\tNuk punon"), server.reports());
        assertEquals("Faleminderit! Raporti per Kanali Info u dergua.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportFromChannelScreenNeedsCommentAndNetwork() {
        SingleChannelActivityTi screen = channel(0, 0);
        screen.findViewById(R.id.btn_report).performClick();
        idle();
        ReportChannelActivityTi report = follow(screen, ReportChannelActivityTi.class);
        assertEquals("Lajme Nje", text(report, R.id.txt_channelname));
        assertEquals("Lajmet e dites", text(report, R.id.txt_channeldesc));
        waitForImage(report);

        View submit = report.findViewById(R.id.btn_submit);
        // With an empty comment, submit only shows the comment_area toast and neither sends nor
        // closes.
        submit.performClick();
        idle();
        assertEquals(report.getString(R.string.comment_area), ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.edt_comment)).setText("Nuk punon");
        ConnectivityManager network = report.getSystemService(ConnectivityManager.class);
        // Saved so that the connected state can be restored after the offline attempt.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline, so submit shows
        // conn_msg3 and the screen stays open.
        shadowOf(network).setActiveNetworkInfo(null);
        submit.performClick();
        idle();
        assertEquals(report.getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        shadowOf(network).setActiveNetworkInfo(connected);
        submit.performClick();
        waitUntil(report::isFinishing);
        assertEquals(Collections.singletonList("1\tNuk punon"), server.reports());
    }

    @Test
    public void settingsShowAboutTextAndSaveThePlayer() {
        SingleChannelActivityTi screen = channel(0, 0);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        AboutActivity about = follow(screen, AboutActivity.class);
        assertEquals("Ky aplikacion shfaq kanale televizive shqiptare.", text(about, R.id.abouttxt));
        about.findViewById(R.id.server2_player_mx).performClick();
        about.findViewById(R.id.ruajconfig).performClick();
        idle();
        // The chosen player is saved under the key "server2_player" in a preferences file of the
        // same name.
        assertEquals("mxplayer",
                about.getSharedPreferences("server2_player", 0).getString("server2_player", null));
        assertEquals("Konfigurimi u Ruajt!", ShadowToast.getTextOfLatestToast());
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsRestoreEachPlayerChoice() {
        // The buttons and the stored values line up by index, so button i must save values[i].
        int[] buttons = {R.id.server2_player_albtv, R.id.server2_player_mx, R.id.server2_player_xmtv2};
        String[] values = {"albtv", "mxplayer", "xmtvplayer"};
        for (int i = 0; i < buttons.length; i++) {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // A click alone saves the choice, without pressing the save button, as the read
            // straight after it shows.
            about.findViewById(buttons[i]).performClick();
            assertEquals(values[i],
                    about.getSharedPreferences("server2_player", 0).getString("server2_player", null));
            // A fresh screen must restore the choice: exactly the button just clicked is checked
            // and every other one is clear.
            AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
            for (int j = 0; j < buttons.length; j++) {
                assertEquals(i == j, ((RadioButton) again.findViewById(buttons[j])).isChecked());
            }
        }
    }

    private static void assertPlays(TvPlayVit player) {
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        // Playback starts asynchronously, so the test waits for it before checking that both
        // loading indicators were hidden.
        waitUntil(video::isPlaying);
        assertEquals(View.GONE, player.findViewById(R.id.loadingprogress).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.kanali_loading).getVisibility());
        assertFalse(player.isFinishing());
    }

    @Test
    public void builtInPlayerPlaysTheServedStream() {
        SingleChannelActivityTi screen = channel(0, 1);
        play(screen);
        TvPlayVit player = follow(screen, TvPlayVit.class);
        // The loading label is the channel name, a blank line, then the loading text.
        assertEquals("Kanali Info\n\nPo Ngarkohet...", text(player, R.id.kanali_loading));
        assertPlays(player);
    }

    @Test
    public void albacastPlaysWithTheFetchedTokenAndIsRefusedWithout() {
        SingleChannelActivityTi screen = channel(1, 1);
        String url = play(screen).getStringExtra("url");
        String plain = AppConstants.serverUrl + "stream/5.m3u8";
        // The fetched token is appended as a query parameter to the plain stream URL.
        assertTrue(url, url.startsWith(plain + "?token="));
        assertPlays(follow(screen, TvPlayVit.class));

        // Without the token query the stream is refused, so the player finishes itself and shows a
        // toast that suggests the other player.
        Intent refused = new Intent().putExtra("url", plain).putExtra("channelname", "Alba Live");
        TvPlayVit player = Robolectric.buildActivity(TvPlayVit.class, refused).setup().get();
        waitUntil(player::isFinishing);
        assertEquals("Kanali Per Momentin Nuk Punon Ose Provoni MX Player",
                ShadowToast.getTextOfLatestToast());
    }
}
