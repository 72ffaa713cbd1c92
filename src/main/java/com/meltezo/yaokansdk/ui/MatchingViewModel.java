/*
 * Holds the remote chosen during matching as LiveData, created lazily on the first getSelected
 * call so every caller after that shares one instance.
 */
package com.meltezo.yaokansdk.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorlavex.yaokansdk.model.RemoteCtrl;

/**
 * ViewModel for matching process.
 */
public class MatchingViewModel extends ViewModel {
    private MutableLiveData<RemoteCtrl> selected;

    public MutableLiveData<RemoteCtrl> getSelected() {
        if(null == selected) {
            selected = new MutableLiveData<>();
        }
        return selected;
    }
}
