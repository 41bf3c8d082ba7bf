/*
 * Full-screen Vitamio player for the URL in the "url" extra, captioned with the "channelname"
 * extra. onCreate reads the extras and calls setupPlayer, which configures the VideoView,
 * registers this activity as its completion, prepared and error listener, and shows a loading
 * overlay. onPrepared hides the overlay and starts playback; onError shows a toast and closes the
 * activity.
 */
package com.obnotra.tv;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class TvPlayVit extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    VideoView videoView;
    String channelName;
    String streamUrl;
    ProgressBar loadingProgress;
    TextView loadingText;

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onPrepared; the player argument is not used, and playback is controlled through
     * videoView.
     */
    private void startPlayback(MediaPlayer player) {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        videoView.start();
        videoView.resume();
    }

    public void setupPlayer() {
        loadingProgress = (ProgressBar) findViewById(R.id.loadingprogress);
        loadingText = (TextView) findViewById(R.id.kanali_loading);
        loadingText.setText(channelName + "\n\nPo Ngarkohet...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API level 21 and up also enables the hardware decoder
            videoView.setVideoLayout(2, 2);
            videoView.setBufferSize(500);
            videoView.setHardwareDecoder(true);
        } else {
            videoView.setVideoLayout(2, 2);
            videoView.setBufferSize(500);
        }
        videoView.setMediaController(new MediaController(this));

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        Uri uri = Uri.parse(streamUrl);
        // Setting the URI begins preparing the stream; onPrepared fires once it is ready.
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        showLoading();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("ONLINE TV", "Complete");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vitamio.isInitialized(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tvplay);
        // Both extras must be non-null, because Log.d throws on a null message.
        Log.d("url=", getIntent().getStringExtra("url"));
        streamUrl = getIntent().getStringExtra("url");
        Log.d("channelname=", getIntent().getStringExtra("channelname"));
        channelName = getIntent().getStringExtra("channelname");
        videoView = (VideoView) findViewById(R.id.surface_view);
        setupPlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Kanali Per Momentin Nuk Punon Ose Provoni MX Player", Toast.LENGTH_SHORT).show();
        this.finish();
        return true;

    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("ONLINE TV", "Prepared");
        startPlayback(mp);
    }

}
