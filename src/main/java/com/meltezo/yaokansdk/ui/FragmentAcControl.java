/*
 * Drives the air-conditioner control screen. onCreateView takes the ControlViewModel shared across
 * the activity, parses the remote's air command set and wires the buttons in initViews. Each
 * button builds a command map from the latest RunData with ControlData.GenerateMapUtils and sends
 * it through the host's MQTT delegate. Results are only logged, except a successful temperature
 * change, which updates the view model. onRunDataReceived accepts only data for this remote's rid,
 * enables the controls on the first arrival, seeds the preset temperature and refreshes the icons
 * and the enabled state of the temperature buttons.
 */
package com.meltezo.yaokansdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.YkFragmentAirControlDetailBinding;
import com.meltezo.yaokansdk.protocol.ControlData;
import com.meltezo.yaokansdk.protocol.RunData;
import com.meltezo.yaokansdk.protocol.YkAirCmd;
import com.meltezo.yaokansdk.utils.LogUtils;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

/**
 * The main control UI for AC
 */
public class FragmentAcControl extends BaseMqttFragment implements MessageListener {
    private String rid;
    /**
     * Latest accepted device state; null until the first matching run data arrives, and the
     * command methods read it directly.
     */
    private RunData runData;
    private YkAirCmd airCmd;

    private ControlViewModel viewModel;

    YkFragmentAirControlDetailBinding binding;

    private void onTempUpClick(View view) {
        adjustTemp(+1);
    }

    private void onPowerClick(View view) {
        togglePower();
    }

    private void onModeClick(View view) {
        switchMode();
    }

    private void onWindSpeedClick(View view) {
        switchWindSpeed();
    }

    private void onWindVerticalClick(View view) {
        switchWindVertical();
    }

    private void onWindHorizontalClick(View view) {
        switchWindHorizontal();
    }

    private void onPowerOnClick(View view) {
        setPowerState(1);
    }

    private void onPowerOffClick(View view) {
        setPowerState(0);
    }

    private void onTemperatureChanged(Integer temperatureValue) {
        // Only values from 16 to 30 are shown, so the -1 startup value leaves the preset text as
        // it is.
        if ((16 <= temperatureValue) && (temperatureValue <= 30)) {
            binding.temperaturePreset.setText(String.valueOf(temperatureValue));
        }

        if (runData != null) {
            // Targets are passed as offsets from the device's reported temperature, because
            // isTempInRange adds that temperature back: preset 25 with device 24 gives 0 and 2,
            // checked as 24 and 26.
            updateTempButton(binding.temperatureReduceBtn, temperatureValue - 1 - runData.getTemp());
            updateTempButton(binding.temperatureAddBtn, temperatureValue + 1 - runData.getTemp());
        }
    }

    /**
     * Send the command to set the power state to the given value
     *
     * @param value 1:on; 0:off
     */
    private void setPowerState(int value) {
        sendCommand(ControlData.GenerateMapUtils.setPower(runData, value), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set power mode=" + value + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set power mode=" + value + " ERROR:" + throwable.getMessage());
            }

