/* Stand-in for WlMedia (com.ywl5320.wlmedia): plays a PCM WAV file or url (the recorder's format) through android.media.AudioTrack,
   pauses and resumes it; times are in seconds. Where the audio output does not block (as under Robolectric) the samples are written
   at the clock's pace. */
package com.ywl5320.wlmedia;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ywl5320.wlmedia.enums.WlPlayModel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WlMedia {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private OnPreparedListener onPreparedListener;
    private OnTimeInfoListener onTimeInfoListener;
    private OnCompleteListener onCompleteListener;
    private volatile boolean playing, paused;
    private volatile long written, begin;
    private long pausedAt;
    private AudioTrack track;
    private ByteBuffer pcm;
    private int rate, channels, bits;
    private final Runnable timeInfo = new Runnable() {
        @Override
        public void run() {
            if (onTimeInfoListener != null) onTimeInfoListener.onTimeInfo(written / (double) byteRate());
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

    // the audio is all there is to play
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

    /** Reads and parses the source on a worker thread, then reports onPrepared on the main thread. */
    public void prepared() {
        new Thread(() -> {
            try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                ByteBuffer wav = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                wav.position(12);
                while (wav.remaining() >= 8) {
                    String id = new String(new byte[]{wav.get(), wav.get(), wav.get(), wav.get()}, "US-ASCII");
                    int size = Math.min(wav.getInt(), wav.remaining());
                    if (id.equals("fmt ")) {
                        channels = wav.getShort(wav.position() + 2);
                        rate = wav.getInt(wav.position() + 4);
                        bits = wav.getShort(wav.position() + 14);
                    } else if (id.equals("data")) {
                        pcm = (ByteBuffer) wav.slice().limit(size);
                    }
                    wav.position(wav.position() + size + (size & 1));
                }
                // Any source that is not PCM WAV stops here and is only logged, so onPrepared
                // never comes, whereas WlMedia itself decodes compressed audio such as MP3 through
                // FFmpeg.
                if (pcm == null || rate == 0) throw new IOException("not a PCM WAV file");
                handler.post(() -> onPreparedListener.onPrepared());
            } catch (IOException | RuntimeException e) {
                Log.e("WlMedia", "cannot play " + source, e);
            }
        }).start();
    }

    public double getDuration() {
        return pcm == null ? 0 : pcm.limit() / (double) byteRate();
    }

    public void start() {
        int channel = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel, encoding,
                Math.max(AudioTrack.getMinBufferSize(rate, channel, encoding), 4096), AudioTrack.MODE_STREAM);
        track.play();
        playing = true;
        written = 0;
        begin = SystemClock.elapsedRealtime();
        AudioTrack out = track;
        new Thread(() -> {
            byte[] chunk = new byte[4096];
            while (playing && written < pcm.limit()) {
                if (paused || written > (SystemClock.elapsedRealtime() - begin) * byteRate() / 1000) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                int n = (int) Math.min(chunk.length, pcm.limit() - written);
                ((ByteBuffer) pcm.duplicate().position((int) written)).get(chunk, 0, n);
                out.write(chunk, 0, n);
                written += n;
            }
            if (playing) {
                handler.post(() -> {
                    stop();
                    onCompleteListener.onComplete();
                });
            }
        }).start();
        handler.post(timeInfo);
    }

    public boolean isPlay() {
        return playing && !paused;
    }

    /** Holds the sound where it is, until resume(). */
    public void pause() {
        if (!isPlay()) return;
        paused = true;
        pausedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(timeInfo);
        track.pause();
    }

    /** Plays on from where pause() held it. */
    public void resume() {
        if (!playing || !paused) return;
        begin += SystemClock.elapsedRealtime() - pausedAt;
        paused = false;
        track.play();
        handler.post(timeInfo);
    }

    public void stop() {
        playing = false;
        paused = false;
        handler.removeCallbacks(timeInfo);
        if (track != null) track.stop();
    }

    public void release() {
        stop();
        if (track != null) track.release();
    }

    private int byteRate() {
        return Math.max(1, rate * channels * bits / 8);
    }
}
