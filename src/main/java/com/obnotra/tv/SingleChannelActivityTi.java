/*
 * Shows one channel's details and starts its playback in the player chosen in preferences.
 * onCreate decrypts the ad unit ids, sets up a banner and an interstitial ad, and loads a server
 * page in a WebView that blocks navigation. It then starts UrlFetchTask, which stores the stream
 * token in AppConstants.streamToken, and ChannelLoadTask, which requests the channel JSON for
 * AppConstants.currentChannelId. When that JSON arrives, showChannelDetails fills the views and
 * the related-channel strip; tapping a related thumbnail restarts this activity for that channel.
 * Tapping the image or the play icon shows the interstitial if it is loaded, and closing it calls
 * playChannel; otherwise playChannel runs at once.
 */
package com.obnotra.tv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.data.model.Channel;
import com.app.data.model.ChannelDetails;
import com.database.FavoritesDatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.imageloader.ImageLoader;
import com.util.AppConstants;
import com.util.DialogHelper;
import com.util.NetworkUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.crypto.aes.AesCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChannelActivityTi extends AppCompatActivity {

    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Side length in pixels of each related thumbnail, read from R.dimen.photo_size in onCreate.
     */
    private int photoSize;
    /**
     * Filled by ChannelLoadTask with every LIVETV entry, but only the first entry is ever shown.
     */
    List<Channel> channels;
    /**
     * Related entries from all parsed channels in parse order; each thumbnail's view id is its
     * index into this list.
     */
    List<ChannelDetails> relatedChannels;
    LinearLayout relatedContainer;
    Button reportButton;
    TextView detailsView;
    TextView channelNameView;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    ImageView channelImage;
    ImageView playImage;
    String channelName;
    /**
     * Stays null until showChannelDetails runs, so playChannel and the report button use it as the
     * "channel loaded" check.
     */
    String channelDesc;
    String channelImageUrl;
    String channelUrl;
    String channelId;
    Channel selectedChannel;
    /**
     * Overwritten on each pass of the thumbnail loop and again on each thumbnail click.
     */
    ChannelDetails selectedRelated;
    ImageLoader imageLoader;
    public FavoritesDatabaseHelper database;
    private WebView webView;
    /**
     * Both ad ids stay null if decryption in onCreate throws before they are assigned.
     */
    String bannerAdUnitId;
    String popupAdUnitId;
    private Menu optionsMenu;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Any successful lookup counts as installed; the result is false only when the package manager
     * throws NameNotFoundException for that name.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean found = true;

        try {
            getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    public void showToast(String content) {
        Toast.makeText(SingleChannelActivityTi.this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses the player from the server2_player preference: an empty value or albtv opens
     * TvPlayVit, and mxplayer or xmtvplayer hand the URL to an external package; any other value
     * does nothing. In every branch, a description that contains the marker in lowercase gets
     * AppConstants.streamToken appended to channelUrl, so a URL u with token t becomes u+t. The
     * token is whatever UrlFetchTask has stored by the time of the tap.
     */
    public void playChannel() {

        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as an empty string, which takes the
        // first branch.
        SharedPreferences server2_player = getSharedPreferences("server2_player", 0);
        String stringserver2_player = server2_player.getString("server2_player", "");

        // Nothing plays until the channel is loaded.
        if (channelDesc == null) {
            return;
        }

        // The branches are separate ifs, but they test distinct values, so at most one of them
        // runs. The empty case matches the albtv case and also shows a toast before the player
        // starts.
        if (stringserver2_player.isEmpty()) {

            String playUrl;

            if (channelDesc.toLowerCase().contains("albacast")) {
                playUrl = channelUrl + AppConstants.streamToken;
            } else {
                playUrl = channelUrl;
            }

            Intent activity2Intent = new Intent(SingleChannelActivityTi.this,
                    TvPlayVit.class);
            activity2Intent.putExtra("url", playUrl);
            activity2Intent.putExtra("channelname", AppConstants.currentChannelName);
            Toast.makeText(SingleChannelActivityTi.this, "Nese Doni Te Ndryshoni Player Shkoni Ne Settings", Toast.LENGTH_LONG).show();
            startActivity(activity2Intent);

        }

        if (stringserver2_player.equals("albtv")) {

            String playUrl;
            if (channelDesc.toLowerCase().contains("albacast")) {
                playUrl = channelUrl + AppConstants.streamToken;
            } else {
                playUrl = channelUrl;
            }

            Intent activity2Intent = new Intent(SingleChannelActivityTi.this,
                    TvPlayVit.class);
            activity2Intent.putExtra("url", playUrl);
            activity2Intent.putExtra("channelname", AppConstants.currentChannelName);
            startActivity(activity2Intent);

        }

        if (stringserver2_player.equals("mxplayer")) {

            String playUrl;
            Uri playUri;

            // The decode_mode extra depends on the branch: 1 for URLs with the token appended, 2
            // for plain URLs.
            Intent i = new Intent(Intent.ACTION_VIEW);

            if (channelDesc.toLowerCase().contains("albacast")) {
                playUrl = channelUrl + AppConstants.streamToken;
                playUri = Uri.parse(playUrl);
                i.putExtra("decode_mode", (byte) 1);
            } else {
                playUrl = channelUrl;
                playUri = Uri.parse(playUrl);
                i.putExtra("decode_mode", (byte) 2);
            }


            i.setDataAndType(playUri, "video/*");
            i.putExtra("position", 0);
            i.putExtra("return_result", true);
            i.putExtra("return_result", true);
            i.putExtra("video_zoom", 0);
            i.putExtra("title", AppConstants.currentChannelName + " Live");
            i.putExtra("secure_uri", true);

            try {
                // The package and class are set explicitly, so no chooser appears; if the activity
                // can't be resolved, startActivityForResult throws ActivityNotFoundException.
                i.setPackage("com.mxtech.videoplayer.ad");
                i.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                startActivityForResult(i, 0);
            } catch (ActivityNotFoundException notFound) {

                // The install dialog appears only when the package is really absent; the toast
                // after it shows in both cases.
                boolean isMxPlayerExist = isPackageInstalled("com.mxtech.videoplayer.ad");
                if (!isMxPlayerExist) {
                    try {
                        android.support.v7.app.AlertDialog.Builder builder;

                        // From API 21 onward, the dialog uses the Material light theme; older
                        // devices use the default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            builder = new android.support.v7.app.AlertDialog.Builder(SingleChannelActivityTi.this, android.R.style.Theme_Material_Light_Dialog);


                        } else {
                            builder = new android.support.v7.app.AlertDialog.Builder(SingleChannelActivityTi.this);
                        }
                        builder.setTitle("Mx Player")
                                .setMessage("Mx Player Nuk eshte instaluar klikoni butonin me poshte per ta shkarkuar ose perdorni Player Tjeter")
                                .setPositiveButton("Instalo", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the store listing through the market: scheme for
                                        // the player's package id.
                                        Intent marketIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "market://details?id=com.mxtech.videoplayer.ad"));
                                        startActivity(marketIntent);
                                    }
                                })
                                .setNeutralButton("Mbylle", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    } catch (ActivityNotFoundException dialogError) {
                        dialogError.printStackTrace();
                    }

                }
                Toast.makeText(getApplicationContext(), "Mx Player Is Not Installed Please Install it From Google Play Store. \nThe PRO Version Is Not Supported Sorry :(", Toast.LENGTH_LONG).show();
            }

        }

        if (stringserver2_player.equals("xmtvplayer")) {

            String playUrl;
            if (channelDesc.toLowerCase().contains("albacast")) {
                playUrl = channelUrl + AppConstants.streamToken;
            } else {
                playUrl = channelUrl;
            }

            Log.e("urlvideo", playUrl);

            // The external player receives the path, a display name with " Live" appended, and
            // three boolean flags as a Bundle.
            Bundle bundle = new Bundle();
            bundle.putString("path", playUrl);

            bundle.putString("name", AppConstants.currentChannelName + " Live");
            bundle.putBoolean("HiddenMode", true);
            bundle.putBoolean("NoExitPrompt", true);
            bundle.putBoolean("HideBufferLine", true);

            try {
                Intent intent = new Intent();
                // Names the target activity explicitly; if it isn't there, the catch below runs.
                intent.setClassName("com.xmtex.videoplayer.ads", "org.zeipel.videoplayer.XMTVPlayer");

                intent.putExtras(bundle);
                startActivityForResult(intent, 100);

            } catch (ActivityNotFoundException notFound) {
                // XMTV Player is not installed: offer to download it or change the player

                boolean isxmvideoplayerExist = isPackageInstalled("com.xmtex.videoplayer.ads");
                // As in the branch above, the dialog is shown only when the package lookup fails
                // too.
                if (!isxmvideoplayerExist) {
                    try {

                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            builder = new AlertDialog.Builder(SingleChannelActivityTi.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(SingleChannelActivityTi.this);
                        }
                        builder.setTitle("Kujdes :)");
                        // Cancelable, so back or an outside tap closes the dialog without either
                        // action.
                        builder.setCancelable(true);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)");

                        // The positive button opens the download link in whatever app handles
                        // ACTION_VIEW; if that fails, the catch logs the error and shows a toast.
                        builder.setPositiveButton("Instalo Tani",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.xmtvplayer.com:8080/apk/xmtvplayer2018.apk"));
                                            startActivity(intent);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showToast("Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)");
                                        }
                                    }
                                });
                        // The neutral button sends the user to AboutActivity instead of
                        // downloading.
                        builder.setNeutralButton("Ndrysho Player", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SingleChannelActivityTi.this, AboutActivity.class);
                                startActivity(intent);
                            }
                        });

                        builder.show();

                    } catch (Exception dialogError) {
                        dialogError.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Precondition: channels is not empty; ChannelLoadTask calls this only in that case. It copies
     * the first channel into the activity fields, which also sets channelDesc and so enables
     * playback and reporting, and then fills the views.
     */
    public void showChannelDetails() {
        selectedChannel = channels.get(0);
        channelName = selectedChannel.getTitle();
        channelId = String.valueOf(selectedChannel.getId());
        channelImageUrl = selectedChannel.getThumbnail();
        channelUrl = selectedChannel.getUrl();
        channelDesc = selectedChannel.getDescription();

        channelNameView.setText(channelName);
        detailsView.setText(channelDesc);
        // Only spaces are percent-encoded before the image loads, so "a b.png" becomes
        // "a%20b.png"; other characters pass through unchanged.
        imageLoader.displayImage(channelImageUrl.replace(" ", "%20"), channelImage);

        Log.e("Fotourl", channelImageUrl);


        // With no related entries, the strip shows a single text view in place of thumbnails.
        if (relatedChannels.size() == 0) {
            relatedContainer.removeAllViews();
            TextView noRelated = new TextView(this);
            noRelated.setText("Ska Kanale Te Ngjashme");
            noRelated.setTextColor(getResources().getColor(R.color.black));
            noRelated.setTextSize(16);
            relatedContainer.addView(noRelated);
        } else {
            showRelatedChannels();
        }
    }

    /**
     * Clears the strip first, so calling this again rebuilds it rather than adding duplicates. It
     * inflates one related_content view per entry and sets each thumbnail's view id to its index,
     * so the third thumbnail gets id 2 and maps back to relatedChannels.get(2).
     */
    public void showRelatedChannels() {
        relatedContainer.removeAllViews();
        for (int i = 0; i < relatedChannels.size(); i++) {
            View relatedChannelContainer = getLayoutInflater().inflate(R.layout.related_content, null);
            final ImageView thumbView = (ImageView) relatedChannelContainer.findViewById(R.id.img_c);
            thumbView.setId(i);
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Square thumbnails: photoSize pixels in both width and height.
            thumbView.setLayoutParams(new LinearLayout.LayoutParams(photoSize, photoSize));
            relatedContainer.addView(relatedChannelContainer);
            // Here the field is only a loop temporary; the click handler looks the entry up again
            // by view id, because by the time of a click this field holds the last entry.
            selectedRelated = relatedChannels.get(i);
            imageLoader.displayImage(selectedRelated.getThumbnail().replace(" ", "%20"), thumbView);
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRelated = relatedChannels.get(thumbView.getId());
                    Intent channelIntent = new Intent(SingleChannelActivityTi.this, SingleChannelActivityTi.class);
                    // The next instance reads these globals in onCreate, not intent extras.
                    // Integer.parseInt throws NumberFormatException when rel_id is not numeric.
                    AppConstants.currentChannelId = Integer.parseInt(selectedRelated.getId());
                    AppConstants.currentChannelName = selectedRelated.getTitle();
                    // CLEAR_TOP finishes any activities above an existing instance of this class
                    // in the task; under the standard launch mode that instance is recreated as
                    // well, so onCreate runs again for the new id.
                    channelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(channelIntent);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlechannel_activity);
        database = new FavoritesDatabaseHelper(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.currentChannelName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This preferences file holds the token URL, the encrypted ad unit ids and the user agent
        // that UrlFetchTask reads.
        SharedPreferences settings = getSharedPreferences("DBSTOREKANALETeri", 0);
        String tokenUrl = settings.getString("tokurl", "");

        try {
            // Decrypts with a 256-bit AesCipher keyed by AppConstants.encryptionKey. If the first
            // decrypt throws, the second is never attempted, so both ids can stay null.
            AesCipher cipher = new AesCipher(AppConstants.encryptionKey, 256);
            popupAdUnitId = cipher.decrypt(settings.getString("popupid", ""));
            bannerAdUnitId = cipher.decrypt(settings.getString("bannerid", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("bannerid", String.valueOf(popupAdUnitId));
        Log.e("popupid", String.valueOf(bannerAdUnitId));


        // The banner is built in code and appended to the root RelativeLayout. getLayoutParams
        // returns null until addView supplies defaults, so the bottom-alignment rule can only be
        // added after addView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(bannerAdUnitId);

        final RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.relativeLayout);


        myLayout.addView(adView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // align bottom of parent container
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(layoutParams);

        adView.setAdListener(new SingleChannelAdListener(this, myLayout));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Closing the interstitial is the only way playback starts after the ad has been shown;
        // the listener is attached before any tap can show it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(popupAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                playChannel();
            }
        });


        UrlFetchTask urlFetch = new UrlFetchTask();

        // The page loads with the app cache off and JavaScript on; UrlBlockingWebViewClient stops
        // every navigation after this first load.
        webView = (WebView) findViewById(R.id.catwebview);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlBlockingWebViewClient());

        String url = AppConstants.serverUrl + "vizitoret1.html";
        // Initial capacity 2 for the two no-cache headers, which ask for a fresh copy of the page
        // rather than a cached one.
        Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");
        webView.loadUrl(url, noCacheHeaders);

        // The token is stored when its download ends, before the channel loads after it.
        urlFetch.execute(new String[]{tokenUrl});

        // These views are looked up after the token task starts, but before either task can
        // deliver a result on the main thread.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        channelNameView = (TextView) findViewById(R.id.txt_channelname);
        detailsView = (TextView) findViewById(R.id.txt_details);
        channelImage = (ImageView) findViewById(R.id.img_channel);
        playImage = (ImageView) findViewById(R.id.img_play);
        reportButton = (Button) findViewById(R.id.btn_report);

        channels = new ArrayList<>();
        imageLoader = new ImageLoader(this);

        relatedChannels = new ArrayList<>();
        relatedContainer = (LinearLayout) findViewById(R.id.rel_c_content);
        photoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);

        // Without a network, the channel is never requested, so channelDesc stays null and the
        // play and report actions do nothing.
        if (NetworkUtils.isNetworkAvailable(SingleChannelActivityTi.this)) {

            // The URL is the channel id appended to CHANNEL_URL; id 15 adds "15" to the end.
            String url2 = AppConstants.CHANNEL_URL + AppConstants.currentChannelId;

            new ChannelLoadTask().execute(new String[]{url2});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showAlertDialog(this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the interstitial has loaded, playback waits for onAdClosed; if not, it starts
                // at once. The play icon below uses the same logic.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    playChannel();
                }

            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    playChannel();
                }

            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen needs the loaded channel's description.
                if (channelDesc == null) {
                    return;
                }
                Intent activity2Intent = new Intent(SingleChannelActivityTi.this,
                        ReportChannelActivityTi.class);
                activity2Intent.putExtra("ID", channelId);
                activity2Intent.putExtra("NAME", channelName);
                activity2Intent.putExtra("DESC", channelDesc);
                activity2Intent.putExtra("IMAGE", channelImageUrl);
                startActivity(activity2Intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        optionsMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home acts as back. Share sends share_msg followed by this app's package name as plain text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.about:

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Returning true for every URL means the app claims each navigation and then does nothing, so
     * links tapped inside the page never load; the initial loadUrl call is not affected.
     */
    private class UrlBlockingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }


    /**
     * doInBackground downloads the JSON text for params[0] off the main thread, and onPostExecute
     * parses it on the main thread. onPreExecute shows the spinner and hides the content;
     * parseChannels reverses that whatever the result is.
     */
    private class ChannelLoadTask extends AsyncTask {
        protected void parseChannels(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // A null or empty body skips parsing and ends at the no-data toast. A JSONException
            // stops parsing where it occurs, but entries added before it are kept.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Expected shape: an object with a LIVETV array. Each element has id,
                    // channel_title, channel_url, channel_desc, channel_thumbnail and a related
                    // array of rel_id, rel_channel_title and rel_channel_thumbnail entries.
                    JSONArray gamesArray = resultObject.getJSONArray("LIVETV");
                    for (int i = 0; i < gamesArray.length(); i++) {
                        JSONObject channelObject = gamesArray.getJSONObject(i);
                        Channel channel = new Channel();
                        channel.setId(channelObject.getInt("id"));
                        channel.setTitle(channelObject.getString("channel_title"));
                        channel.setUrl(channelObject.getString("channel_url"));
                        channel.setDescription(channelObject.getString("channel_desc"));
                        channel.setThumbnail(channelObject.getString("channel_thumbnail"));
                        // The channel is added before its related array is read, so an entry whose
                        // "related" key is missing still counts as loaded.
                        channels.add(channel);
                        JSONArray relArray = channelObject.getJSONArray("related");
                        if (relArray.length() != 0) {
                            for (int j = 0; j < relArray.length(); j++) {
                                JSONObject relObject = relArray.getJSONObject(j);
                                ChannelDetails relChannel = new ChannelDetails();
                                relChannel.setId(relObject.getString("rel_id"));
                                relChannel.setTitle(relObject.getString("rel_channel_title"));
                                relChannel.setThumbnail(relObject.getString("rel_channel_thumbnail"));
                                // Related entries from every channel go into one shared list.
                                relatedChannels.add(relChannel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!channels.isEmpty()) {
                showChannelDetails();
            } else {
                showToast(getString(R.string.nodata));
            }
        }

        protected String loadChannelJson(String... params) {
            return NetworkUtils.getJsonFromUrl(params[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // params is the String[] passed to execute, so the cast holds; only the first URL is
            // used.
            return loadChannelJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            parseChannels((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the text at the token URL and stores it in AppConstants.streamToken on the main
     * thread. The field initializers run when onCreate constructs the task, so userAgent is the
     * preference value at that moment.
     */
    public class UrlFetchTask extends AsyncTask {

        SharedPreferences settings = getSharedPreferences("DBSTOREKANALETeri", 0);
        String userAgent = settings.getString("userag", "");

        protected String downloadText(String... arg0) {

            String resultText = "";
            String alUrl = arg0[0];
            HttpURLConnection c = null;
            try {

                // Sets the process-wide http.agent property before connecting, so this request
                // uses the stored user agent.
                System.setProperty("http.agent", userAgent);
                URL u = new URL(alUrl);
                c = (HttpURLConnection) u.openConnection();
                InputStream in = c.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                // Reads one char at a time using the default charset; an empty response body
                // produces "".
                int data = isr.read();

                while (data != -1) {
                    resultText = resultText + (char) data;
                    data = isr.read();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
            return resultText;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadText((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the download finishes; a play tap before this point
            // uses the earlier value of streamToken.
            AppConstants.streamToken = (String) result;
        }


    }

}
