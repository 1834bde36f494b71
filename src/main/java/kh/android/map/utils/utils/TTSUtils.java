/*
 * Wraps a speech synthesizer. The constructor creates it with the voice name from preferences,
 * speed 50, volume 100 and the cloud engine, and Start speaks text on a new thread per call.
 */
package kh.android.map.utils.utils;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import kh.android.map.utils.prefs.PrefsUtils;

public class TTSUtils {
    Context context;
    SpeechSynthesizer synthesizer;

    public TTSUtils(Context context) {
        this.context=context;
        synthesizer=SpeechSynthesizer.createSynthesizer(context,null);
        synthesizer.setParameter("voice_name", PrefsUtils.getTTSAudio());
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("volume", "100");
        synthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * Events from speaking go to the given listener; overlapping calls share the one synthesizer.
     */
    public void Start(final String text, final SynthesizerListener listener){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synthesizer.startSpeaking(text,listener);
                }
            }).start();
    }
}
