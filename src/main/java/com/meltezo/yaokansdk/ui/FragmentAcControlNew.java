/*
 * Shows an air conditioner's current state and turns taps into control commands. The latest
 * `RunData` is mirrored into icons, swing rows, the power switch and the temperature text.
 * `onCreateView` resolves the command table, falling back to a default, and a per-device
 * `RunDataStore`. `initViews` then wires the click handlers and seeds the state from the launching
 * intent. Each change method edits `runData` in place, builds a command map from it, and sends it
 * through the overriding `sendCommand`. That method sets `frozen`, which blocks incoming state and
 * taps until the result arrives, and on success for two more seconds.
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

public class FragmentAcControlNew extends BaseMqttFragment implements MessageListener {

    /**
     * View binding created in onCreateView; every UI method dereferences it without a check, so
     * none may run before inflation.
     */
    YkFragmentAirControlDetailNewBinding binding;
    /**
     * Per-mode attribute table used for temperature bounds and for mode and speed cycling; never
     * null after onCreateView because both fallback paths assign the default.
     */
    private YkAirCmd airCmd;
    private String remoteId;
    /**
     * Stays null when the host activity is not a BaseActivity; every use below is null-checked, so
     * persistence is simply skipped then.
     */
    RunDataStore runDataStore;
    /**
     * Last accepted state, null until the first one is accepted. Change methods mutate it before
     * the command is sent, so the screen and the saved data show the requested value rather than a
     * confirmed one.
     */
    private RunData runData;
    /**
     * True from the moment a command is sent until its callback runs, and again for two seconds
     * after a success; it makes onRunDataReceived drop updates and passesThrottle reject taps.
     */
    private boolean frozen = false;
    /**
     * Uptime of the previous tap, overwritten on every tap, including rejected ones.
     */
    private long lastClickTime = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //这里可以拿到remote的rid 和cmd
        if (getRemoteCtrl() != null) {
            remoteId = getRemoteCtrl().getRid();
            // A null result means the command string could not be used; the user is told and the
            // default table is used instead.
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
        FragmentActivity parentActivity = requireActivity();
        // The device id is only reachable through BaseActivity; otherwise no store is created and
        // mode changes keep the current temperature.
        if (parentActivity instanceof BaseActivity) {
            runDataStore = new RunDataStore(requireContext(), ((BaseActivity) parentActivity).deviceBean.getDeviceId());
        } else {
            logWarning("Unable to get device id from parent activity:" + parentActivity);
        }
        // Inflation must precede initViews, because initViews may call onRunDataReceived, which
        // writes to binding.
        binding = YkFragmentAirControlDetailNewBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onRunDataReceived(@NonNull RunData runData) {
        // Dropped while a command is outstanding, so a report arriving mid-send cannot overwrite
        // the value just requested.
        if (frozen) {
            return;
        }
        super.onRunDataReceived(runData);
        if (getRemoteCtrl() != null) {
            // Reports for a different remote id are ignored; with no remote ctrl every report is
            // accepted.
            if (!TextUtils.equals(runData.getRid(), getRemoteCtrl().getRid())) {
                logInfo("Skip rid=" + runData.getRid() + ", expected=" + getRemoteCtrl().getRid());
                return;
            }
        } else {
            logWarning("No remote ctrl, ignore the rid");
        }

        // Only the first accepted report enables the buttons; later ones just refresh icons,
        // visibility and colours.
        boolean first = this.runData == null;
        logInfo("Temperature in run data:" + runData.getTemp() + ", json=" + runData.toJson());
        this.runData = runData;
        if (first) {
            enableButtons(true);
        }
        setIcon(binding.modeBtn, runData.getIconResMode(), binding.modeTv);
        setIcon(binding.airQuantityBtn, runData.getIconResWindSpeed(), binding.airQuantityTv);
        setIcon(binding.windDirectionBtn, runData.getIconResWindVertical(), binding.windDirectionTv);
        setIcon(binding.roughWindsBtn, runData.getIconResWindHorizontal(), binding.roughWindsTv);
        // A swing state of 0 hides its whole row, and any other value shows it.
        binding.llVertical.setVisibility(runData.getWindVerticalState() == 0 ? View.GONE : View.VISIBLE);
        binding.llHorizontal.setVisibility(runData.getWindHorizontalState() != 0 ? View.VISIBLE : View.GONE);
        binding.powerBtn.setChecked(runData.getPowerState() == 1);
        // A temperature of -1001 leaves the current text untouched, 0 shows "--", and any other
        // value is shown as a number, e.g. 24 becomes "24".
        if (runData.getTemp() != -1001) binding.temperatureTv.setText(runData.getTemp() == 0 ? "--" : String.valueOf(runData.getTemp()));
        updateButtons();
    }

    private void setIcon(@NonNull ImageView iv, @DrawableRes int smallIcon, TextView textView) {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when a
        // value is missing.
        if (smallIcon == -1003) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(smallIcon);
        }
    }

    private void enableButtons(boolean enabled) {
        // The tint follows the power state, so buttons that are enabled while the unit is off
        // still look greyed.
        boolean powerOn = enabled && runData != null && runData.getPowerState() == 1;
        ColorStateList list = ColorStateList.valueOf(getStateColor(powerOn));
        binding.modeBtn.setEnabled(enabled);
        binding.airQuantityBtn.setEnabled(enabled);
        binding.windDirectionBtn.setEnabled(enabled);
        binding.roughWindsBtn.setEnabled(enabled);
        binding.powerBtn.setEnabled(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.modeBtn.setImageTintList(list);
            binding.airQuantityBtn.setImageTintList(list);
            binding.windDirectionBtn.setImageTintList(list);
            binding.roughWindsBtn.setImageTintList(list);
        }
        logInfo("enableButtons, checkTemperature temp=" + (runData == null ? "null" : runData.getTemp()));
        // Only the text colour reflects the range; the button stays clickable. With bounds 16..30
        // and a current value of 16, the target 15 fails, so minus turns grey.
        boolean minTemp = powerOn && isTempInRange(-1);
        binding.temperatureReduceBtn.setTextColor(getStateColor(minTemp));
        boolean maxTemp = powerOn && isTempInRange(1);
        binding.temperatureAddBtn.setTextColor(getStateColor(maxTemp));
    }

    private void updateButtons() {
        // Unlike enableButtons, this leaves the mode and wind buttons' enabled flags alone. It
        // only ties the power button to whether run data exists and recolours the rest.
        boolean powerOn = runData != null && runData.getPowerState() == 1;
        if (runData == null) {
            binding.powerBtn.setEnabled(false);
        } else {
            binding.powerBtn.setEnabled(true);
        }
        ColorStateList list = ColorStateList.valueOf(getStateColor(powerOn));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.modeBtn.setImageTintList(list);
            binding.airQuantityBtn.setImageTintList(list);
            binding.windDirectionBtn.setImageTintList(list);
            binding.roughWindsBtn.setImageTintList(list);
        }
        logInfo("enableButtons, checkTemperature temp=" + (runData == null ? "null" : runData.getTemp()));
        boolean minTemp = powerOn && isTempInRange(-1);
        binding.temperatureReduceBtn.setTextColor(getStateColor(minTemp));
        boolean maxTemp = powerOn && isTempInRange(1);
        binding.temperatureAddBtn.setTextColor(getStateColor(maxTemp));
    }

    private void enableTemperatureButton(@NonNull TextView btn, int direction) {
        boolean enabled = isTempInRange(direction);
        if (btn.isEnabled() != enabled) {
            btn.setEnabled(enabled);
            btn.setTextColor(ContextCompat.getColor(requireContext(), enabled ? R.color.yk_background_color : R.color.yk_disabled_text_color));
        }
        logInfo("enableTemperatureButton, step=" + direction);
    }

    @ColorInt
    private int getStateColor(boolean enabled) {
        // Maps a boolean to the active or the disabled text colour; shared by the tint lists and
        // the plus/minus text.
        return getResources().getColor(enabled ? R.color.yk_background_color : R.color.yk_disabled_text_color);
    }

    private boolean isTempInRange(int step) {
        try {
            // The first and last entries of the mode's temperature array serve as the bounds. Any
            // exception, such as null runData, a missing attribute or an empty array, yields
            // false.
            int[] temperature = airCmd.getAttribute(runData.getMode()).temperature;
            int temp = step + runData.getTemp();
            // E.g. with array [16..30], current 30 and step +1, the target 31 exceeds 30, so the
            // result is false.
            return temperature[0] <= temp && temp <= temperature[temperature.length - 1];
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    private void onDecreaseTempClick(View view) {
        // canSendCommand also guarantees runData is non-null and the unit is on before changeTemp
        // dereferences it.
        if (canSendCommand()) changeTemp(-1);
    }

    private void onIncreaseTempClick(View view) {
        if (canSendCommand()) changeTemp(1);
    }

    private void onPowerClick(View view) {
        // Power skips canSendCommand's power-on requirement, since turning the unit on must work
        // while it is off.
        if (passesThrottle()) {
            logInfo("checkExtra=true, start toggle power");
            // The switch is flipped at once as feedback; onRunDataReceived later resets it from
            // the power state.
            binding.powerBtn.setChecked(!binding.powerBtn.isChecked());
            togglePower();
        } else {
            logInfo("checkExtra=false");
        }
    }

    private void onModeClick(View view) {
        if (canSendCommand()) changeMode();
    }

    private void onWindSpeedClick(View view) {
        if (canSendCommand()) changeWindSpeed();
    }

    private void onWindVerticalClick(View view) {
        if (canSendCommand()) changeWindVertical();
    }

    private void onWindHorizontalClick(View view) {
        if (canSendCommand()) changeWindHorizontal();
    }

    private void initViews() {
        // Everything starts disabled until the first run data is accepted.
        enableButtons(false);
        binding.temperatureReduceBtn.setOnClickListener(this::onDecreaseTempClick);
        binding.temperatureAddBtn.setOnClickListener(this::onIncreaseTempClick);
        // The switch itself ignores touches, so only the wrapper's handler changes its checked
        // state.
        binding.powerBtn.setClickable(false);
        binding.powerBtnWrapper.setOnClickListener(this::onPowerClick);
        binding.modeBtn.setOnClickListener(this::onModeClick);
        binding.airQuantityBtn.setOnClickListener(this::onWindSpeedClick);
        binding.windDirectionBtn.setOnClickListener(this::onWindVerticalClick);
        binding.roughWindsBtn.setOnClickListener(this::onWindHorizontalClick);
        // The plus and minus labels are glyphs from this bundled font, not readable text.
        Typeface typefaceiconfont = Typeface.createFromAsset(requireContext().getAssets(), "iconfont.ttf");
        binding.temperatureReduceBtn.setTypeface(typefaceiconfont);
        binding.temperatureReduceBtn.setText("\ue642");
        binding.temperatureAddBtn.setTypeface(typefaceiconfont);
        binding.temperatureAddBtn.setText("\ue625");
        try {
            // A missing or unparsable extra is caught and only logged; a null parse result is
            // skipped. A valid one goes through the normal path and enables the buttons.
            RunData runData = RunData.parse(requireActivity().getIntent().getStringExtra("key.run.data"));
            logInfo("Got run data from startup intent:" + runData);
            if (runData != null) {
                onRunDataReceived(runData);
            }
        } catch (Exception e) {
            logInfo("No run data from startup intent.");
        }
    }

    @Override
    protected void sendCommand(@NonNull Map<?, ?> cmd, @NonNull ICtrlCallback callback) {
        FragmentActivity activity = requireActivity();
        // The offline check applies only when hosted by that activity type. When offline it
        // returns without invoking the callback, so the caller's log never fires.
        if (activity instanceof YaokanControlDetailActivity) {
            boolean online = ((YaokanControlDetailActivity) activity).deviceOnline;
            if (!online) {
                showTips(getString(R.string.yk_device_offline));
                return;
            }
        }
        // Set before sending so that taps and incoming reports are blocked until a callback clears
        // it.
        frozen = true;
        super.sendCommand(cmd, new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                // On failure the caller's callback runs first. A failure message then shows beside
                // the power button, the freeze is lifted at once, and the message closes after one
                // second.
                callback.onFailed(throwable);
                LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dpToPx(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.setMessage(getString(R.string.yk_send_command_fail));
                loadingDialog.show();
                // Unfreezing here allows an immediate retry; runData still holds the requested
                // value, which the next accepted report replaces.
                frozen = false;
                // The delayed dismiss is skipped if the fragment is no longer added or the activity
                // is finishing.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!isAdded() || requireActivity().isFinishing()) {
                        return;
                    }
                    loadingDialog.dismiss();
                }, 1000);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                callback.onProtocolError(throwable);
                LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dpToPx(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.setMessage(getString(R.string.yk_send_command_fail));
                loadingDialog.show();
                frozen = false;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!isAdded() || requireActivity().isFinishing()) {
                        return;
                    }
                    loadingDialog.dismiss();
                }, 1000);
            }

            @Override
            public void onSucess() {
                if (runDataStore != null) {
                    // The requested state is persisted only after the command succeeds.
                    runDataStore.saveData(runData);
                }
                LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                loadingDialog.positionNear(binding.powerBtn, ScreenUtils.dpToPx(requireContext(), 0), Gravity.BOTTOM);
                loadingDialog.show();
                // Must precede the re-render: onRunDataReceived returns early while frozen is
                // true.
                frozen = false;
                onRunDataReceived(runData);
                callback.onSucess();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!isAdded() || requireActivity().isFinishing()) {
                        return;
                    }
                    loadingDialog.dismiss();
                    updateButtons();
                    frozen = false;
                }, 2000);
                // Refreezes after the re-render, so reports during the next two seconds are
                // ignored until the delayed task clears it.
                frozen = true;
            }
        });
    }

    private void changeTemp(int step) {
        // E.g. at 30, pressing plus gives 31, which fails the fixed 16..30 check, so a tip is
        // shown and nothing is sent.
        final int temp = step + runData.getTemp();
        if (temp < 16 || temp > 30) {
            showTips(getString(R.string.yk_temperature_out_of_range));
            return;
        }
        // The map is built with the explicit target before runData is updated, so both carry the
        // same value.
        Map<String, Object> map = ControlData.GenerateMapUtils.setTemp(runData, temp);
        runData.setTemp(temp);
        sendCommand(map, new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set temp=" + temp + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set temp=" + temp + " ERROR:" + throwable.getMessage());
            }

            @Override
            public void onSucess() {
                logToActivity("Set temp=" + temp + " OK");
            }
        });
    }

    private void changeMode() {
        // Advances one step through the command table's modes from the current one.
        int mode = airCmd.getNextMode(runData.getMode(), +1);
        runData.setMode(mode);
        if (runDataStore != null) {
            // The store's value for the updated run data replaces the temperature, so the map
            // below carries that temperature with the new mode.
            int temp = runDataStore.getTempOrDefault(runData);
            runData.setTemp(temp);
        }
        Map<String, Object> map = ControlData.GenerateMapUtils.setNextMode(runData, mode);
        sendCommand(map, new ICtrlCallback() {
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

    private void togglePower() {
        // Any state other than 1 is treated as off, so the toggle sends 1.
        int newState = runData.getPowerState() == 1 ? 0 : 1;
        runData.setPowerState(newState);
        sendPower(newState);
    }

    private void changeWindHorizontal() {
        // The helper picks the next horizontal state itself, so the new value is read back from
        // the map key.
        Map<String, Object> map = ControlData.GenerateMapUtils.setNextWindHorizontal(runData);
        try {
            // A missing key makes the unboxing fail; the exception is printed, runData keeps its
            // old state, and the command is still sent.
            runData.setWindHorizontalState((Integer) map.get("Base_Null_ValueSet_WindLR"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand(map, new ICtrlCallback() {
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

    private void changeWindSpeed() {
        // The next speed comes from the speeds allowed by the current mode's attribute.
        int speed = airCmd.getNextSpeed(runData.getWindSpeed(), +1, airCmd.getAttribute(runData.getMode()));
        runData.setWindSpeed(speed);
        Map<String, Object> map = ControlData.GenerateMapUtils.setNextWindSpeed(runData, speed);
        sendCommand(map, new ICtrlCallback() {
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

    private void changeWindVertical() {
        Map<String, Object> map = ControlData.GenerateMapUtils.setNextWindVertical(runData);
        try {
            // Same read-back as the horizontal case: a missing key leaves the vertical state
            // unchanged, but the command is still sent.
            runData.setWindVerticalState((Integer) map.get("Base_Null_ValueSet_WindUd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand(map, new ICtrlCallback() {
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

    private void sendPower(int newState) {
        // The map is built from runData, whose power state togglePower has already set to
        // newState.
        Map<String, Object> map = ControlData.GenerateMapUtils.setPower(runData, newState);
        sendCommand(map, new ICtrlCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                logToActivity("Set power mode=" + newState + " FAILED:" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logToActivity("Set power mode=" + newState + " ERROR:" + throwable.getMessage());
            }

            @Override
            public void onSucess() {
                logToActivity("Set power mode=" + newState + " OK");
            }
        });
    }

    @Override
    public void onMessage(MsgType msgType, YkMessage ykMessage) {

    }

    private boolean canSendCommand() {
        // The throttle runs first and rejects a null runData, so the power check below cannot
        // dereference null.
        if (!passesThrottle()) {
            return false;
        }
        if (runData.getPowerState() != 1) {
            showTips(getString(R.string.yk_power_on_promt));
            return false;
        }
        return true;
    }

    // Ignores clicks within 350 ms of the previous one and while a command is in flight.
    private boolean passesThrottle() {
        long mills = SystemClock.uptimeMillis();
        logInfo("checkExtra, current time millis=" + mills + ", last=" + lastClickTime + ", diff=" + (mills - lastClickTime) + ", freezing=" + frozen);
        // E.g. taps at 1000 and 1200 ms differ by 200, so the second is rejected and becomes the
        // new reference; a third at 1500 is only 300 after it and is rejected too.
        if (mills - lastClickTime < 350) {
            lastClickTime = mills;
            return false;
        }
        lastClickTime = mills;
        // The missing-data tip is only reached once the tap clears the 350 ms window.
        if (runData == null) {
            showTips(getString(R.string.yk_warn_no_run_data));
            return false;
        }
        // A frozen state rejects the tap silently, with no tip.
        return !frozen;
    }
}