            @Override
            public void onSucess() {
                logToActivity("Set power mode=" + value + " OK");
            }
        });
    }

    private void initViews() {
        // The two button labels are glyphs from this asset font, so they show correctly only with
        // the typeface set.
        Typeface fontType = Typeface.createFromAsset(requireContext().getAssets(), "iconfont.ttf");
        binding.temperatureReduceBtn.setTypeface(fontType);
        binding.temperatureReduceBtn.setText("\ue642");
        binding.temperatureAddBtn.setTypeface(fontType);
        binding.temperatureAddBtn.setText("\ue625");

        // Controls start disabled because their handlers need runData, which arrives only with the
        // first run data.
        setControlsEnabled(false);

        binding.temperatureReduceBtn.setOnClickListener(this::onTempDownClick);
        binding.temperatureAddBtn.setOnClickListener(this::onTempUpClick);

        binding.powerBtn.setOnClickListener(this::onPowerClick);

        binding.modeBtn.setOnClickListener(this::onModeClick);
        binding.airQuantityBtn.setOnClickListener(this::onWindSpeedClick);
        binding.windDirectionBtn.setOnClickListener(this::onWindVerticalClick);
        binding.roughWindsBtn.setOnClickListener(this::onWindHorizontalClick);

        binding.ibPowerOn.setOnClickListener(this::onPowerOnClick);
        binding.ibPowerOff.setOnClickListener(this::onPowerOffClick);

        // Observed with the view lifecycle, so updates stop when the view is destroyed, even if
        // the fragment lives on.
        viewModel.getTemperature().observe(getViewLifecycleOwner(), this::onTemperatureChanged);

        // Any failure, such as a missing or unparsable extra, is treated as no startup data and
        // only logged.
        try {
            RunData startupRunData = RunData.parse(requireActivity().getIntent().getStringExtra("key.run.data"));
            logInfo("Got run data from startup intent:" + startupRunData);
            if (startupRunData != null) {
                onRunDataReceived(startupRunData);
            }
        } catch (Exception e) {
            logInfo("No run data from startup intent.");
        }
    }

    private void adjustTemp(final int delta) {
        int temp = 0;
        if (viewModel.getTemperature().getValue() != null) {
            // The new value is based on the view model, not on the device, so repeated taps before
            // a reply all start from the same value.
            temp = viewModel.getTemperature().getValue() + delta;
        } else {
            LogUtils.logError("ERROR: something wrong, temperature value in view model not initialized. Fall back to current run data");
            temp = runData.getTemp() + delta;
        }

        // This fixed 16 to 30 check is separate from the per-mode range in isTempInRange; for
        // example 30 plus 1 gives 31, which shows a tip and sends nothing.
        if (temp < 16 || temp > 30) {
            showTips(getString(R.string.yk_temperature_out_of_range));
            return;
        }
        final int newTemp = temp;

        sendCommand(ControlData.GenerateMapUtils.setTemp(runData, newTemp), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set temp=" + newTemp + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set temp=" + newTemp + " ERROR:" + throwable.getMessage());
            }

            @Override
            public void onSucess() {
                logToActivity("Set temp=" + newTemp + " OK");

                // The preset changes only after the device accepts the command, which in turn
                // triggers onTemperatureChanged.
                viewModel.getTemperature().setValue(newTemp);
            }
        });
    }

    /**
     * Send command to MQTT to switch to AC's next mode
     */
    private void switchMode() {
        // The next mode is worked out by the parsed command set from the current mode; it needs
        // both airCmd and runData to be present.
        final int newMode = airCmd.getNextMode(runData.getMode(), 1);
        sendCommand(ControlData.GenerateMapUtils.setNextMode(runData, newMode), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set mode FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set mode ERROR:" + throwable);
            }

            @Override
            public void onSucess() {
                logToActivity("Set mode OK");
            }
        });
    }

    /**
     * Send command to MQTT to turn on/off AC
     */
    private void togglePower() {
        // A state of 1 sends off (0); any other value sends on (1).
        final int powerMode = runData.getPowerState() == 1 ? 0 : 1;
        setPowerState(powerMode);
    }

    /**
     * Send command to MQTT to switch AC's wind horizontal status
     */
    private void switchWindHorizontal() {
        sendCommand(ControlData.GenerateMapUtils.setNextWindHorizontal(runData), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind horizontal FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind horizontal ERROR:" + throwable);
            }

            @Override
            public void onSucess() {
                logToActivity("Set wind horizontal OK");
            }
        });
    }

    /**
     * Send command to MQTT to switch wind speed
     */
    private void switchWindSpeed() {
        sendCommand(ControlData.GenerateMapUtils.setNextWindSpeed(runData,
                airCmd.getNextSpeed(runData.getWindSpeed(), 1, airCmd.getAttribute(runData.getMode()))), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind speed FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind speed ERROR:" + throwable);
            }

            @Override
            public void onSucess() {
                logToActivity("Set wind speed OK");
            }
        });
    }

    private void switchWindVertical() {
        sendCommand(ControlData.GenerateMapUtils.setNextWindVertical(runData), new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind vertical FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind vertical ERROR:" + throwable);
            }

            @Override
            public void onSucess() {
                logToActivity("Set wind vertical OK");
            }
        });
    }

    private void updateIconState(@NonNull ImageView imageView, @DrawableRes int resId, Button button) {
        // A resId of -1003 hides the icon and greys out the paired button; any other value shows
        // the image, and the button is not changed here.
        if (resId == -1003) {
            imageView.setVisibility(View.INVISIBLE);
            if (button != null) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.yk_ctrl_non_ok);
                button.setTextColor(ContextCompat.getColor(requireActivity(), R.color.trans_33));
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }
    }

    private boolean isTempInRange(int delta) {
        try {
            // The first and last entries of the mode's temperature array act as the bounds: with
            // bounds 16 and 30, a device value of 24 and a delta of 1, it checks 25 and returns
            // true.
            int[] tempRange = airCmd.getAttribute(runData.getMode()).temperature;
            int temp = delta + runData.getTemp();
            return tempRange[0] <= temp && temp <= tempRange[tempRange.length - 1];
        } catch (Exception e) {
            // Any exception, such as missing airCmd or runData, a mode without attributes or an
            // empty array, counts as out of range and disables the button.
            return false;
        }
    }

    private void setControlsEnabled(boolean enabled) {
        binding.modeBtn.setEnabled(enabled);
        binding.airQuantityBtn.setEnabled(enabled);
        binding.windDirectionBtn.setEnabled(enabled);
        binding.roughWindsBtn.setEnabled(enabled);
        binding.powerBtn.setEnabled(enabled);
        binding.temperatureReduceBtn.setEnabled(enabled);
        binding.temperatureAddBtn.setEnabled(enabled);
    }

    private void onTempDownClick(View view) {
        adjustTemp(-1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run first: it captures the host activity that getRemoteCtrl reads from.
        super.onCreateView(inflater, container, savedInstanceState);

        // Scoped to the activity, so the preset survives view rebuilds and is shared with any
        // other fragment there.
        viewModel = new ViewModelProvider(requireActivity()).get(ControlViewModel.class);

        rid = getRemoteCtrl().getRid();
        airCmd = YkAirCmd.parse(getRemoteCtrl().getAirCmdString());
        logInfo("Current remote air commands:" + airCmd);
        // finish is only requested; the view is still inflated and returned, and initViews runs
        // with a null airCmd.
        if (airCmd == null) {
            showTips(getString(R.string.yk_invalid_remote_config));
            activity.finish();
        }

        binding = YkFragmentAirControlDetailBinding.inflate(inflater, container, false);
        initViews();

        return binding.getRoot();
    }

    private void updateTempButton(@NonNull TextView button, int targetTemp) {
        boolean isValid = isTempInRange(targetTemp);
        // The enabled state and text colour are written only when the state actually changes.
        if (button.isEnabled() != isValid) {
            button.setEnabled(isValid);
            button.setTextColor(ContextCompat.getColor(requireContext(), isValid ? R.color.white : R.color.trans_33));
        }
    }

    @Override
    public void onRunDataReceived(@NonNull RunData runData) {
        super.onRunDataReceived(runData);

        // Run data for other remotes reaches this fragment too and is ignored here.
        if (!TextUtils.equals(runData.getRid(), getRemoteCtrl().getRid())) {
            logInfo("Skip rid=" + runData.getRid() + ", expected=" + getRemoteCtrl().getRid());
            return;
        }

        logInfo("Temperature in run data:" + runData.getTemp() + ", json=" + runData.toJson());

        // The first accepted data is the point where the controls become usable.
        if (this.runData == null) { // First data received
            this.runData = runData;
            setControlsEnabled(true);
        } else {
            this.runData = runData;
        }

        // The device temperature is copied only while the preset is unset or negative, so later
        // reports do not overwrite a value the user has set.
        if (viewModel.getTemperature().getValue() == null || viewModel.getTemperature().getValue() < 0) {
            viewModel.getTemperature().setValue(runData.getTemp());
        }

        this.updateIconState(binding.modeTv, runData.getIconResMode(), binding.modeBtn);
        this.updateIconState(binding.airQuantityTv, runData.getIconResWindSpeed(), binding.airQuantityBtn);
        this.updateIconState(binding.windDirectionTv, runData.getIconResWindVertical(), binding.windDirectionBtn);
        this.updateIconState(binding.windLeftBtn, runData.getIconResWindHorizontal(), binding.roughWindsBtn);

        // A value of -1001 leaves the text untouched, and 0 is shown as "--".
        if (runData.getTemp() != -1001) {
            binding.temperatureTv.setText(runData.getTemp() == 0 ? "--" : String.valueOf(runData.getTemp()));    // Temperature 0 is shown as "--"
        }

        // Offsets of -1 and +1 are taken from the device temperature here, while
        // onTemperatureChanged takes them from the preset, so the two can set the buttons
        // differently.
        updateTempButton(binding.temperatureReduceBtn, -1);
        updateTempButton(binding.temperatureAddBtn, +1);
    }

    /**
     * Messages from the Yaokan listener are ignored on this screen.
     */
    @Override
    public void onMessage(MsgType type, YkMessage msg) {
    }

}
