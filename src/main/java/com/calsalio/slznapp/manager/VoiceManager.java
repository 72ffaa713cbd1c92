/*
 * Wraps one iFlytek SpeechSynthesizer and one SpeechRecognizer behind a process-wide singleton,
 * and relays their SDK callbacks to the app's SynthesizerResultListener and
 * OnSpeechRecognizerResultListener. initUtility registers the app id with the SDK and belongs
 * before either engine is created. createSynthesizer and createRecognizer, or their init variants,
 * build an engine from the application context and open the shared preferences. speak and
 * startListening read those preferences just before each session to set voice, speed, language and
 * endpoint parameters. Partial recognition results are merged into one growing string per session,
 * and release tears down both engines.
 */
package com.calsalio.slznapp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.log.Logc;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音合成与语音识别管理
 */
public class VoiceManager {
    private static final String TAG = VoiceManager.class.getSimpleName();

    //语音助手APPID
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Private SharedPreferences file that holds the tuning values for both engines; each create
     * method opens it, so one of them must run before speak or startListening.
     */
    private static final String PREFS_NAME = "com.calsalio.appliances";
    //默认使用讯飞小燕
    private String voiceName = "xiaoyan";
    /**
     * Chooses the branch in applySynthesizerParams and is passed straight through as the
     * recognizer engine type; any value other than "cloud" makes the synthesizer use the local
     * engine with an empty voice name.
     */
    private String engineType = "cloud";

    private SpeechSynthesizer synthesizer;
    private SynthesizerResultListener synthesizerResultListener;

