package com.sellarel.mcloud.background.eartemperature;

import android.content.Context;
import android.os.Handler;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.communicate.AudioCommunicater;

import java.util.HashMap;
import java.util.Map;

/**
 * The ear thermometer on the audio jack, over com.dalravik's modem. Its readings come to the
 * handler as the modem's analysed packets (message 1, AnalyzedPackage: function, status and the
 * reading's text), so it needs no data callback.
 */
public class EarTemperatureCommunicater extends AudioCommunicater {

    public EarTemperatureCommunicater(Context context, Handler handler) {
        super(context, handler, null, "EarTemperatureCommunicater");
        onReady();
    }

    @Override
    public void onReady() {
        Map<String, String> config = new HashMap<String, String>();
        config.put(AudioConfigurations.measureTypeKey, "EarTemperatureMachine");
        config.put(AudioConfigurations.showAllKey, String.valueOf(false));
        config.put(AudioConfigurations.saveWaveKey, String.valueOf(false));
        config.put(AudioConfigurations.saveToDbKey, String.valueOf(false));
        config.put(AudioConfigurations.saveResultKey, String.valueOf(false));
        AudioConfigurations.load(config);
    }
}
