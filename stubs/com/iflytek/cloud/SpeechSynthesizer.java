// Stand-in for iFlytek's SpeechSynthesizer: speaks through Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

/** "speed" and "volume" (0 to 100, 50 and 100 as usual) are applied; the voice and engine stay the device's. */
public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final HashMap<String, String> params = new HashMap<>();
    private String pending;
    private SynthesizerListener pendingListener;
    private boolean ready;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "iflytek");
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (listener != null) listener.onInit(ready ? 0 : status);
                if (ready && pending != null) startSpeaking(pending, pendingListener);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        if (key.equals("speed")) tts.setSpeechRate(Integer.parseInt(value) / 50f);
        if (key.equals("volume")) params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(Integer.parseInt(value) / 100f));
        return true;
    }

    /** Text given before the engine is ready, and refused by it, is spoken once it is. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String id) {
                    listener.onSpeakBegin();
                }

                @Override
                public void onDone(String id) {
                    listener.onCompleted(null);
                }

                @Override
                public void onError(String id) {
                    // Every failure reports TextToSpeech.ERROR as its code, where iFlytek gives a
                    // code for each kind of failure.
                    listener.onCompleted(new SpeechError(TextToSpeech.ERROR));
                }
            });
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        pending = result != TextToSpeech.SUCCESS && !ready ? text : null;
        pendingListener = listener;
        // A refused call returns TextToSpeech's negative code, not one of iFlytek's error codes.
        return result == TextToSpeech.SUCCESS ? 0 : result;
    }
}