    /**
     * Receives the synthesizer's asynchronous init result; a code of 0 counts as success, and the
     * raw code is passed along either way so failures can be logged.
     */
    private InitListener synthesizerInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Logc.debug(TAG, "InitListener init() code = " + code);
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onInit3(code == 0, code);
            }
        }
    };

    /**
     * Passed to every startSpeaking call; each SDK callback is relayed unchanged and is silently
     * dropped while no result listener is set.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onSpeakBegin2();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onBufferProgress2(percent, beginPos, endPos, info);
            }
        }

        @Override
        public void onSpeakPaused() {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onSpeakPaused2();
            }
        }

        @Override
        public void onSpeakResumed() {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onSpeakResumed2();
            }
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onSpeakProgress2(percent, beginPos, endPos);
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onCompleted2(error);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            if (synthesizerResultListener != null) {
                synthesizerResultListener.onEvent3(eventType, arg1, arg2, bundle);
            }
        }
    };

    /**
     * Uses the application context so no Activity is held by the SDK utility that both engines
     * depend on.
     */
    public static void initUtility(@NonNull Context context) {
        SpeechUtility.createUtility(context.getApplicationContext(), "appid=" + APP_ID);
    }

    /**
     * Readiness is reported later through synthesizerInitListener, not by this call; opening the
     * preferences here is what lets speak read its settings. Returns the singleton so calls can be
     * chained.
     */
    public VoiceManager createSynthesizer(@NonNull Context context) {
        context = context.getApplicationContext();
        synthesizer = SpeechSynthesizer.createSynthesizer(context, synthesizerInitListener);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public VoiceManager initSynthesizer(@NonNull Context context, @NonNull SynthesizerResultListener listener) {
        createSynthesizer(context);
        setSynthesizerResultListener(listener);
        return instance;
    }


    /**
     * Reapplies every synthesis parameter before each utterance, so changed settings take effect
     * on the next call. Empty text or a missing synthesizer is logged and ignored; otherwise a
     * startSpeaking return of 0 triggers onSpeakStart and any other code goes to onStartFailed.
     */
    public void speak(@NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            Logc.e(TAG, "text is null");
            return;
        }

        if (synthesizer == null || synthesizerListener == null) {
            Logc.e(TAG, "尚未初始化SynthesizerListener");
            return;
        }
        applySynthesizerParams();
        int code = synthesizer.startSpeaking(text, synthesizerListener);
        if (synthesizerResultListener != null) {
            if (code == 0) {
                synthesizerResultListener.onSpeakStart();
            } else {
                synthesizerResultListener.onStartFailed(code);
            }
        }
    }

    private void applySynthesizerParams() {
        // Setting params to null clears everything set for the previous utterance before the new
        // values are written.
        synthesizer.setParameter("params", null);
        if (engineType.equals("cloud")) {
            synthesizer.setParameter("engine_type", "cloud");
            synthesizer.setParameter("voice_name", voiceName);
            // Speed, pitch and volume are read as strings, each defaulting to "50", and only the
            // cloud engine receives them.
            synthesizer.setParameter("speed", preferences.getString("speed_preference", "50"));
            synthesizer.setParameter("pitch", preferences.getString("pitch_preference", "50"));
            synthesizer.setParameter("volume", preferences.getString("volume_preference", "50"));
        } else {
            synthesizer.setParameter("engine_type", "local");
            synthesizer.setParameter("voice_name", "");
        }
        // Stream type defaults to "3"; this and the following output settings apply to both
        // engines, and the synthesized audio is also written as a wav file under msc on external
        // storage.
        synthesizer.setParameter("stream_type", preferences.getString("stream_preference", "3"));
        synthesizer.setParameter("request_audio_focus", "true");
        synthesizer.setParameter("audio_format", "wav");
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * Pause, resume and stop forward to the synthesizer and do nothing before createSynthesizer or
     * after destroySynthesizer.
     */
    public void pauseSpeaking() {
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
        }
    }

    public void resumeSpeaking() {
        if (synthesizer != null) {
            synthesizer.resumeSpeaking();
        }
    }

    public void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    /**
     * Stops playback before destroying the engine, then nulls the field so speak logs and returns
     * and isSpeaking reports false until createSynthesizer runs again.
     */
    public void destroySynthesizer() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
    }

    public boolean isSpeaking() {
        return synthesizer != null && synthesizer.isSpeaking();
    }

    public SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /**
     * Replaces any earlier listener; synthesizer events raised while no listener is set are lost.
     */
    public VoiceManager setSynthesizerResultListener(@NonNull SynthesizerResultListener listener) {
        synthesizerResultListener = listener;
        return instance;
    }

    ///////语音识别///////

    private SpeechRecognizer recognizer;
    private OnSpeechRecognizerResultListener recognizerResultListener;
    /**
     * Shared by both engines and assigned by each create method from the same file, so either one
     * is enough for both parameter methods.
     */
    private SharedPreferences preferences;

    /**
     * Recognizer counterpart of createSynthesizer; readiness arrives later through
     * recognizerInitListener, which is what updates isInitialized.
     */
    public VoiceManager createRecognizer(@NonNull Context context) {
        context = context.getApplicationContext();
        recognizer = SpeechRecognizer.createRecognizer(context, recognizerInitListener);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Same steps as createRecognizer, followed by installing the result listener.
     */
    public VoiceManager initRecognizer(@NonNull Context context, @NonNull OnSpeechRecognizerResultListener listener) {
        context = context.getApplicationContext();
        // 创建SpeechRecognizer对象
        recognizer = SpeechRecognizer.createRecognizer(context, recognizerInitListener);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setRecognizerResultListener(listener);
        return instance;
    }

    /**
     * Reflects only the recognizer's last init callback; it stays false until that callback
     * reports code 0 and says nothing about the synthesizer.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Clears the merged text of the previous session, reapplies recognition parameters and starts
     * capture. createRecognizer or initRecognizer must have run first. The SDK return code is
     * kept, and the listener hears success only when it is 0.
     */
    public void startListening() {
        resultMap.clear();
        applyRecognizerParams();
        recognizeResultCode = recognizer.startListening(recognizerListener);
        if (recognizerResultListener != null) {
            recognizerResultListener.onListeningStarted(recognizeResultCode == 0);
        }
    }

    /**
     * Ends recording but lets the engine return results for audio already captured, whereas
     * cancelListening discards the session and acts only while listening is in progress.
     */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void cancelListening() {
        if (recognizer != null && recognizer.isListening()) {
            recognizer.cancel();
        }
    }

    /**
     * Cancels, stops and destroys in that order, then nulls the field so stopListening and
     * cancelListening become no-ops.
     */
    public void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.stopListening();
            recognizer.destroy();
            recognizer = null;
        }
    }

    public SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /**
     * Frees both engines; each needs its create method again before further use.
     */
    public void release() {
        releaseRecognizer();
        destroySynthesizer();
    }

    /**
     * 参数设置
     */
    public void applyRecognizerParams() {
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置识别引擎
        recognizer.setParameter("engine_type", engineType);
        // 设置返回结果为json格式
        recognizer.setParameter("result_type", "json");

        // 设置语言
        String lag = preferences.getString("iat_language_preference",
                "mandarin");
        // Only "en_us" selects English; every other stored value, including the default
        // "mandarin", selects zh_cn and is sent on as the accent.
        if ("en_us".equals(lag)) {
            // 设置语言
            recognizer.setParameter("language", "en_us");
        } else {
            // 设置语言
            recognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            recognizer.setParameter("accent", lag);
        }

        // 设置语音前端点
        recognizer.setParameter("vad_bos",
                preferences.getString("iat_vadbos_preference", "10000"));
        // 设置语音后端点
        recognizer.setParameter("vad_eos",
                preferences.getString("iat_vadeos_preference", "2000"));
        // 设置标点符号
        recognizer.setParameter("asr_ptt",
                preferences.getString("iat_punc_preference", "0"));
        // 设置音频格式和保存路径
        recognizer.setParameter("audio_format",
                "wav");
        // Endpoint timeouts (vad_bos 10000 and vad_eos 2000 milliseconds by default) and the
        // punctuation flag are read as strings above, and the captured audio is saved as wav under
        // msc on external storage.
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    // 用HashMap存储听写结果
    private HashMap<String, String> resultMap = new LinkedHashMap<>();

    /**
     * Set only by recognizerInitListener, to true when the recognizer's init code is 0.
     */
    private boolean initialized = false;
    /**
     * Return code of the last startListening call; 0 means the session started.
     */
    private int recognizeResultCode = 0;

    private InitListener recognizerInitListener = new InitListener() {

        @Override
        public void onInit(int i) {
            initialized = i == 0;
            if (recognizerResultListener != null) {
                recognizerResultListener.onInit2(initialized);
            }
        }
    };

    /**
     * Relays recognizer callbacks; onResult first merges the new fragment, so the listener
     * receives both the full text so far and the raw SDK result.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            if (recognizerResultListener != null) {
                recognizerResultListener.onBeginOfSpeech2();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (recognizerResultListener != null) {
                recognizerResultListener.onError3(speechError);
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (recognizerResultListener != null) {
                recognizerResultListener.onEndOfSpeech2();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The merge runs even without a listener, so the session text stays complete if a
            // listener is attached mid-session.
            String text = appendResult(recognizerResult);
            if (recognizerResultListener != null) {
                recognizerResultListener.onResultText(text, b);
                recognizerResultListener.onResult2(recognizerResult, b);
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (recognizerResultListener != null) {
                recognizerResultListener.onVolumeChanged2(i, bytes);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            if (recognizerResultListener != null) {
                recognizerResultListener.onEvent2(eventType, arg1, arg2, bundle);
            }
        }
    };

    /**
     * Fragments are keyed by their sn field in a LinkedHashMap, so the text is rebuilt in
     * first-arrival order, and a fragment that repeats an sn replaces the earlier text in its old
     * place. Example: sn 1 brings "打开" and sn 2 brings "空调", so the second call returns "打开空调". If
     * the JSON cannot be parsed, sn stays null and the fragment is stored under the null key.
     */
    private String appendResult(RecognizerResult result) {
        String content = extractWords(result.getResultString());
        // 转成json获取sn字段
        String sn = null;
        try {
            JSONObject object = new JSONObject(result.getResultString());
            sn = object.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将听写结果存储在HashMap中
        resultMap.put(sn, content);

        StringBuilder builder = new StringBuilder();
        for (String key : resultMap.keySet()) {
            builder.append(resultMap.get(key));
        }

        return builder.toString();
    }

    /**
     * 解析json
     *
     * @param data json
     */
    private String extractWords(String data) {
        // Concatenates the first candidate word ("w" of cw[0]) from each entry of the ws array. A
        // parse error stops the loop and returns the words gathered so far, which may be empty.
        StringBuilder words = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(data);
            JSONObject result = new JSONObject(tokener);
            JSONArray array = result.getJSONArray("ws");

            for (int i = 0; i < array.length(); i++) {
                words.append(array.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return words.toString();
    }

    ///////语音识别///////


    public interface SynthesizerResultListener {

        /**
         * Called synchronously from speak when startSpeaking returns 0; onStartFailed receives any
         * other return code.
         */
        void onSpeakStart();

        void onStartFailed(int code);

        void onSpeakBegin2();

        void onEvent3(int type, int code, int info, Bundle data);

        void onCompleted2(SpeechError error);

        void onBufferProgress2(int percent, int beginPos, int endPos, String s);

        void onSpeakPaused2();

        void onSpeakResumed2();

        void onSpeakProgress2(int percent, int beginPos, int endPos);

        void onInit3(boolean success, int code);
    }

    public interface OnSpeechRecognizerResultListener {
        void onInit2(boolean success);

        /**
         * Receives the whole merged text of the current session, not only the newest fragment;
         * isLast is the SDK's last-result flag.
         */
        void onResultText(String text, boolean isLast);

        void onError3(SpeechError error);

        void onEvent2(int type, int code, int info, Bundle data);

        void onEndOfSpeech2();

        void onBeginOfSpeech2();

        void onVolumeChanged2(int volume, byte[] data);

        void onResult2(RecognizerResult result, boolean isLast);

        /**
         * Called synchronously from startListening with whether the SDK return code was 0.
         */
        void onListeningStarted(boolean success);
    }

    /**
     * No-op implementation, so callers can override only the recognizer callbacks they need.
     */
    public static class SimpleOnSpeechRecognizerResultListener implements VoiceManager.OnSpeechRecognizerResultListener {

        @Override
        public void onInit2(boolean success) {

        }

        @Override
        public void onResultText(String text, boolean isLast) {

        }

        @Override
        public void onError3(SpeechError error) {

        }

        @Override
        public void onEvent2(int type, int code, int info, Bundle data) {

        }

        @Override
        public void onEndOfSpeech2() {

        }

        @Override
        public void onBeginOfSpeech2() {

        }

        @Override
        public void onVolumeChanged2(int volume, byte[] data) {

        }

        @Override
        public void onResult2(RecognizerResult result, boolean isLast) {

        }

        @Override
        public void onListeningStarted(boolean success) {

        }
    }

    /**
     * No-op base for synthesis callbacks, used the same way as the recognizer one.
     */
    public static class SimpleSynthesizerResultListener implements SynthesizerResultListener {

        @Override
        public void onSpeakStart() {

        }

        @Override
        public void onStartFailed(int code) {

        }

        @Override
        public void onSpeakBegin2() {

        }

        @Override
        public void onEvent3(int type, int code, int info, Bundle data) {

        }

        @Override
        public void onCompleted2(SpeechError error) {

        }

        @Override
        public void onBufferProgress2(int percent, int beginPos, int endPos, String s) {

        }

        @Override
        public void onSpeakPaused2() {

        }

        @Override
        public void onSpeakResumed2() {

        }

        @Override
        public void onSpeakProgress2(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onInit3(boolean success, int code) {

        }
    }
    /**
     * Passing null stops all recognizer events from being relayed, since every callback checks for
     * it.
     */
    public VoiceManager setRecognizerResultListener(OnSpeechRecognizerResultListener listener) {
        recognizerResultListener = listener;
        return instance;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile VoiceManager instance;

    private VoiceManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }
}
