/*
 * An in-app browser that opens the "url" extra, keeps link navigation on that page's host, and
 * watches loaded resources and link targets for video addresses. When one is seen,
 * showPlayerDialog offers to open it in an external video player, download it with
 * DownloadManager, or close; the dialogShown flag lets only one such dialog be open at a time and
 * is cleared on dismiss and on resume. onCreate applies WebView settings and then calls
 * initWebView, which installs the matching client and loads the page. simulateTouch and
 * simulateTouchSequence feed synthetic touch events at the screen centre through the activity's
 * own dispatch.
 */
package com.obnotra.tv;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class brweb extends android.support.v7.app.AppCompatActivity {
    CountDownTimer autoClickTimer = null;
    private WebView webView;

    boolean pending = false;
    /**
     * The page first loaded; its host is the only one link navigation may move to.
     */
    String url;
    String referrer;
    ProgressBar loadingBar;
    String title;

    /**
     * 0 when no player dialog is open, 1 while one is.
     */
    int dialogShown = 0;

    /**
     * Builds one MotionEvent at the centre of the display, with the down time now and the event
     * time 100 ms later, and routes it through dispatchTouchEvent as if the user touched there;
     * e.g. a 1080 by 1920 display gives the point 540, 960.
     */
    private void simulateTouch(int action) {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int currentheight = metrics.heightPixels;
        final int currentwidth = metrics.widthPixels;
        // Integer halves of the pixel size give the centre; metaState 0 means no modifier keys.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, action, currentwidth / 2, currentheight / 2, 0);
        dispatchTouchEvent(ev);
    }

    public void showPlayerDialog(final String url) {
        // Repeated matches while a dialog is open are dropped, so one video that fires many
        // resource loads raises one dialog.
        if (dialogShown == 0) {
            dialogShown = 1;
            Log.e("Url FInale", url);
            android.support.v7.app.AlertDialog.Builder builder;
            // From Lollipop on the platform Material alert theme is used; older versions take the
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new android.support.v7.app.AlertDialog.Builder(this);
            }
            builder.setTitle("Filmi/Seriali Eshte Gati");
            builder.setMessage("Filmi/Seriali eshte Gati Te Shkarkohet Ose Shikohet");
            builder.setCancelable(true);
            builder.setPositiveButton("Hape", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Log.e("Url FInale", url);
                        final Uri uri = Uri.parse(url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Data and type are set in one call, since setData alone clears the type
                        // and setType alone clears the data.
                        intent.setDataAndType(uri, "video/*");
                        intent.putExtra("position", 0);
                        intent.putExtra("decode_mode", (byte) 1);
                        intent.putExtra("return_result", true);
                        intent.putExtra("return_result", true);
                        intent.putExtra("video_zoom", 0);
                        intent.putExtra("title", "Albanian Tv");
                        intent.putExtra("secure_uri", true);

                        // Targets one specific player package and activity; if it is not
                        // installed, starting throws and the catch shows a toast instead.
                        intent.setPackage("com.mxtech.videoplayer.ad");
                        intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                        startActivityForResult(intent, 0);

                        // Each button ends with goBack, moving the WebView off the page that
                        // produced the video.
                        webView.goBack();
                    } catch (Exception e) {
                        Toast.makeText(brweb.this, "Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("Shkarkoje", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Stream addresses are not queued for download, only a toast is shown;
                        // e.g. a URL ending ".m3u8" takes this branch while one ending ".mp4" is
                        // queued.
                        if (url.endsWith(".m3u8") || url.endsWith(".ts") || url.startsWith("rtmp://") || url.startsWith("rtsp://")) {
                            Log.e("Url FInale", url);
                            Toast.makeText(brweb.this, "Ky Film/Serial Nuk Mund Te Shkarkohet :(\nProvoni Hoste Te Tjere :)", Toast.LENGTH_LONG).show();
                            webView.goBack();
                        } else {
                            Log.e("Url FInale", url);
                            Toast.makeText(brweb.this, "Shkarkimi Filloi! \n\nShikoni Njoftimet(Status Bar)!", Toast.LENGTH_LONG).show();
                            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(url);
                            DownloadManager.Request req = new DownloadManager.Request(downloadUri);
                            req.setTitle("Albanian Tv");
                            req.setDescription("Filmi/Seriali Po Shkarkohet");
                            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // Every download gets the same file name, the app name plus ".mp4", in
                            // the public Downloads folder.
                            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getResources().getString(R.string.app_name) + ".mp4");
                            // enqueue returns at once; the system service runs the download and
                            // shows progress and completion in a notification.
                            dm.enqueue(req);
                            webView.goBack();
                        }
                    } catch (Exception e) {
                        Toast.makeText(brweb.this, "Mx Player Nuk Eshte i Instaluar Ju Lutem Instaloni Mx Player :)", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNeutralButton("Mbylle", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    webView.goBack();
                }
            });
            // Once the dialog goes, by a button or a cancel, the next video shows it again.
            builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the flag here is what lets the next matched video raise a dialog.
                    dialogShown = 0;
                }
            });
        }
    }

    public String normalizeUrl(String url) {
        // Returns its argument unchanged, so the suffix checks below compare exactly the strings
        // written.
        return url;
    }

    public void initWebView() {

        loadingBar = (ProgressBar) findViewById(R.id.loading_webview);
        try {
            // This client replaces the plain ones set in onCreate and is the one in effect for the
            // load below.
            webView.setWebViewClient(new WebViewClient() {

                String mimeMarker = "mime=video/mp4";
                String h264Marker = "h264.mp4?validfrom";

                @Override
                public void onLoadResource(WebView view, String url) {

                    // Both sides are lower-cased, so the two marker tests ignore case; the suffix
                    // tests that follow are case-sensitive.
                    final boolean mimeFound =
                            url.toLowerCase()
                                    .contains(mimeMarker.toLowerCase());
                    final boolean snippedFound =
                            url.toLowerCase()
                                    .contains(h264Marker.toLowerCase());
                    // A resource matches if it has either marker or ends in .mp4, .ts, ?mime=true
                    // or .m3u8; e.g. a segment ending ".ts" matches while one ending ".TS" does
                    // not. The cache is cleared after each match.
                    if (mimeFound || url.endsWith(normalizeUrl(".mp4")) || snippedFound || url.endsWith(normalizeUrl(".ts")) || url.endsWith(normalizeUrl("?mime=true")) || url.endsWith(normalizeUrl(".m3u8"))) {
                        showPlayerDialog(url);
                        webView.clearCache(true);
                    }

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urll) {
                    // Starts blocked: any URL that is neither video nor on the start page's host,
                    // or that throws while checked, stays out of the WebView.
                    boolean blocked = true;
                    try {
                        // Unlike onLoadResource, link targets are checked only by suffix, without
                        // the two markers.
                        if (urll.endsWith(".mp4") || urll.endsWith(".ts") || urll.endsWith("?mime=true") || urll.endsWith(".m3u8")) {
                            showPlayerDialog(urll);
                            webView.clearCache(true);
                        } else {
                            // Hosts are compared exactly; e.g. with the start page on host h, a
                            // link to h loads while one to a subdomain of h is blocked. A null new
                            // host throws into the empty catch and stays blocked; a null start
                            // host just fails the comparison.
                            final String newHost = Uri.parse(urll).getHost();
                            final String allowedHost = Uri.parse(url).getHost();
                            if (newHost.equals(allowedHost)) {
                                blocked = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // true stops the WebView from loading the URL; false lets it load normally.
                    return blocked;
                }
            });
            webView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends down, two moves, up, then another down, each at the screen centre with its own current
     * timestamps.
     */
    public void simulateTouchSequence() {
        simulateTouch(MotionEvent.ACTION_DOWN);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_UP);
        simulateTouch(MotionEvent.ACTION_DOWN);
    }

    /**
     * Ignores its View argument and only runs the touch sequence.
     */
    public void kliko(View view) {

        simulateTouchSequence();

    }

    @Override
    public void onBackPressed() {
        // Handled after a 100 ms delay and without calling super, so back only steps through
        // WebView history or, with none left, clears and destroys the WebView and finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.loadUrl("");
                    webView.destroy();
                    finish();
                }
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.act_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The "title" extra set by LinksFragment.openWebView becomes the toolbar title.
        title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);

        // On a fresh start the URL comes from the intent; after recreation it comes from the state
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                url = null;
            } else {
                url = extras.getString("url");
            }
        } else {
            url = savedInstanceState.getString("url");
        }
        Log.e("URL Fillim: ", url);
        referrer = "";
        webView = (WebView) findViewById(R.id.webView1_webeb);
        webView.setWebChromeClient(new WebChromeClient());
        // The plain clients set here and below are replaced by the one installed in initWebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().supportZoom();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        loadingBar = (ProgressBar) findViewById(R.id.loading_webview);

        // Must run after webView is assigned and its settings applied, since it installs the
        // client and starts the load.
        initWebView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh_web: {
                // Refresh reports the item as handled; the other items act and then still defer to
                // the superclass.
                webView.reload();
                return true;
            }
            case R.id.close_web: {
                // The WebView is destroyed here, so nothing may use it after this branch.
                webView.loadUrl("");
                webView.destroy();
                finish();
                return super.onOptionsItemSelected(item);
            }
            case R.id.forward_web: {
                webView.goForward();
                return super.onOptionsItemSelected(item);
            }
            case R.id.back_web: {
                webView.goBack();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared and reinflated before each display, so items never pile up.
        getMenuInflater().inflate(R.menu.webb, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the same page URL after recreation.
        outState.putString("url", url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the gate on return, e.g. from the external player, so a new video can raise the
        // dialog.
        dialogShown = 0;
    }
}
