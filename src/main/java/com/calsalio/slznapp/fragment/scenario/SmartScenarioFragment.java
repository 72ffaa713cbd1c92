/*
 * Reuses the scene list with `sceneType` 0 instead of 1. The field is set before
 * `super.onCreateView`, so the first fetch and every later `displayScenes` call filter by it.
 */
package com.calsalio.slznapp.fragment.scenario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SmartScenarioFragment extends ScenarioListFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sceneType = 0;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
