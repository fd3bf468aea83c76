/*
 * Records up to ten minutes of WAV audio, lets the user play it back, then uploads it and hands
 * the server's result back to the calling screen. The record button asks for microphone and
 * storage permission before start_record runs. start_record starts the recorder and a one-second
 * CountDownTimer that updates the time label and calls stop_record when the limit runs out. The
 * recorder's result listener stores the file path in audio_file, which the play button and
 * UploadAudio both read. The elapsed-seconds counter shichang decides whether an upload is allowed
 * and is returned with the uploaded URL, and onDestroy cancels the timer, stops recording, clears
 * the recorder listeners and releases the player.
 */
package com.velvinex.orangediary;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.AudioView;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;

public class DiaryAddAudioActivity extends BaseNewActivity {
    private CountDownTimer mCountDownTimer;
    private SeekBar seekBar;
    private TextView timestxt;
    private AudioView audioView;

    private ImageView start_record;
    private ImageView stop_record;

    /**
     * Seconds. It is both the countdown's starting value and, multiplied by 1000, the timer's
     * total length, so 600 gives a 600,000 ms timer.
     */
    private int limit_times = 600;//最长10分钟

    /**
     * Counts down from limit_times once per tick. Below 15 it switches the label to a
     * remaining-seconds warning.
     */
    private int times; //倒计时 -
    /**
     * Counts up from 0 once per tick. It is the length sent back with the upload, and it must
     * reach 10 before the finish action will upload.
     */
    private int shichang;//实际时长 +
    /**
     * True from start_record until stop_record. The finish action refuses to upload while it is
     * set, and onDestroy uses it to decide whether the recorder must be stopped.
     */
    private boolean is_recoding;

    private LinearLayout play_box;
    private ImageView play_btn;
    private ImageView pause_btn;

    /**
     * Set only by the recorder's result listener after a recording stops, and null before the
     * first recording finishes.
     */
    private String audio_file;
    /**
     * Replaced on every play press; the previous instance is released first.
     */
    private WlMedia wlMedia;

    /**
     * The listeners set on this manager in initRecordEvent reference this activity's views, so
     * onDestroy sets each of them back to null.
     */
    final RecordManager recordManager = RecordManager.getInstance();

    private static final String TAG = DiaryAddAudioActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity's window is shown, so a long recording is not
        // cut short by the screen turning off.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_diary_add_audio);
        initTopBar("添加音频");

