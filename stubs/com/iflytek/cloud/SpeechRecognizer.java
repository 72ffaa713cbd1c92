/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech engine exists here:
 * the recognizer is created and keeps its parameters, but every session ends with a "no speech engine" error. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener session;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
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

    public int startListening(RecognizerListener listener) {
        session = listener;
        handler.post(() -> {
            if (session == listener) {
                session = null;
                listener.onError(new SpeechError(SpeechError.ERROR_NO_ENGINE, "no speech engine"));
            }
        });
        return 0;
    }

    public boolean isListening() {
        return session != null;
    }

    public void stopListening() {
        session = null;
    }

    public void cancel() {
        session = null;
    }

    public boolean destroy() {
        session = null;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
