/* Stand-in for WlMedia (com.ywl5320.wlmedia): plays an audio file or url with android.media.MediaPlayer; times are in seconds. */
package com.ywl5320.wlmedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ywl5320.wlmedia.enums.WlPlayModel;

import java.io.IOException;

public class WlMedia {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private OnPreparedListener onPreparedListener;
    private OnTimeInfoListener onTimeInfoListener;
    private OnCompleteListener onCompleteListener;
    private final Runnable timeInfo = new Runnable() {
        @Override
        public void run() {
            onTimeInfoListener.onTimeInfo(player.getCurrentPosition() / 1000.0);
            handler.postDelayed(this, 500);
        }
    };

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnTimeInfoListener {
        void onTimeInfo(double time);
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    // MediaPlayer without a surface plays the audio only
    public void setPlayModel(WlPlayModel playModel) {
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnTimeInfoListener(OnTimeInfoListener listener) {
        onTimeInfoListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void prepared() {
        player.setOnPreparedListener(mp -> onPreparedListener.onPrepared());
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(timeInfo);
            onCompleteListener.onComplete();
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("WlMedia", "cannot play " + source, e);
        }
    }

    public double getDuration() {
        return player.getDuration() / 1000.0;
    }

    public void start() {
        player.start();
        handler.post(timeInfo);
    }

    public boolean isPlay() {
        return player.isPlaying();
    }

    public void stop() {
        handler.removeCallbacks(timeInfo);
        player.stop();
    }

    public void release() {
        handler.removeCallbacks(timeInfo);
        player.release();
    }
}