        seekBar = findViewById(R.id.seekBar);
        timestxt = findViewById(R.id.timestxt);
        audioView = findViewById(R.id.audioView);
        start_record = findViewById(R.id.start_record);
        stop_record = findViewById(R.id.stop_record);
        play_box= findViewById(R.id.play_box);
        play_btn = findViewById(R.id.play_btn);
        pause_btn = findViewById(R.id.pause_btn);
        //设置进度条禁止拖动
        seekBar.setOnTouchListener((v, event) -> true);
        //开始录音
        start_record.setOnClickListener(v->{
            // Recording starts only from onNext when both permissions are granted; onError is
            // empty, so a failed request does nothing.
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission
                    .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(Boolean granted) {
                            // All requested permissions are granted
                            if (granted) {
                                start_record();
                            } else {
                                // At least one permission is denied
                                ToastUtils.error(DiaryAddAudioActivity.this, "请给APP授权录音、存储权限后" +
                                        "才能正常使用");
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onComplete() {}
                    });
        });
        //播放
        play_btn.setOnClickListener(v->{
            // Each press builds a fresh player for the current audio_file, so a new recording is
            // always the one played.
            if(wlMedia!=null){
                wlMedia.release();
            }
            wlMedia = new WlMedia();
            wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
            wlMedia.setSource(audio_file);
            wlMedia.setOnPreparedListener(
                    ()-> {
                        // The maximum and the progress reported by the time-info listener come
                        // from the same player, so the bar fills in proportion to playback.
                        seekBar.setMax((int)wlMedia.getDuration());
                        // Playback begins here, once the player reports it is prepared, not in the
                        // click handler itself.
                        wlMedia.start();
                    });

            wlMedia.setOnTimeInfoListener(current -> {
                // The animated setProgress overload exists only from API 24, so older devices jump
                // without animation.
                if(Build.VERSION.SDK_INT>=24){
                    seekBar.setProgress((int)current, true);
                }else{
                    seekBar.setProgress((int)current);
                }
            });

            // When playback ends, the buttons go back to play and the bar is reset to the start.
            wlMedia.setOnCompleteListener(
                    ()-> {
                        play_btn.setVisibility(View.VISIBLE);
                        pause_btn.setVisibility(View.GONE);
                        if(Build.VERSION.SDK_INT>=24){
                            seekBar.setProgress(0, true);
                        }else{
                            seekBar.setProgress(0);
                        }
                    });

            wlMedia.prepared();
            // The buttons are swapped at once, before the player has reported it is prepared.
            play_btn.setVisibility(View.GONE);
            pause_btn.setVisibility(View.VISIBLE);
        });
        //停止
        pause_btn.setOnClickListener(v->{
            if(wlMedia!=null){
                // The player is stopped but not released; the next play press releases it before
                // building a new one.
                if(wlMedia.isPlay()){
                    wlMedia.stop();
                }
            }
            play_btn.setVisibility(View.VISIBLE);
            pause_btn.setVisibility(View.GONE);
        });
        //停止录音
        stop_record.setOnClickListener(v-> stop_record());
        //初始化录音设置
        initRecord();
    }
    //启动录音
    final void start_record(){
        // Both counters are zeroed and then times is set to the limit, so each recording starts at
        // times = 600 and shichang = 0.
        is_recoding = true;
        times = shichang =0;
        times = limit_times;
        recordManager.start();
        start_record.setVisibility(View.GONE);
        stop_record.setVisibility(View.VISIBLE);
        // Cancels any earlier timer so that two timers cannot both step the counters or both call
        // stop_record.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(limit_times * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                --times;
                ++shichang;
                DecimalFormat decimalFormat = new DecimalFormat("00");
                // Example: after 590 ticks times is 10, so the label reads "剩余10秒". Otherwise it
                // shows elapsed mm:ss: shichang 75 gives mim 1 and sec 15, so "01:15", while
                // shichang 42 gives "00:42".
                if(times < 15){
                    timestxt.setText (String.format("剩余%s秒",decimalFormat.format(times)));
                }else{
                    int mim=shichang /60;
                    if(mim>0){
                        int sec = shichang %60;
                        timestxt.setText(String.format("%s:%s",decimalFormat.format(mim), decimalFormat.format(sec)));
                    }else{
                        timestxt.setText(String.format("00:%s",decimalFormat.format(shichang)));
                    }
                }
            }
            @Override
            public void onFinish() {
                // Reached when the full limit has elapsed, so recording stops automatically at ten
                // minutes.
                stop_record();
            }
        }.start();
        // While recording, the waveform view and time label are shown and the playback controls
        // are hidden.
        timestxt.setVisibility(View.VISIBLE);
        play_box.setVisibility(View.GONE);
        audioView.setVisibility(View.VISIBLE);
    }
    //结束录音
    private void stop_record(){
        // Called from the stop button and from the timer's onFinish. After recordManager.stop, the
        // result listener supplies the file path that playback and upload need.
        is_recoding = false;
        recordManager.stop();
        timestxt.setVisibility(View.GONE);
        start_record.setVisibility(View.VISIBLE);
        stop_record.setVisibility(View.GONE);
        // Cancelling here means a manual stop does not leave onFinish pending to call stop_record
        // a second time.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }
        play_box.setVisibility(View.VISIBLE);
        audioView.setVisibility(View.GONE);
    }

    private void initRecord() {
        recordManager.init(OrangeDiaryApplication.getInstance(), false);
        // Recordings are written as WAV into the directory below, on external storage.
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        String rootPath = String.format(Locale.getDefault(), "%s/Record/com.velvinex.orangediary/", Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(rootPath);
        initRecordEvent();
    }

    private void initRecordEvent() {
        // State changes and errors are only logged; no state drives the UI.
        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(final RecordHelper.RecordState state) {
                Logger.i(TAG, "onStateChange %s", state.name());
                switch (state) {
                    case PAUSE:
                        break;
                    case IDLE:
                        break;
                    case RECORDING:
                        break;
                    case STOP:
                        break;
                    case FINISH:
                        break;
                }
            }
            @Override
            public void onError(String error) {
                Logger.i(TAG, "onError %s", error);
            }
        });

        recordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                Logger.i(TAG, String.format(Locale.getDefault(), "声音大小：%s db", soundSize));
            }
        });

        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // The only place audio_file is assigned.
                audio_file = result.getAbsolutePath();
                Logger.i(TAG, String.format(Locale.getDefault(), "录音文件：%s", audio_file));
            }
        });

        //可视化数据
        recordManager.setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                // FFT bytes are passed straight to the waveform view, which is visible only while
                // recording.
                audioView.setWaveData(data);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button asks for confirmation and closes only when the user picks OK, which
        // discards any recording without uploading it.
        if(item.getItemId() == android.R.id.home){
            //退出
            MessageDialog.show(this,"提示信息", " 确定退出录音？", "确定", "取消")
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            finish();
                            return false;
                        }
                    });
            return true;
        }else if(item.getItemId() == R.id.action_finish){
            // Uploading requires a stopped recording of at least 10 elapsed seconds; for example,
            // shichang 9 shows the too-short warning.
            if(is_recoding){
                TipDialog.show(this, "请先停止录制", TipDialog.TYPE.ERROR);
            }else{
                if(this.shichang < 10){
                    TipDialog.show(this, "录音时间太短，请录制10秒以上的音频", TipDialog.TYPE.WARNING);
                }else{
                    //上传音频
                    UploadAudio();
                }

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 上传到服务器存储
     */
    private void UploadAudio() {
        // The wait dialog stays up until one of the two callbacks below dismisses it.
        WaitDialog.show(this, getString(R.string.uploading));
        NetworkController.UploadAudio(this, audio_file, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtils.error(DiaryAddAudioActivity.this,getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> mResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {}.getType());
                // On success, the caller receives the URL from the response data as "audio_url"
                // and the length as "seconds", with RESULT_OK, and this screen closes. On failure,
                // the server's message is shown and the user stays here.
                if (mResponse.isResult()) {
                    Intent it = new Intent();
                    it.putExtra("audio_url", mResponse.getData());
                    it.putExtra("seconds", shichang);
                    setResult(RESULT_OK, it);
                    finish();
                }else{
                    ToastUtils.error(DiaryAddAudioActivity.this, mResponse.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending tick or onFinish from touching views after
        // destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (is_recoding) {
            recordManager.stop();
        }
        recordManager.setRecordStateListener(null);
        recordManager.setRecordSoundSizeListener(null);
        recordManager.setRecordResultListener(null);
        recordManager.setRecordFftDataListener(null);
        if (wlMedia != null) {
            if (wlMedia.isPlay()) {
                wlMedia.stop();
            }
            wlMedia.release();
        }
    }
}
