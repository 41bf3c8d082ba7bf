/*
 * Drives the brweb screen under Robolectric against the test ApiServer. It covers the path from
 * the links section into the screen, and how the screen's WebViewClient treats page navigations
 * and loaded resources that look like video. It also covers the dialog whose buttons play such a
 * video in an external player, download it or dismiss it, and the menu, back and kliko controls.
 * Tests call the client and change history through the WebView's shadow, so no page is really
 * rendered.
 */
package com.obnotra.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserTest extends AppTestBase {
    /**
     * The start URL handed to brweb in the url extra; the server serves this page, and its first
     * href is the video link the first test follows.
     */
    private static final String PAGE = "http://localhost:8089/links/filma24.html";

    private ActivityController<brweb> controller;
    private brweb browser;
    private WebView web;
    private ShadowWebView shadow;
    private WebViewClient client;

    /**
     * Points the fields at a started brweb: its WebView, that view's shadow, and the client the
     * screen installed. Tests call the client directly in place of real page events.
     */
    private void open(brweb activity) {
        browser = activity;
        web = (WebView) activity.findViewById(R.id.webView1_webeb);
        shadow = shadowOf(web);
        client = shadow.getWebViewClient();
    }

    /**
     * Starts brweb straight from an intent with the url and title extras, keeping the controller
     * so tests can pause, resume or recreate it.
     */
    private void open() {
        Intent intent = new Intent().putExtra("url", PAGE).putExtra("title", "Filma24");
        controller = Robolectric.buildActivity(brweb.class, intent).setup();
        open(controller.get());
    }

    /**
     * Presses a button on the dialog shown last, then runs the main looper so work the click
     * posted is done before the next assertion.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Resumes the screen, loads a resource; gives the dialog shown last. */
    private AlertDialog load(String url) {
        // The pause and resume come first because, as the second test checks, a video loaded while
        // the dialog is still up raises no new dialog; the cycle lets each call raise a fresh one.
        controller.pause().resume();
        client.onLoadResource(web, url);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void linkOpensInTheBrowserAndItsVideoPlaysInMxPlayer() throws Exception {
        // The whole path in: startMain waits for the stored settings, the links section is shown,
        // and its button starts brweb with PAGE and the title.
        MainActivity main = startMain();
        main.findViewById(R.id.btn_links).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.web_filma24_buton).performClick();
        open(follow(main, brweb.class));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("Filma24", browser.getActionBar().getTitle());

        String page;
        try (Scanner in = new Scanner(new URL(PAGE).openStream())) {
            page = in.useDelimiter("\\A").next();
        }
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(href.find());
        // The first href is resolved against PAGE, so a relative link becomes an absolute video
        // URL.
        String video = new URL(new URL(PAGE), href.group(1)).toString();
        // With history to go back to, playing is expected to step the WebView back once, which the
        // goBack count at the end checks.
        shadow.setCanGoBack(true);
        // True means the WebView does not load the video itself; the screen shows its dialog
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, video));
        assertEquals("Filmi/Seriali Eshte Gati",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(video, started.intent.getDataString());
        assertEquals("video/*", started.intent.getType());
        assertEquals("com.mxtech.videoplayer.ad", started.intent.getPackage());
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void videoResourcesShowTheDialogOnceAndItDownloadsAllButStreams() {
        open();
        shadow.setCanGoBack(true);
        // A script resource does not look like video, so no dialog is shown.
        client.onLoadResource(web, "http://localhost:8089/app.js");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog last = null;
        // Each URL looks like video in a different way: .mp4, .m3u8 and .ts endings, a mime=true
        // flag, a MIME parameter in mixed case, and .mp4 before a query.
        for (String video : new String[] {"/v.mp4", "/v.m3u8", "/v.ts", "/v?mime=true",
                "/get?MIME=Video/MP4&q=1", "/H264.mp4?validFrom=1"}) {
            AlertDialog shown = load("http://cdn.example" + video);
            assertNotSame(last, shown);
            last = shown;
        }
        // Without a pause and resume, and with the last dialog still up, a further video raises no
        // dialog.
        client.onLoadResource(web, "http://cdn.example/w.mp4");
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        // The neutral button dismisses and steps back once; after that the same resource raises a
        // dialog again.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, shadow.getGoBackInvocations());
        client.onLoadResource(web, "http://cdn.example/w.mp4");
        assertNotSame(last, ShadowAlertDialog.getLatestAlertDialog());

        DownloadManager downloads = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        // The negative button downloads an ordinary video: a toast, and one DownloadManager
        // request for that URL.
        load("http://cdn.example/film.mp4");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Shkarkimi Filloi!"));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://cdn.example/film.mp4",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The .m3u8 and .ts streams and the rtmp and rtsp links are refused with a toast instead,
        // so the request count stays 1.
        for (String stream : new String[] {"http://cdn.example/v.m3u8", "http://cdn.example/v.ts",
                "rtmp://cdn.example/v.mp4", "rtsp://cdn.example/v.mp4"}) {
            load(stream);
            click(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ky Film/Serial Nuk Mund Te Shkarkohet"));
        }
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The count of 6 is the neutral click, the film download and the four refused streams,
        // each of which stepped back once.
        assertEquals(6, shadow.getGoBackInvocations());
    }

    @Test
    public void navigationStaysOnTheLinksHost() {
        open();
        // Pages on the same host load in the WebView (false). Other hosts and javascript: URLs are
        // swallowed without a dialog, but a video URL on another host still raises one.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:8089/links/filmaon.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/x.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "javascript:void(0)"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/film.m3u8"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menuAndBackMoveInThePageOrClose() {
        open();
        // After recreation the new instance must load PAGE again from its intent.
        controller.recreate();
        open(controller.get());
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        String other = "http://localhost:8089/links/filmaon.html";
        // Two entries give back and forward somewhere to go.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(other);
        assertTrue(browser.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_web)));
        assertEquals(1, shadow.getReloadInvocations());
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.back_web));
        assertEquals(PAGE, web.getUrl());
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.forward_web));
        assertEquals(other, web.getUrl());

        // Back first steps back in history. Once nothing is left to go back to, it finishes the
        // screen; idleFor lets any delayed work it posted run.
        browser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PAGE, web.getUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(browser.isFinishing());

        // On a fresh screen, the close item finishes it.
        open();
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.close_web));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void klikoTouchesTheMiddleOfTheScreen() {
        open();
        // Robolectric leaves the WebView 0x0, so the root under it takes the touches.
        ViewGroup root = (ViewGroup) web.getParent();
        List<Integer> actions = new ArrayList<>();
        // Each touch at the root's exact centre records its action; any touch elsewhere records
        // -1. So the expected list also proves that all five events landed at the centre.
        root.setOnTouchListener((view, event) -> actions.add(event.getX() == view.getWidth() / 2f
                && event.getY() == view.getHeight() / 2f ? event.getActionMasked() : -1));
        // The third child of the root is the kliko control.
        root.getChildAt(2).performClick();
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN), actions);
    }
}
