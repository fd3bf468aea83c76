/* Stand-in for ZlwAudioRecorder's RecordSoundSizeListener (com.zlw.main.recorderlib.recorder.listener): sound level in dB. */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
