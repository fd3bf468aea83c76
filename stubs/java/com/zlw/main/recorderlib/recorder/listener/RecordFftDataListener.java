/* Stand-in for ZlwAudioRecorder's RecordFftDataListener (com.zlw.main.recorderlib.recorder.listener). */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
