/*
 * Lets the user pick a remote in a hosted FragmentAcMatch and returns the saved remote's uuid to
 * the caller. Two paths end the screen. One is the MatchingViewModel's selected LiveData
 * delivering a non-null RemoteCtrl. The other is a DownloadCode message with code "03" whose MAC
 * matches the inherited remoteCtrl. Both call saveRemoteAndFinish, which renames the remote to the
 * default virtual-device name, saves it through the Yaokan singleton, puts the saved uuid in the
 * result intent and finishes.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.ActivityYaokanAcMatchBinding;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

public class YaokanAcMatchActivity extends BaseActivity {

    private MatchingViewModel viewModel;

    /**
     * Null values from the LiveData are ignored, so only a real selection closes the screen.
     */
    private void onRemoteCtrlChanged(RemoteCtrl rc) {
        if (rc != null) {
            logInfo("View model changed, save RC and finish. RC name=" + rc.getName());
            saveRemoteAndFinish(rc);
        }
    }

    private void onCodeDownloaded(DeviceResult result) {
        // TextUtils.equals treats two null MACs as equal, so a result and a remote that both lack
        // a MAC still pass. A null inherited remoteCtrl always goes to the warning branch.
        if (remoteCtrl != null && TextUtils.equals(result.getMac(), remoteCtrl.getMac())) {
            logInfo("Download code OK. Start to sync RID=" + result.getRid()  + " to platform.");
            saveRemoteAndFinish(remoteCtrl);
        } else {
            logWarning("ERROR: " + remoteCtrl + ", " + result);
        }
    }

    private void saveRemoteAndFinish(RemoteCtrl data) {
        data.setName(getString(R.string.yk_virtual_device_default_name));
        // The uuid put in the result is read from the object the save returns, not from data.
        RemoteCtrl added = Yaokan.getInstance().saveRemoteCtrl(data);

        Intent intent = new Intent();
        intent.putExtra("event.uuid.downloaded", added.getUuid());
        setResult(0, intent);
        finish();
    }

    @Override
    public void onMessage(MsgType command, YkMessage message) {
        // The base class handles every message first; this override only adds handling for
        // DownloadCode.
        super.onMessage(command, message);

        switch (command) {
            case DownloadCode: {
                DeviceResult result = (DeviceResult) message.getData();
                Logc.debug("<<< " + result.toString());
                String code = result.getCode();

                // Only code "03" triggers the save; any other code is ignored here.
                switch (code) {
                    case "03": {
                        Logger.debug("下载遥控器成功");
                        onCodeDownloaded(result);
                        break;
                    }
                } break;
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to this activity, so any fragment that obtains it from this
        // activity gets the same instance, and its selection reaches onRemoteCtrlChanged.
        viewModel = new ViewModelProvider(this).get(MatchingViewModel.class);
        viewModel.getSelected().observe(this, this::onRemoteCtrlChanged);

        ActivityYaokanAcMatchBinding binding = ActivityYaokanAcMatchBinding.inflate(LayoutInflater.from(this));
        binding.topBar.setBackground(ContextCompat.getColor(this, R.color.yk_background_color));
        binding.topBar.setTitleColor(ContextCompat.getColor(this, R.color.yk_top_bar_color));
        setContentView(binding.getRoot());

        binding.topBar.setTitle(getString(R.string.device_model));
        binding.topBar.setLeftClick(this::onBackClick);

        // On recreation the fragment manager restores the existing fragment, so adding only when
        // bundle is null avoids a second copy in the container.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FragmentAcMatch())
                    .commit();
        }
    }
}
