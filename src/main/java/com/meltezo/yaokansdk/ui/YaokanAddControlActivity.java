/*
 * Shows a titled shell screen for adding a control to the inherited deviceBean. It has a back
 * button and a "more" icon that opens DeviceDetailActivity for that device. If no deviceBean is
 * present once the layout is set, the screen logs an error and finishes before wiring the top bar.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.ActivityYaokanControlBinding;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.log.Logc;

public class YaokanAddControlActivity extends BaseActivity {

    private void onMoreClick(View view) {
        openDeviceDetail();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openDeviceDetail() {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", deviceBean);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityYaokanControlBinding binding = ActivityYaokanControlBinding.inflate(LayoutInflater.from(this));
        binding.topBar.setBackground(ContextCompat.getColor(this, R.color.yk_background_color));
        setContentView(binding.getRoot());

        // The content view is already set before this check, so the layout is inflated even on the
        // path that closes at once. The early return keeps the title code from reading a null
        // deviceBean.
        if (deviceBean == null) {
            Logc.error("ERROR! No device bean is specified!");
            finish();
            return;
        }

        binding.topBar.setTitle(deviceBean.getDeviceName() + " Add Control");
        binding.topBar.setLeftClick(this::onBackClick);
        binding.topBar.setRightIcon(R.drawable.yk_iv_more, this::onMoreClick);
    }
}
