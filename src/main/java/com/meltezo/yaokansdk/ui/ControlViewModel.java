/*
 * Holds the preset temperature as LiveData, created on first access with -1 to mean no value yet,
 * and shifts it by a delta, for example 24 plus -1 gives 23.
 */
package com.meltezo.yaokansdk.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meltezo.yaokansdk.utils.LogUtils;

/**
 * A ViewModel to hold the states of the view
 */
public class ControlViewModel extends ViewModel {
    private MutableLiveData<Integer> temperature;

    @NonNull
    public MutableLiveData<Integer> getTemperature() {
        // Lazy creation means every caller, including adjustTemperature, sees the same instance.
        if (temperature == null) {
            temperature = new MutableLiveData<>();
            temperature.setValue(-1);
        }

        return temperature;
    }

    public void adjustTemperature(int value) {
        // Unboxing null would throw, so a null value is only reported and left unchanged.
        if (getTemperature().getValue() == null) {
            LogUtils.logAssert("Null value in temperature. Something's wrong!");
        }
        else {
            getTemperature().setValue(getTemperature().getValue() + value);
        }
    }
}
