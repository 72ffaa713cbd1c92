/*
 * Runs the control screen for an air-conditioner sub-device: it shows the latest RunData report
 * and turns button taps into command maps sent through sendCommand. Each control handler first
 * passes the checks in isClickAllowed and canControl, then changes the local runData, builds a map
 * from ControlData.GenerateMapUtils and sends it. While a command is in flight, the freezing flag
 * blocks both incoming reports and new taps. On success the screen is redrawn from the locally
 * changed runData rather than from a device report, and onRunDataReceived is the single place that
 * copies RunData into the views.
 */
package com.meltezo.yaokansdk.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.YkFragmentAirControlDetailNewBinding;
import com.meltezo.yaokansdk.protocol.ControlData;
import com.meltezo.yaokansdk.protocol.RunData;
import com.meltezo.yaokansdk.protocol.YkAirCmd;
import com.calsalio.basic.utils.ScreenUtils;
import com.meltezo.yaokansdk.utils.RunDataStore;
import com.meltezo.yaokansdk.widget.LoadingDialog;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.Map;

/**
 * 空调子设备控制页
 */

public class FragmentAcControlSubDevice extends BaseMqttFragment implements MessageListener {

    /**
     * View binding inflated in onCreateView; it must exist before initView runs, because initView
     * can call onRunDataReceived, which writes into these views.
     */
    YkFragmentAirControlDetailNewBinding binding;
    /**
     * Latest accepted report, null until the first one with a matching rid arrives; handlers that
     * dereference it are only reached after isClickAllowed has rejected the null case.
     */
    private RunData runData;
    /**
     * Source of the temperature to apply after a mode switch; stays null when the host activity is
     * not a BaseActivity, and switchMode checks for that.
     */
    RunDataStore tempHelper;
    /**
     * Rid of the bound remote control, captured once in onCreateView.
     */
    private String remoteRid;
    /**
     * 是否冻结控制，冻结控制期间不会解析上报数据
     */
    private boolean freezing = false;
    /**
     * Command capabilities of the remote; onCreateView falls back to YkAirCmd.getDefault(), so it
     * is non-null once the view exists.
     */
    private YkAirCmd airCmd;
    /**
     * Uptime in milliseconds of the last tap, rejected taps included, used by the 350 ms debounce
     * in isClickAllowed.
     */
    private long lastClickTime = 0;


    /**
     * Checks whether the current temperature plus delta stays inside the current mode's
     * temperature list, using its first and last entries as the bounds; for a list from 16 to 30
     * with temp 30 and delta +1, 31 fails and the add button is greyed.
     */
    private boolean isTemperatureValid(int delta) {
        try {
            int[] temperatures = airCmd.getAttribute(runData.getMode()).temperature;
            int temp = runData.getTemp() + delta;
            return temperatures[0] <= temp && temp <= temperatures[temperatures.length - 1];
        } catch (Exception e) {
            // nothing to do
        }
        return false;
    }

