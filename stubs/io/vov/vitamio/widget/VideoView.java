// Stand-in for Vitamio's VideoView. It decodes nothing: setVideoURI opens the stream off the main
// thread, then on the main thread calls the prepared listener when the server answers with data,
// the error listener when it refuses or cannot be reached.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends View {
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setBufferSize(int bufferSize) {
    }

    public void setHardwareDecoder(boolean hardware) {
    }

    public void setMediaController(MediaController controller) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoURI(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean served = hasData(uri.toString());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (served) {
                            preparedListener.onPrepared(null);
                        } else {
                            errorListener.onError(null, 1, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean hasData(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 && in.read() != -1;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        playing = true;
    }

    public void resume() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
