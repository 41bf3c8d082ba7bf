/*
 * Lists the channels of one category in a grid and starts playback of the channel the user taps.
 * onCreate reads the ad ids through the cipher, sets up a bottom banner and an interstitial, and
 * starts ChannelLoadTask, which downloads the channel JSON and fills channels before the adapter
 * is set. A tap stores the channel in selectedChannel and then either shows the interstitial,
 * whose onAdClosed calls loadToken, or calls loadToken at once. StreamFetchTask downloads the
 * token into AppConstants.streamToken and calls playChannel, which picks a player from the
 * server2_player preference. A long press opens ReportChannelActivity with that channel's fields.
 */
package com.obnotra.tv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.data.model.Channel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ui.adapter.ChannelAdapter;
import com.util.AppConstants;
import com.util.DialogHelper;
import com.util.NetworkUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.crypto.aes.AesCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivity extends AppCompatActivity {
    ProgressBar progressBar;
    GridView gridView;
    /**
     * Filled only by ChannelLoadTask.parseChannels and indexed by grid position. The adapter is
     * given this same list, so an index into it matches a grid position.
     */
    List<Channel> channels;
    ChannelAdapter adapter;
    /**
     * Shared by the click listeners, onAdClosed and StreamFetchTask.onPostExecute. Every tap or
     * long press overwrites it, so playback uses whichever channel was picked last when the token
     * arrives.
     */
    Channel selectedChannel;
    DialogHelper dialogHelper = new DialogHelper();
    InterstitialAd interstitialAd;
    String interstitialAdId;
    String bannerAdId;

    private AdView adView;

    private ImageView facebookLikeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryitem_new);
        //init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.CATEGORY_TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        gridView = (GridView) findViewById(R.id.lsv_latest);
        channels = new ArrayList<>();

        // Mode 0 is MODE_PRIVATE. This same DBSTOREKANALETeri file also holds the user agent and
        // the token URL that are read later.
        final SharedPreferences settings = this.getSharedPreferences("DBSTOREKANALETeri", 0);
        // dekriptimi i idve te adsense
        try {
            // Both ad ids come from stored values through the cipher. If that throws, the ids stay
            // null and the ad setup below receives null.
            final AesCipher cipher = new AesCipher(AppConstants.encryptionKey, 256);
            interstitialAdId = cipher.decrypt(settings.getString("popupid", ""));
            bannerAdId = cipher.decrypt(settings.getString("bannerid", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // String.valueOf turns a null id into the text null, so the logger is never passed a null
        // message.
        Log.d("bannerid", String.valueOf(interstitialAdId));
        Log.d("popupid", String.valueOf(bannerAdId));

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // my banner adds id
        adView.setAdUnitId(bannerAdId);

        //logoimage button click start
        facebookLikeButton = (ImageView) findViewById(R.id.fblikebutton);
        facebookLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getFacebookPageUrl(getApplicationContext())));
                startActivity(intent);


            }
        });
        //logoimage button click end
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // Adding the view first makes the RelativeLayout give it default
        // RelativeLayout.LayoutParams, which the cast below needs. Before addView, getLayoutParams
        // on a view created in code returns null.
        relativeLayout.addView(adView);

        // Cast the LayoutParams as RelativeLayout.LayoutParams. You can use the same
        // LayoutParams you used to add the AdView, and then you don't need this step
        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adView
                .getLayoutParams();
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(adParams);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is set before loadAd, so a failure of this request reaches it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the banner if ads are unavailable
                relativeLayout.setVisibility(View.GONE);

            }

        });
        adView.loadAd(adRequest);
        //check for network
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The URL is the fixed category prefix plus the current AppConstants.CATEGORY_ID, both
            // read once when the activity is created.
            new CategoryItemActivity.ChannelLoadTask().execute(AppConstants.CATEGORY_ITEM_URL + AppConstants.CATEGORY_ID);
        } else {
            //if no network
            showToast(getString( R.string.conn_msg3) );
            dialogHelper.showAlertDialog(this, getString( R.string.conn_msg4 ), getString( R.string.conn_msg2 ), false);

        }


        SharedPreferences reportInfo = this.getSharedPreferences("RaportoInfo", MODE_PRIVATE);

        // The RaportoInfo flag makes the info dialog appear only on the first visit. It is set
        // right after show() and written asynchronously with apply.
        if (!reportInfo.getBoolean("RaportoInfo", false)) {
            AlertDialog.Builder alertDialog;
            // API 21 and above use the Material light alert theme. Older versions use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= 21) {
                alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alertDialog = new AlertDialog.Builder(this);
            }
            alertDialog.setTitle("Info!");
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.drawable.ic_launcher);
            alertDialog.setMessage("Per Te Raportuar Nje Kanal Nese Nuk Punon Ose Ka Probleme Ju Lutem Mbajeni Shtypur Kanalin Qe Deshironi Te Raportoni");
            // The listener body is empty. Pressing the button still dismisses the dialog, and that
            // button is the only way to close it because the dialog is not cancelable.
            alertDialog.setPositiveButton("Mbylle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            alertDialog.show();
            SharedPreferences.Editor e = reportInfo.edit();
            e.putBoolean("RaportoInfo", true);
            e.apply();
        }

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(CategoryItemActivity.this);
        interstitialAd.setAdUnitId(interstitialAdId);
        final AdRequest interstitialRequest = new AdRequest.Builder().build();

        // When interstitialAd.isLoaded() is true on a click, playback is left to this listener's
        // onAdClosed() override. Otherwise the channel plays as soon as its token is fetched.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // Each failed load immediately requests another ad, so the interstitial keeps
                // retrying until one loads.
                interstitialAd.loadAd(interstitialRequest);
            }

            @Override
            public void onAdClosed() {
                // selectedChannel is the one from the latest grid click; it plays once the token is
                // fetched again.
                loadToken();
            }
        });
        // The first interstitial is requested at creation, so one may be ready by the first tap.
        interstitialAd.loadAd(interstitialRequest);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channels directly. This works because the adapter was built on
                // this same list.
                selectedChannel = channels.get( position );


                // loadToken fetches the token in the background and then plays selectedChannel.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // No ad is ready, so one is requested for a later tap and the channel plays
                    // without waiting.
                    interstitialAd.loadAd(interstitialRequest);
                    loadToken();

                }
                interstitialAd.loadAd(interstitialRequest);
            }
        });

        //long Click Gridview Report System
        gridView.setLongClickable( true );

        gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // The long press also overwrites selectedChannel. A token download still
                    // running from an earlier tap will therefore play this channel instead.
                    selectedChannel = channels.get( position );

                    Intent intentreport = new Intent(CategoryItemActivity.this,ReportChannelActivity.class);
                    // The int id is passed as a String extra.
                    intentreport.putExtra("ID", String.valueOf(selectedChannel.getId()));
                    intentreport.putExtra("NAME",selectedChannel.getTitle());
                    intentreport.putExtra("DESC", selectedChannel.getDescription());
                    intentreport.putExtra("IMAGE", selectedChannel.getThumbnail());
                    startActivity(intentreport);

   // Returning true consumes the long press, so the normal item click listener does not also fire
   // for it.
   return true;


            }
        } );

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back. Every other item goes to the default
            // handling.
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /*
     * Classes
     * */
    private class ChannelLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The grid stays hidden behind the progress bar until parseChannels runs on the UI
            // thread.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchChannelJson(params);
        }

        @Override
        protected void onPostExecute(String channelJson) {
            parseChannels(channelJson);
        }


        protected String fetchChannelJson(String... params) {
            // params[0] is the full category URL given to execute. parseChannels treats a null
            // result and an empty result alike.
            return NetworkUtils.getJsonFromUrl(params[0]);
        }

        protected void parseChannels(String channelJson) {
            super.onPostExecute(channelJson);
            JSONArray channelArray;
            // The progress bar and grid are switched back before parsing, so the grid is shown
            // even when no data arrives.
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            if (channelJson != null && channelJson.length() != 0) {
                //parse json
                try {
                    JSONObject obj = new JSONObject(channelJson);
                    // The response must be an object with a LIVETV array. Each element needs id,
                    // channel_title, channel_url, channel_desc and channel_thumbnail, or getInt
                    // and getString throw JSONException.
                    channelArray = obj.getJSONArray("LIVETV");
                    for (int i = 0; i < channelArray.length(); i++) {
                        JSONObject childObj = channelArray.getJSONObject(i);
                        Channel item = new Channel();
                        item.setId(childObj.getInt("id"));
                        item.setTitle(childObj.getString("channel_title"));
                        item.setUrl(childObj.getString("channel_url"));
                        item.setDescription(childObj.getString("channel_desc"));
                        item.setThumbnail(childObj.getString("channel_thumbnail"));
                        channels.add(item);
                    }

                } catch (JSONException e) {
                    // A JSONException stops the loop but keeps the channels already added, and
                    // setupAdapter still runs. For example, if the third element lacks
                    // channel_url, the grid shows the first two channels.
                    e.printStackTrace();
                }
                setupAdapter();

            } else {
                //if result is empty
                showToast( getString( R.string.nodata ) );
            }
        }
    }

    /**
     * Downloads a URL's whole body as text using the stored user agent, stores it as the token and
     * plays selectedChannel. A failed download gives an empty token.
     */
    public class StreamFetchTask extends AsyncTask<String, String, String> {
        /**
         * Field initialisers run when the task is constructed, so userAgent is read once per task
         * from the stored userag value.
         */
        final SharedPreferences settings = getSharedPreferences("DBSTOREKANALETeri", MODE_PRIVATE);
        final String userAgent = settings.getString("userag", "");

        @Override
        protected String doInBackground(String... params) {
            return downloadText(params);
        }

        @Override
        protected void onPostExecute(String token) {
            // The token goes into the static field before playChannel runs, because playChannel
            // reads it from there rather than taking it as an argument.
            AppConstants.streamToken = token;
            // Only whether a token arrived is logged, not its text. downloadText returns an empty
            // string rather than null, so isEmpty cannot throw here.
            Log.i("TOKEN", !token.isEmpty() ? "loaded" : "missing");
            // selectedChannel is read when the download finishes, not when it started, so the
            // latest tap or long press decides which channel plays.
            playChannel( selectedChannel.getDescription(), selectedChannel.getUrl(), selectedChannel.getTitle() );
        }
        //Extra task to set a custom user agent
        protected String downloadText(String... params) {

            String stri = "";
            HttpURLConnection urlConnection = null;
            try {
                // http.agent is a process-wide system property. Setting it affects this connection
                // and any later HttpURLConnection that uses the default agent.
                System.setProperty("http.agent", userAgent);
                URL tokenUrl = new URL(params[0]);
                urlConnection = (HttpURLConnection) tokenUrl.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                // The body is read one char at a time with the platform default charset, until
                // read returns -1 at the end of the stream.
                int data = isw.read();
                StringBuilder text = new StringBuilder();
                while (data != -1) {
                    text.append((char) data);
                    data = isw.read();
                }
                stri = text.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an empty or malformed URL, yields an empty token, so no
                // stream URL gets an error text appended.
                stri = "";
            } finally {
                // disconnect runs on both success and failure. It is skipped only when
                // openConnection was never reached, for example when new URL throws first.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return stri;
        }
    }

    /**
     * Playchannel check for AlbaCast Stream and an extra Check if the User wants to use a Custom Player Instead Of The built in Video Player
     * Supported Players Are Xmtv, MxPlayer Or The Build in Out Of the box
     * @param description
     * @param url
     * @param channelname
     */
    public void playChannel(String description, String url, String channelname) {
        //Change The Player  First Check
        SharedPreferences sharedPreferences = this.getSharedPreferences("server2_player", MODE_PRIVATE);
        // Each block tests the stored server2_player value again. The values are distinct, so at
        // most one block runs, and any other stored value starts nothing.
        if (sharedPreferences.getString("server2_player", "").isEmpty()) {

            // Only channels whose description contains albacast, in any letter case, get the token
            // appended. For example, url s?k= with token abc becomes s?k=abc.
            if (description.toLowerCase().contains("albacast")) {
                url = url + AppConstants.streamToken;
            }

            // The empty default and albtv both open TvPlayVit with url and channelname extras.
            // Only the empty case also shows a toast.
            Intent videoplayintent = new Intent(CategoryItemActivity.this, TvPlayVit.class);
            videoplayintent.putExtra("url", url);
            videoplayintent.putExtra("channelname", channelname);
            showToast( "Nese Doni Te Ndryshoni Player Shkoni Ne Settings" );
            this.startActivity(videoplayintent);


        }
        if (sharedPreferences.getString("server2_player", "").equals("albtv")) {
            if (description.toLowerCase().contains("albacast")) {
                url = url + AppConstants.streamToken;
            }

            Intent videoplayintent = new Intent(CategoryItemActivity.this, TvPlayVit.class);
            videoplayintent.putExtra("url", url);
            videoplayintent.putExtra("channelname", channelname);
            this.startActivity(videoplayintent);


        }
        //MX Player Start
        if (sharedPreferences.getString("server2_player", "").equals("mxplayer")) {

            // For mxplayer the URL is the intent data with a video MIME type. decode_mode is 1 for
            // albacast streams and 2 for all others.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = null;
            if (description.toLowerCase().contains("albacast")) {
                videoUri = Uri.parse(url + AppConstants.streamToken);
                intent.putExtra("decode_mode", (byte) 1);
            } else {
                videoUri = Uri.parse(url);
                intent.putExtra("decode_mode", (byte) 2);
            }

            intent.setDataAndType(videoUri, "video/*");
            intent.putExtra("position", 0);
            intent.putExtra("return_result", true);
            intent.putExtra("return_result", true);
            intent.putExtra("video_zoom", 0);
            intent.putExtra("title", channelname + " Live");
            intent.putExtra("secure_uri", true);


            try {
                intent.setPackage("com.mxtech.videoplayer.ad");
                // setClassName pins one exact activity, so startActivityForResult throws
                // ActivityNotFoundException when that package or activity is absent. The catch
                // below handles that case.
                intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                // The dialog appears only when the package is missing, but the toast below shows
                // whenever the activity could not be started.
                if (!isPackageInstalled("com.mxtech.videoplayer.ad")) {
                    try {
                        android.support.v7.app.AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= 21) {
                            builder = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        } else {
                            builder = new android.support.v7.app.AlertDialog.Builder(this);
                        }
                        builder.setTitle("Mx Player")
                                .setMessage("Mx Player Nuk eshte instaluar klikoni butonin me poshte per ta shkarkuar ose perdorni Player Tjeter")
                                .setPositiveButton("Instalo", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                                    }
                                })
                                .setNeutralButton("Mbylle", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                        // do nothing
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }

                Toast.makeText(getApplicationContext(), "Mx Player Nuk eshte instaluar klikoni butonin me poshte per ta shkarkuar ose perdorni Player Tjeter", Toast.LENGTH_LONG).show();
            }
        }
        //MX Player End

        //XMTV Player Start
        if (sharedPreferences.getString("server2_player", "").equals( "xmtvplayer" )) {
            if (description.toLowerCase().contains( "albacast" )) {
                url = url + AppConstants.streamToken;
            }
            //log test url , ne detyrim
            Log.e( "urlvideo", url );

            // For xmtvplayer the URL and title travel as Bundle extras rather than as intent data.
            Bundle args = new Bundle();
            args.putString("path", url);
            args.putString("name", channelname + " Live");
            args.putBoolean("HiddenMode", true);
            args.putBoolean("NoExitPrompt", true);
            args.putBoolean("HideBufferLine", true);

            try {
                Intent intent = new Intent();
                intent.setClassName("com.xmtex.videoplayer.ads", "org.zeipel.videoplayer.XMTVPlayer");
                intent.putExtras(args);
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException i) {

                // When the package is installed but the named activity is not found, nothing is
                // shown to the user.
                boolean isInstalled = isPackageInstalled("com.xmtex.videoplayer.ads");
                if (!isInstalled) {

                    try {
                        AlertDialog.Builder custombuilder;
                        if (Build.VERSION.SDK_INT >= 21) {
                            custombuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            custombuilder = new AlertDialog.Builder(this);
                        }
                        custombuilder.setTitle("Kujdes :)");
                        custombuilder.setCancelable(true);
                        custombuilder.setIcon(R.drawable.ic_launcher);
                        custombuilder.setMessage("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)");
                        custombuilder.setPositiveButton("Instalo Tani", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.xmtvplayer.com:8080/apk/xmtvplayer2018.apk")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showToast("Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)");
                                }
                            }
                        });

                        // The neutral button opens AboutActivity so the user can pick another
                        // player there.
                        custombuilder.setNeutralButton("Ndrysho Player", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //go to the setpage
                                Intent settings = new Intent(CategoryItemActivity.this, AboutActivity.class);
                                CategoryItemActivity.this.startActivity(settings);
                            }
                        });

                        custombuilder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


        }
        //XMTV Player End

    }

    private boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
        // Flag 0 requests no extra package details.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    public String getFacebookPageUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://page/" + MainActivity.facebookPageId;
            } else { //older versions of fb app
                return "fb://page/" + MainActivity.facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return MainActivity.facebookPageUrl; //normal web url
        }
    }

    /*
        * Other Methods
        * */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Downloads the token from the stored tokurl in the background into AppConstants.streamToken,
     * where playChannel reads it, then plays selectedChannel.
     */
    public void loadToken() {
        final SharedPreferences settings = this.getSharedPreferences("DBSTOREKANALETeri", 0);
        // Each call starts a new StreamFetchTask, because an AsyncTask instance can be executed
        // only once.
        String tokenUrl = settings.getString("tokurl", "");

        new StreamFetchTask().execute(tokenUrl);
    }

    public void setupAdapter() {
        // Called from parseChannels on the UI thread once parsing ends, whether parsing succeeded
        // or stopped early.
        adapter = new ChannelAdapter(CategoryItemActivity.this, R.layout.list_row_new, channels);
        gridView.setAdapter(adapter);
    }
}
