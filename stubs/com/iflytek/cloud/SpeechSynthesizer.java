/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech engine exists here:
 * the synthesizer keeps its parameters, but speaking is refused with the "no speech engine" code. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /** "params" with null clears every parameter, as the SDK does. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Returns the SDK's error code: nothing can be spoken without an engine. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        return SpeechError.ERROR_NO_ENGINE;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void pauseSpeaking() {
        params.put("paused", "true");
    }

    public void resumeSpeaking() {
        params.remove("paused");
    }

    public void stopSpeaking() {
        params.remove("paused");
    }

    public boolean destroy() {
        params.clear();
        return true;
    }
}