    /**
     * Refreshes colours after a report; only the power button's enabled state changes here, and
     * the other buttons keep the enabled state set by setButtonsEnabled.
     */
    private void updateButtons() {
        // A null runData means no report yet, so everything is drawn as powered off and the power
        // button is disabled.
        boolean powerOn = runData != null && runData.getPowerState() == 1;
        if (runData == null) {
            binding.powerBtn.setEnabled(false);
            powerOn = false;
        } else {
            binding.powerBtn.setEnabled(true);
        }
        ColorStateList textColor = ColorStateList.valueOf(getThemeColor(powerOn));
        // setImageTintList needs API 21, so older devices keep the icons' default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.modeBtn.setImageTintList(textColor);
            binding.airQuantityBtn.setImageTintList(textColor);
            binding.windDirectionBtn.setImageTintList(textColor);
            binding.roughWindsBtn.setImageTintList(textColor);
        }
        logInfo("enableButtons, checkTemperature temp=" + (runData == null ? "null" : runData.getTemp()));
        // The temperature buttons are never disabled here; they are only coloured as inactive when
        // the device is off or the next step would leave the allowed range.
        binding.temperatureReduceBtn.setTextColor(getThemeColor(powerOn && isTemperatureValid(-1)));
        binding.temperatureAddBtn.setTextColor(getThemeColor(powerOn && isTemperatureValid(1)));
    }

    /**
     * Sets the enabled state of the mode, wind and power buttons and recolours them; initView
     * calls it with false, and the first accepted report calls it with true.
     */
    private void setButtonsEnabled(boolean enabled) {
        boolean powerOn = enabled && runData != null && runData.getPowerState() == 1;
        ColorStateList textColor = ColorStateList.valueOf(getThemeColor(powerOn));
        binding.modeBtn.setEnabled(enabled);
        binding.airQuantityBtn.setEnabled(enabled);
        binding.windDirectionBtn.setEnabled(enabled);
        binding.roughWindsBtn.setEnabled(enabled);
        binding.powerBtn.setEnabled(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.modeBtn.setImageTintList(textColor);
            binding.airQuantityBtn.setImageTintList(textColor);
            binding.windDirectionBtn.setImageTintList(textColor);
            binding.roughWindsBtn.setImageTintList(textColor);
        }
        logInfo("enableButtons, checkTemperature temp=" + (runData == null ? "null" : runData.getTemp()));
        binding.temperatureReduceBtn.setTextColor(getThemeColor(powerOn && isTemperatureValid(-1)));
        binding.temperatureAddBtn.setTextColor(getThemeColor(powerOn && isTemperatureValid(1)));
    }

    /**
     * Only touches the view when its enabled state actually changes, which avoids redundant
     * recolouring.
     */
    private void updateTemperatureButton(@NonNull TextView textView, int delta) {
        boolean isValid = isTemperatureValid(delta);
        if (textView.isEnabled() != isValid) {
            textView.setEnabled(isValid);
            textView.setTextColor(ContextCompat.getColor(requireContext(),
                    isValid ? R.color.yk_background_color : R.color.yk_disabled_text_color));
        }
        logInfo("enableTemperatureButton, step=" + delta);
    }

    @ColorInt
    private int getThemeColor(boolean powerOn) {
        // Maps the on/off state to one of the two theme colours: the active colour when true and
        // the disabled text colour when false.
        return getResources().getColor(powerOn ? R.color.yk_background_color : R.color.yk_disabled_text_color);
    }

    private void onTempDownClick(View view) {
        if (checkCanControl()) {
            changeTemperature(-1);
        }
    }

    private void onTempUpClick(View view) {
        if (checkCanControl()) {
            changeTemperature(1);
        }
    }

    /**
     * Power is the only control that skips canControl, so it still works while the device is off;
     * the switch is flipped by hand because powerBtn itself is made non-clickable in initView.
     */
    private void onPowerClick(View view) {
        if (isClickAllowed()) {
            logInfo("checkExtra=true, start toggle power");
            binding.powerBtn.setChecked(!binding.powerBtn.isChecked());
            togglePower();
        } else {
            logInfo("checkExtra=false");
        }
    }

    private void onModeClick(View view) {
        if (checkCanControl()) {
            switchMode();
        }
    }

    private void onWindSpeedClick(View view) {
        if (checkCanControl()) {
            switchWindSpeed();
        }
    }

    private void onWindVerticalClick(View view) {
        if (checkCanControl()) {
            switchWindVertical();
        }
    }

    private void onWindHorizontalClick(View view) {
        if (checkCanControl()) {
            switchWindHorizontal();
        }
    }
    /**
     * Sends the power-state map built from runData; the callback only logs the result, and the
     * dialog and refresh are handled by sendCommand.
     */
    private void sendPowerMode(final int mode) {
        sendCommand(ControlData.GenerateMapUtils.setPower(runData,mode), new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set power mode=" + mode + " OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set power mode=" + mode + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set power mode=" + mode + " ERROR:" + throwable.getMessage());
            }
        });
    }

    private void initView() {
        setButtonsEnabled(false);
        binding.temperatureReduceBtn.setOnClickListener(this::onTempDownClick);
        binding.temperatureAddBtn.setOnClickListener(this::onTempUpClick);

        // Taps are routed through the wrapper, so the switch's checked state changes only in
        // onPowerClick or from a report, never from the switch's own toggle.
        binding.powerBtn.setClickable(false);
        binding.powerBtnWrapper.setOnClickListener(this::onPowerClick);
        binding.modeBtn.setOnClickListener(this::onModeClick);
        binding.airQuantityBtn.setOnClickListener(this::onWindSpeedClick);
        binding.windDirectionBtn.setOnClickListener(this::onWindVerticalClick);
        binding.roughWindsBtn.setOnClickListener(this::onWindHorizontalClick);

        // The temperature buttons show glyphs from a bundled icon font instead of text or images.
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "iconfont.ttf");
        binding.temperatureReduceBtn.setTypeface(typeface);
        binding.temperatureReduceBtn.setText("\ue642");
        binding.temperatureAddBtn.setTypeface(typeface);
        binding.temperatureAddBtn.setText("\ue625");

        // Seeds the screen from a RunData JSON passed in the launching intent, so the controls are
        // usable before the first live report; a parse failure is only logged.
        try {
            RunData lastRunData = RunData.parse(requireActivity().getIntent().getStringExtra("key.run.data"));
            logInfo("Got run data from startup intent:" + lastRunData);
            if (lastRunData != null) {
                onRunDataReceived(lastRunData);
            }
        } catch (Exception e) {
            logInfo("No run data from startup intent.");
        }
    }

    /**
     * Rejects any target outside 16 to 30 with a tip before anything is sent; for example temp 26
     * with delta -1 sends 25.
     */
    private void changeTemperature(int delta) {
        final int temp = runData.getTemp() + delta;
        if (temp < 16 || temp > 30) {
            showTips(getString(R.string.yk_temperature_out_of_range));
            return;
        }
        // The map is built before runData is updated, and the new value is passed explicitly;
        // runData is then changed locally so the post-success redraw shows the new temperature.
        final Map<String, Object> temperatureMap = ControlData.GenerateMapUtils.setTemp(runData, temp);
        runData.setTemp(temp);
        sendCommand(temperatureMap, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set temp=" + temp + " OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set temp=" + temp + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set temp=" + temp + " ERROR:" + throwable.getMessage());
            }
        });
    }

    /**
     * Advances one step through the remote's mode list, then replaces the temperature with
     * tempHelper's value for the updated runData before building the map, so the command and the
     * screen carry the same temperature.
     */
    private void switchMode() {
        int nextMode = airCmd.getNextMode(runData.getMode(), 1);
        runData.setMode(nextMode);
        if (tempHelper != null) {
            int temp = tempHelper.getTempOrDefault(runData);
            runData.setTemp(temp);
        }
        Map<String, Object> mapInfo = ControlData.GenerateMapUtils.setNextMode(runData, nextMode);
        sendCommand(mapInfo, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set mode OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set mode FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set mode ERROR:" + throwable);
            }
        });
    }

    /**
     * Flips between states 1 and 0 in runData first, so the post-success redraw reflects the new
     * power state.
     */
    private void togglePower() {
        int powerState = runData.getPowerState() == 1 ? 0 : 1;
        runData.setPowerState(powerState);
        sendPowerMode(powerState);
    }

    /**
     * The helper decides the next horizontal swing value; it is read back from the map under its
     * key so the local runData matches what is sent.
     */
    private void switchWindHorizontal() {
        Map<String, Object> mapInfo = ControlData.GenerateMapUtils.setNextWindHorizontal(runData);
        try {
            runData.setWindHorizontalState((Integer) mapInfo.get("Base_Null_ValueSet_WindLR"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand(mapInfo, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set wind horizontal OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind horizontal FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind horizontal ERROR:" + throwable);
            }
        });

    }

    /**
     * The next speed is chosen from the speeds that the current mode's attribute allows, one step
     * forward.
     */
    private void switchWindSpeed() {
        int nextWindSpeed = airCmd.getNextSpeed(runData.getWindSpeed(), 1, airCmd.getAttribute(runData.getMode()));
        runData.setWindSpeed(nextWindSpeed);
        Map<String, Object> mapInfo = ControlData.GenerateMapUtils.setNextWindSpeed(runData, nextWindSpeed);
        sendCommand(mapInfo, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set wind speed OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind speed FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind speed ERROR:" + throwable);
            }
        });

    }

    /**
     * Same read-back pattern as the horizontal swing, using the vertical swing key.
     */
    private void switchWindVertical() {
        Map<String, Object> mapInfo = ControlData.GenerateMapUtils.setNextWindVertical(runData);
        try {
            runData.setWindVerticalState((Integer) mapInfo.get("Base_Null_ValueSet_WindUd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand(mapInfo, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logToActivity("Set wind vertical OK");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set wind vertical FAIL:" + throwable);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set wind vertical ERROR:" + throwable);
            }
        });

    }

    private void setIcon(@NonNull ImageView imageView, @DrawableRes int res, TextView tvAQ) {
        // -1003 表示无对应图标
        if (res == -1003) {
            // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring controls
            // do not shift.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(res);
        }
    }

    /**
     * Taps that change settings need both a passed debounce and freeze check and a powered-on
     * device, in that order; canControl relies on isClickAllowed having already ruled out a null
     * runData.
     */
    private boolean checkCanControl() {
        return isClickAllowed() && canControl();
    }

    /**
     * Rejects taps less than 350 ms apart; the timestamp is updated even on rejection, so a steady
     * burst of fast taps keeps being rejected until a 350 ms pause.
     */
    private boolean isClickAllowed() {
        boolean checkEventExtra = true;
        long currentTimeMillis = SystemClock.uptimeMillis();
        logInfo("checkExtra, current time millis=" + currentTimeMillis + ", last=" + lastClickTime + ", diff=" + (currentTimeMillis - lastClickTime) + ", freezing=" + freezing);
        if (currentTimeMillis - lastClickTime < 350) {
            lastClickTime = currentTimeMillis;
            return false;
        }

        lastClickTime = currentTimeMillis;
        // With no report yet a tip is shown; while frozen the tap is dropped silently.
        if (runData == null) {
            showTips(getString(R.string.yk_warn_no_run_data));
            checkEventExtra = false;
        } else if (freezing) {
            checkEventExtra = false;
        }
        return checkEventExtra;
    }


    private boolean canControl() {
        // Only power state 1 counts as on; any other value shows the power-on prompt.
        boolean canControl = runData.getPowerState() == 1;
        if (!canControl) {
            showTips(getString(R.string.yk_power_on_promt));
        }
        return canControl;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Resolves airCmd from the remote's command string, falling back to the default set when
        // parsing yields null or no remote is attached.
        if (getRemoteCtrl() != null) {
            remoteRid = getRemoteCtrl().getRid();
            airCmd = YkAirCmd.parse(getRemoteCtrl().getAirCmdString());
            logInfo("Current remote air commands:" + airCmd);
            if (airCmd == null) {
                showTips(getString(R.string.yk_invalid_remote_config));
                logWarning("YkAirCmd fall back to default");
                airCmd = YkAirCmd.getDefault();
            }
        } else {
            logWarning("YkAirCmd fall back to default due to no remote ctrl in activity");
            airCmd = YkAirCmd.getDefault();
        }
        FragmentActivity activity = requireActivity();
        // The device id, and so tempHelper, is only available when the host activity is a
        // BaseActivity.
        if (activity instanceof BaseActivity) {
            tempHelper = new RunDataStore(requireContext(), ((BaseActivity) activity).deviceBean.getDeviceId());
        } else {
            logWarning("Unable to get device id from parent activity:" + activity);
        }
        binding = YkFragmentAirControlDetailNewBinding.inflate(inflater, container, false);
        initView();
        return binding.getRoot();
    }

    @Override
    public void onRunDataReceived(@NonNull RunData newData) {
        // Reports are dropped entirely while frozen, before the base class sees them, so an
        // in-flight command's optimistic state is not overwritten.
        if (freezing) {
            return;
        }
        // The base class receives the data before the rid filter runs, so it also sees reports
        // meant for other remotes.
        super.onRunDataReceived(newData);
        if (getRemoteCtrl() != null) {
            if (!TextUtils.equals(newData.getRid(), getRemoteCtrl().getRid())) {
                logInfo("Skip rid=" + newData.getRid() + ", expected=" + getRemoteCtrl().getRid());
                return;
            }
        } else {
            logWarning("No remote ctrl, ignore the rid");
        }
        logInfo("Temperature in run data:" + newData.getTemp() + ", json=" + newData.toJson());
        // The first accepted report enables the controls; later ones only replace the stored data.
        if (runData == null) {
            runData = newData;
            this.setButtonsEnabled(true);
        } else {
            runData = newData;
        }
        setIcon(binding.modeBtn, newData.getIconResMode(),binding.modeTv);
        setIcon(binding.airQuantityBtn, newData.getIconResWindSpeed(),binding.airQuantityTv);
        setIcon(binding.windDirectionBtn, newData.getIconResWindVertical(),binding.windDirectionTv);
        setIcon(binding.roughWindsBtn, newData.getIconResWindHorizontal(),binding.roughWindsTv);
        // The swing rows are hidden when their state is 0.
        binding.llVertical.setVisibility(newData.getWindVerticalState() == 0 ? View.GONE : View.VISIBLE);
        binding.llHorizontal.setVisibility(newData.getWindHorizontalState() == 0 ? View.GONE : View.VISIBLE);
        binding.powerBtn.setChecked(newData.getPowerState() == 1);
        // -1001 表示温度未设置
        if (newData.getTemp() != -1001) {
            // A temperature of 0 is shown as "--" instead of a number.
            binding.temperatureTv.setText(newData.getTemp() == 0 ? "--" : String.valueOf(newData.getTemp()));
        }
        this.updateButtons();
    }

    @Override
    protected void sendCommand(@NonNull Map<?, ?> map,@NonNull ICtrlCallback callback) {
        freezing = true;
        map.remove("Base_Null_IDSet_Null"); // 发送前移除该字段
        super.sendCommand(map, new ICtrlCallback() {
            @Override
            public void onSucess() {
                // On success it unfreezes briefly so onRunDataReceived accepts the local runData
                // and redraws, then refreezes; reports stay blocked until dismissOnSuccess clears
                // the flag 2000 ms later.
                final LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dp2px(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.show();
                freezing = false;
                onRunDataReceived(runData);
                callback.onSucess();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {dismissOnSuccess(loadingDialog);},2000);
                freezing = true;
            }

            @Override
            public void onFailed(Throwable throwable) {
                // On failure the caller is told first; the screen is unfrozen at once, and only
                // the dialog waits 1000 ms before closing.
                callback.onFailed(throwable);
                final LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dp2px(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.setMessage(getString(R.string.yk_send_command_fail));
                loadingDialog.show();
                freezing = false;
                new Handler(Looper.getMainLooper()).postDelayed(()->{dismissOnFailure(loadingDialog);},1000);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                // Same handling as onFailed, with the protocol-error path of the caller's
                // callback.
                callback.onProtocolError(throwable);
                final LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dp2px(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.setMessage(getString(R.string.yk_send_command_fail));
                loadingDialog.show();
                freezing = false;
                new Handler(Looper.getMainLooper()).postDelayed(()->{dismissOnProtocolError(loadingDialog);},1000);
            }

            // Skips the work when the fragment is detached or its activity is finishing, because
            // the posted delay can outlive the screen.
            private void dismissOnSuccess(LoadingDialog loadingDialog) {
                if (!isAdded() ||
                        FragmentAcControlSubDevice.this.requireActivity().isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
                // Recolours the controls after the dialog closes, then reopens the screen to
                // reports.
                updateButtons();
                freezing = false;
            }

            private void dismissOnFailure(LoadingDialog loadingDialog) {
                if (!isAdded() ||
                        FragmentAcControlSubDevice.this.requireActivity().isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            private void dismissOnProtocolError(LoadingDialog loadingDialog) {
                if (!isAdded() ||
                        FragmentAcControlSubDevice.this.requireActivity().isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onMessage(MsgType type, YkMessage msg) {

    }
}
