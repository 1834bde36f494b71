// Stand-in for iFlytek's SynthesizerListener: begin and end of speaking.
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
