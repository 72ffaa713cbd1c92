/*
 * Builds a read-only preview of one recommended scene and, on confirm, asks the cloud to add it.
 * onCreate reads the scene, flattens the condition names and action device names of all its rules
 * into two simple lists, and wires the confirm button. onConfirmClick then picks device ids from
 * the user's devices and sends them with the scene id through SceneApi.startSceneTemp. The binding
 * and scene fields are set in onCreate and read in onConfirmClick.
 */
package com.calsalio.slznapp.fragment.scenario;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.tortanex.sdk.sceneapi.SceneApi;
import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.databinding.ActivityAddRecommendSceneBinding;
import com.calsalio.slznapp.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one recommended scene (passed by RecommendScenarioFragment as the SceneBean under
 * "key.scene.id") with its conditions and actions, and adds it to the user's scenes with the
 * user's devices of each product the scene needs. RESULT_OK tells the list to reload.
 */
public class AddRecommendSceneActivity extends AppCompatActivity {
    private ActivityAddRecommendSceneBinding binding;
    private SceneBean scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddRecommendSceneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This is null when the starter put nothing under this key.
        scene = (SceneBean) getIntent().getSerializableExtra("key.scene.id");
        binding.iconBack.setOnClickListener(v -> finish());
        // Without a scene there is nothing to show or add. The return skips the rest of onCreate,
        // so the confirm listener is never set, and onConfirmClick can rely on scene being
        // non-null.
        if (scene == null) {
            finish();
            return;
        }
        binding.nameText.setText(scene.getSceneName());
        binding.summary.setText(scene.getSummary());
        // A null or empty picture address leaves the logo with its layout image.
        if (!TextUtils.isEmpty(scene.getPictureUrl())) {
            binding.logo.setImageURI(scene.getPictureUrl());
        }
        List<String> conditions = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        // Rules and their condition and action lists may each be null, and a null list adds
        // nothing, so a scene without rules shows two empty lists. Entries from all rules go into
        // one list each, in rule order.
        if (scene.getUserRules() != null) {
            for (SceneBean.UserRule rule : scene.getUserRules()) {
                if (rule.getUserConditionInstances() != null) {
                    for (SceneBean.UserConditionInstance condition : rule.getUserConditionInstances()) {
                        conditions.add(condition.getConditionName());
                    }
                }
                if (rule.getUserActions() != null) {
                    for (SceneBean.UserAction action : rule.getUserActions()) {
                        // Each action is listed by the device it acts on, not by what it does.
                        actions.add(action.getDeviceName());
                    }
                }
            }
        }
        binding.conditionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conditions));
        binding.actionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, actions));
        // The logical operator between conditions only matters with two or more, so one condition
        // hides it and three show it.
        binding.conditionLogicalOperation.setVisibility(conditions.size() > 1 ? View.VISIBLE : View.GONE);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * The first of the user's devices of each needed product goes with the request; a product the
     * user does not have is left out and the server decides.
     */
    private void onConfirmClick(View v) {
        List<String> deviceIds = new ArrayList<>();
        if (scene.getSceneDeviceVOList() != null) {
            DeviceModel deviceModel = new DeviceModel();
            for (SceneBean.SceneDeviceVOListItem item : scene.getSceneDeviceVOList()) {
                // Two scene items with the same product both look up, and add, the same first
                // device.
                List<DeviceModel.DeviceData> devices = deviceModel.getDevicesByProductId((int) item.getProductId());
                // With no device of this product nothing is added, so the array can be shorter
                // than the scene's device list; three products of which the user owns one give one
                // id.
                if (!devices.isEmpty()) {
                    deviceIds.add(devices.get(0).getDevice().getDeviceId());
                }
            }
        }
        // The button stays disabled until an answer or error arrives, so a second tap can't send
        // the request again. Both callbacks enable it again.
        binding.confirmButton.setEnabled(false);
        new SceneApi().startSceneTemp((int) scene.getSceneId(), deviceIds.toArray(new String[0])).subscribe(
                result -> {
                    binding.confirmButton.setEnabled(true);
                    // A null result, or one that is not ok, counts as failure. Only success
                    // finishes the screen with RESULT_OK.
                    if (result != null && result.isOk()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // The server's message is shown when there is a result, and a null result
                        // falls back to the generic failure text.
                        Toast.makeText(this, result == null ? getString(R.string.execution_failed) : result.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Errors are logged, then shown with the same text as a null result.
                    binding.confirmButton.setEnabled(true);
                    Logc.error("add recommended scene failed: " + throwable);
                    Toast.makeText(this, R.string.execution_failed, Toast.LENGTH_SHORT).show();
                });
    }
}
