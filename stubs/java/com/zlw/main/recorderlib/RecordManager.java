/* Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): records the microphone with android.media.AudioRecord into a 16 kHz mono 16-bit WAV file in the record dir
   (read at the clock's pace where the microphone does not block, as under Robolectric). A listener set to null is no longer told. */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    /**
     * The sample rate, channel and bit depth are fixed here, while ZlwAudioRecorder takes them
     * from a RecordConfig set through changeRecordConfig.
     */
    private static final int RATE = 16000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private String dir;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private volatile boolean recording;
    private volatile long stopAt;
    private Thread thread;
    private File file;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        Logger.IsDebug = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String dir) {
        this.dir = dir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    // no FFT is computed, so no FFT data is reported
    public void setRecordFftDataListener(RecordFftDataListener listener) {
    }

    public void start() {
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            stateListener.onError("录音初始化失败");
            return;
        }
        new File(dir).mkdirs();
        file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(new Date()) + format.getExtension());
        recording = true;
        stopAt = Long.MAX_VALUE;
        record.startRecording();
        stateListener.onStateChange(RecordState.RECORDING);
        thread = new Thread(() -> write(record, size));
        thread.start();
    }

    public void stop() {
        if (thread == null) return;
        stopAt = SystemClock.elapsedRealtime();
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
        if (stateListener != null) stateListener.onStateChange(RecordState.STOP);
        if (resultListener != null) resultListener.onResult(file);
        if (stateListener != null) stateListener.onStateChange(RecordState.FINISH);
    }

    private void write(AudioRecord record, int size) {
        byte[] buf = new byte[size];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            long start = SystemClock.elapsedRealtime(), bytes = 0;
            while (true) {
                // a microphone whose read does not wait for the sound (an emulated one) is read at the clock's pace, up to the stop
                if (bytes >= (Math.min(SystemClock.elapsedRealtime(), stopAt) - start) * RATE * 2 / 1000) {
                    if (!recording) break;
                    Thread.sleep(10);
                    continue;
                }
                int n = record.read(buf, 0, size);
                if (n <= 0) continue;
                out.write(buf, 0, n);
                bytes += n;
                long sum = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    short s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += s * s;
                }
                double mean = sum / (n / 2.0);
                int db = mean > 1 ? (int) (10 * Math.log10(mean)) : 0;
                handler.post(() -> {
                    if (soundSizeListener != null) soundSizeListener.onSoundSize(db);
                });
            }
            int len = (int) out.length() - 44;
            out.seek(0);
            out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + len)
                    .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
                    .putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(len).array());
        } catch (IOException | InterruptedException e) {
            handler.post(() -> {
                if (stateListener != null) stateListener.onError(e.getMessage());
            });
        } finally {
            record.stop();
            record.release();
        }
    }
}
