/*
 * Lets the user step through the air remote codes that the Yaokan SDK matches for the brand passed
 * in the activity's "key.brand" extra. The user can test each code on the device and download the
 * chosen one. The view registers the fragment as an SDK listener and asks for second-stage
 * matches. onMessage then receives the match list, per-remote details, send replies and download
 * progress. matchList holds one pair per match, with its RemoteCtrl filled in later by rid, and
 * currentIndex picks the pair that test, download and the position label act on. Long-pressing
 * prev or next starts a background thread that keeps sending and stepping while the button is
 * held, and a finished download publishes the chosen remote through the activity-scoped
 * MatchingViewModel.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.FragmentYaokanAcStepMatchBinding;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.Results;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FragmentAcMatch extends BaseFragment implements MessageListener {

    /**
     * Fixed to "air" and only used to build the background drawable name, so initViews looks up
     * "yk_ctrl_d_air".
     */
    private String remoteType = "air";
    private MatchingViewModel viewModel;
    FragmentYaokanAcStepMatchBinding binding;
    private Results brand;

    private ResponseCallback responseCallback;
    /**
     * One entry per match, in the order the SDK returned them. first is the MatchingData, and
     * second stays null until a RemoteInfo reply with the same rid arrives and updateRemote
     * replaces the pair.
     */
    private final List<Pair<MatchingData, RemoteCtrl>> matchList = new ArrayList<>();
    /**
     * Index into matchList for the item shown, tested and downloaded. Modular stepping keeps it in
     * range, and it is reset to 0 whenever a new match list arrives.
     */
    private int currentIndex = 0;
    /**
     * Shared between the UI thread and the auto-match thread. A touch down or startAutoMatch
     * clears it, lifting or cancelling the press sets it, and the auto-match loop and retries stop
     * once it is true.
     */
    private volatile boolean searchDone = false;

    /**
     * Held as a single instance so removeCallbacks can cancel the exact runnable that postDelayed
     * scheduled.
     */
    private final Runnable timeoutTask = this::onTimeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only while an auto-match run is active. onMessage hands each SendCodeResponse to it, and
     * while it is null those replies are dropped.
     */
    private interface ResponseCallback {
        void onResult(YkMessage msg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered before initViews sends the matching query, so the reply can reach onMessage.
        Yaokan.getInstance().addListener2(this);
        logInfo("YK listener added");
        // Scoped to the activity, so the selected remote reaches anything else in that activity
        // that observes the same ViewModel.
        viewModel = new ViewModelProvider(requireActivity())
                .get(MatchingViewModel.class);
        binding = FragmentYaokanAcStepMatchBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Yaokan.getInstance().removeListener(this);
        logInfo("YK listener removed.");
        // Cancels a pending download timeout so it cannot dismiss a dialog after the view is gone.
        handler.removeCallbacks(timeoutTask);
    }

    private void initViews() {
        String bgName = "yk_ctrl_d_" + remoteType;
        // getIdentifier returns 0 when no drawable has that name.
        int bgId = getResourceId(requireContext(), "drawable", bgName);
        binding.fnameLayout.setImageResource(bgId);
        setPromptText(getString(R.string.default_matched_prompt, getString(R.string.yk_rc_type_air)));
        loadIconFont();

        binding.testButton.setOnClickListener(this::onTestClick);
        binding.finishButton.setOnClickListener(this::onDownloadClick);
        binding.feedbackButton.setVisibility(View.INVISIBLE);
        binding.prevButton.setOnClickListener(this::onPrevClick);
        binding.nextButton.setOnClickListener(this::onNextClick);
        binding.prevButton.setOnLongClickListener(this::onPrevLongClick);
        binding.nextButton.setOnLongClickListener(this::onNextLongClick);
        binding.prevButton.setOnTouchListener(this::onTouchPress);
        binding.nextButton.setOnTouchListener(this::onTouchPress);
        // Reads the Results stored under "key.brand". Without it no matching query is sent and the
        // match list stays empty.
        brand = readBrandExtra();
        if(null != brand) {
            binding.deviceNameText.setText(brand.getName());
            int bid = brand.getBid();
            Yaokan.getInstance().querySecondMatching(activity.tid, bid, 0);
        }else {
            logWarning("Error: null brand.");
        }

    }

    private void loadIconFont() {
        final Typeface iconFont = Typeface.createFromAsset(requireContext().getAssets(), "iconfont.ttf");
        binding.prevButton.setTypeface(iconFont);
        binding.prevButton.setText("\ue608");
        binding.nextButton.setTypeface(iconFont);
        binding.nextButton.setText("\ue609");
    }

    /**
     * Returns false so the button still gets its click and long-click. Pressing clears searchDone
     * and releasing sets it, which is how letting go of a long-pressed button ends auto-matching.
     */
    private boolean onTouchPress(@NonNull View v, @NonNull MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                searchDone = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                searchDone = true;
                break;
            default:
                // Do nothing.
        }
        return false;
    }

    private boolean onNextLongClick(@NonNull View v) {
        // Returning true consumes the long press, so no click is fired on release as well.
        startAutoMatch(1);
        return true;
    }

    private boolean onPrevLongClick(@NonNull View v) {
        startAutoMatch(-1);
        return true;
    }

    private void onNextClick(@NonNull View btn) {
        logToActivity("On Click");
        // Wraps past the end, e.g. index 4 of 5 goes to 0.
        currentIndex = (currentIndex + 1) % matchList.size();
        showCurrent();
    }

    private void onPrevClick(@NonNull View btn) {
        // Adding the size before the modulo keeps the result non-negative: index 0 of 5 gives (0 -
        // 1 + 5) % 5 = 4.
        currentIndex = (currentIndex - 1 + matchList.size()) % matchList.size();
        showCurrent();
    }

    /**
     * Same wrap as the click handlers for a step of +1 or -1; with step -1 from index 0 in a list
     * of 3 it returns 2.
     */
    private int nextIndex(int step) {
        return (currentIndex + step + matchList.size()) % matchList.size();
    }

    private void onDownloadClick(@NonNull View v) {
        downloadCode();
    }

    private void onTestClick(@NonNull View btn) {
        sendCurrentCmd();
    }

    /**
     * An empty list returns early and leaves the previous matches and index untouched. Otherwise
     * it rebuilds matchList with null remotes and requests each remote's details, which come back
     * later as RemoteInfo messages. Then it enables the buttons.
     */
    private void onMatchData(@NonNull List<MatchingData> data) {
        logInfo("Found matching data:" + data);
        if (data == null || data.size() <= 0) {
            return;
        }
        currentIndex = 0;
        matchList.clear();
        String prompt = getResources().getString(R.string.matched_prompt,
                getResources().getString(R.string.yk_rc_type_air) + "\n" + getResources().getString(R.string.yk_air_tips) + "\n");
        // Posted to the UI thread because this runs from onMessage.
        runOnUiThread2(() -> setPromptText(prompt));
        for (MatchingData d : data) {
            logInfo("[ITEM] Matching Data=" + d.getName() + ", rid=" + d.getRid());
            Pair<MatchingData, RemoteCtrl> pair = new Pair<>(d, null);
            matchList.add(pair);
            Yaokan.getInstance().queryRemoteInfo(d.getRid(), activity.tid);
        }
        enableButtons(true);
        showCurrent();
    }

    private void enableButtons(boolean enabled) {
        logInfo("Enabling buttons:" + enabled);
        activity.runOnUiThread(()->setButtonsEnabled(enabled));
    }

    private int getIntExtraOr(@NonNull String name, int defaultValue) {
        Bundle extras = requireActivity().getIntent().getExtras();
        return null != extras ? extras.getInt(name, defaultValue) : defaultValue;
    }

    /**
     * Success for matching is code 0. The cast is unchecked, so a wrong element type fails on
     * d.getName() inside onMatchData, and the catch here handles it.
     */
    @Override
    public void onMessage(MsgType type, YkMessage ykMessage) {
        logInfo(type + ", " + ykMessage);
        switch (type) {
            case Matching:
            case SecondMatching:
                if(null != ykMessage && ykMessage.getCode() == 0) {
                    if(ykMessage.getData() instanceof List) {
                        try {
                            List<MatchingData> data = (List<MatchingData>) ykMessage.getData();
                            onMatchData(data);
                        } catch (Exception e) {
                            logWarning("ERROR: unexpected matching data=" + ykMessage.getData());
                            e.printStackTrace();
                        }
                    } else {
                        logWarning("ERROR: data not instance of List=" + ykMessage.getData());
                    }
                }
                break;
            case DownloadCode:
                handleDownloadCode(type, ykMessage);
                break;
            case SendCodeResponse:
                // Present only during an auto-match run; otherwise the send reply is ignored.
                if(null != responseCallback) {
                    responseCallback.onResult(ykMessage);
                }
                break;
            case RemoteInfo:
                // updateRemote matches the reply to its pair by rid, and the current item is then
                // redrawn so its name appears if it is the one shown.
                if(null != ykMessage && ykMessage.getData() instanceof RemoteCtrl) {
                    RemoteCtrl remote = (RemoteCtrl) ykMessage.getData();
                    logInfo("Found remote uuid=" + remote.getUuid() + ", rid=" + remote.getRid() + ", matching data=" + remote.getAirCmdString());
                    updateRemote(remote);
                    showCurrent();
                } else {
                    logWarning("ERROR: unexpected ykMessage:" + ykMessage);
                }
                break;
            default:
                // Do nothing.
        }
    }

    /**
     * Ignores messages whose data is not a DeviceResult or whose MAC differs from the activity's
     * device. Any accepted result cancels the pending timeout. "01" then shows a progress dialog
     * and arms a new 120-second timeout, and "03" publishes the selected remote. Every other code
     * sets a message that dismisses the dialog and is shown through logToActivity.
     */
    private void handleDownloadCode(MsgType type, YkMessage ykMessage) {
        String msg = "";
        if(! (ykMessage.getData() instanceof DeviceResult)) {
            logWarning("ERROR: Wrong type of ykMessage.getData=" + ykMessage.getData());
            return;
        }
        DeviceResult result = (DeviceResult) ykMessage.getData();
        if(! TextUtils.equals(activity.macAddress, result.getMac())) {
            logWarning("ERROR: Got result with mac=" + result.getMac() + ", while expecting " + activity.macAddress);
            return;
        }
        logInfo("DownloadCode=" + result.getCode() + ", " + result.toString());
        // Cleared before the switch, so a later code either ends the wait or, for "01", restarts
        // it from now.
        handler.removeCallbacks(timeoutTask);
        switch (result.getCode()) {
            case "03":
                Logger.debug("下载遥控器成功");
                logInfo("Download OK.");
                activity.updateDialogMessage("Notifying C-Link platform.");
                publishSelected();
                break;
            case "04":
                msg = "下载遥控器失败";
                break;
            case "05":
                msg = "遥控器已存在设备中";
                break;
            case "00":
                dismissDialog();
                msg = "开启下载遥控器失败";
                break;
            case "01":
                Logger.debug("开始下载遥控器");
                logInfo("Downloading code to device");
                showDialog("正在下载码库到设备...", false);
                // 120 * 1000L is 120000 ms. If no further DownloadCode result for this MAC arrives
                // in that time, onTimeout closes the dialog.
                handler.postDelayed(timeoutTask, 120 * 1000L);
                break;
            case "06":
                msg = "空调遥控器达到极限";
                break;
            case "07":
                msg = "非空调遥控器达到极限";
                break;
            case "08":
                msg = "射频遥控器达到极限";
                break;
            case "09":
                msg = "门铃遥控器达到极限";
                break;
            default:
                msg = "Unexpected code=" + result.getCode();
                break;
        }
        // msg stays empty for "03" and "01", which keep the dialog; every other code closes it and
        // reports msg.
        if(!TextUtils.isEmpty(msg)) {
            dismissDialog();
            logToActivity(msg);

        }
    }

    private void onTimeout() {
        dismissDialog();
        logToActivity("Timeout!");
    }

    /**
     * Runs the loop on a new thread because autoMatchLoop blocks while polling searchDone.
     */
    private void startAutoMatch(final int step) {
        searchDone = false;
        logToActivity("Auto matching");
        Thread t = new Thread() {
            @Override
            public void run() {
                autoMatchLoop(step);
            }
        };
        t.start();
    }

    /**
     * Installs the callback, sends the current command, then waits in 2-second steps until
     * searchDone is set and removes the callback. Each successful reply schedules the next step,
     * so the run advances one item per reply rather than per poll.
     */
    private void autoMatchLoop(int step) {
        // Captured so retryMatch can tell when stepping has come back round to where the run
        // began.
        final int startIndex = currentIndex;
        responseCallback = msg -> onSendResult(step, startIndex, msg);
        // Initial send, move to next when success.
        sendCurrentCmd();
        while (!searchDone && !Thread.currentThread().isInterrupted()) {
            sleep(2000);
        }
        responseCallback = null;
    }

    private void onSendResult(int step, int startIndex, YkMessage msg) {
        if(null != msg && msg.getCode() == 0) {
            if(!searchDone) {
                // Waits 2.5 s on the looper of the thread delivering the reply before stepping,
                // which leaves that gap between sends.
                new Handler(Looper.myLooper()).postDelayed(
                        ()->retryMatch(step, startIndex),2500);
            } else {
                responseCallback = null;
            }
        } else {
            // A failed or null reply ends the run and shows the reply's message.
            searchDone = true;
            showTips(null == msg ? "Null ykMessage" : msg.getMsg());
        }
    }

    /**
     * Stops the run instead of wrapping around. With 5 items, start 3 and step 1, commands go to
     * 3, 4, 0, 1, 2; from 2, nextIndex gives 3, the start, so searchDone is set and no item is
     * sent twice.
     */
    private void retryMatch(int step, int startIndex) {
        if (!searchDone) {
            if (nextIndex(step) != startIndex) {
                moveTo(step);
                sendCurrentCmd();
            } else {
                searchDone = true;
            }
        }
    }

    /**
     * Resolves a resource by type name and entry name in the app's own package.
     */
    private static int getResourceId(Context context, String ids, String idn) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(idn, ids, packageName);
    }

    private void noOp() {}

    private void moveTo(int step) {
        currentIndex = nextIndex(step);
        showCurrent();
    }

    /**
     * Replaces the first pair whose rid equals the remote's rid. Pairs with no MatchingData are
     * skipped, and a remote whose rid matches no pair is only logged.
     */
    private void updateRemote(@NonNull RemoteCtrl remote) {
        for (int position = 0; position < matchList.size(); ++position) {
            if(null == matchList.get(position).first) {
                logWarning("ERROR: models.size=" + matchList.size() + ", position=" + position + " has null MatchingData");
                continue;
            }
            if (TextUtils.equals(matchList.get(position).first.getRid(), remote.getRid())) {
                Pair<MatchingData, RemoteCtrl> pair = new Pair<>(matchList.get(position).first, remote);
                matchList.set(position, pair);
                logInfo("Set remote control at " + position + "/" + matchList.size() + " to " + remote.toString());
                return;
            }
        }
        logWarning("ERROR: Unexpected remote control with rid=" + remote.getRid());
    }

    /**
     * The size check also covers an empty list. A pair whose remote has not arrived yet triggers
     * another detail request, and the label is drawn with an empty name until it arrives.
     */
    private void showCurrent() {
        if(currentIndex >= matchList.size()) {
            logWarning("Oops! No remote in list!");
            return;
        }
        final MatchingData data = matchList.get(currentIndex).first;
        final RemoteCtrl remote = matchList.get(currentIndex).second;
        if(null == remote) {
            // Download remote info.
            Yaokan.getInstance().queryRemoteInfo(data.getRid(), activity.tid);
        }
        requireActivity().runOnUiThread(()->showRemote(remote));
    }

    private void showRemote(RemoteCtrl remote) {
        binding.numberText.setVisibility(View.VISIBLE);
        // formatPosition shows a 1-based position, e.g. index 0 of 3 is "1/3".
        String position = formatPosition(currentIndex, matchList.size());
        binding.numberText.setText(position);
        String fname = remote != null ? remote.getName() + "-" + remote.getRmodel() : "";
        binding.fnameText.setText(fname);
        binding.fnameText.setVisibility(View.VISIBLE);
    }

    private Results readBrandExtra() {
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (null == bundle) {
            return null;
        }
        Object data = bundle.getSerializable("key.brand");
        if (data instanceof Results) {
            return (Results) data;
        } else {
            return null;
        }
    }

    /**
     * Sends the pair's own command, or "on" when it has none, to the activity's device for the
     * current rid.
     */
    private void sendCurrentCmd() {
        MatchingData data = matchList.get(currentIndex).first;
        logInfo("sendCmd(" + activity.deviceId + ", " + data.getRid() + ", " + data.getCmd() + ", " + activity.tid + ", null, null)");
        if (data.getCmd() == null) {
            Yaokan.getInstance().sendOrderWithExtra(activity.deviceId, data.getRid(), "on", activity.tid, null, null);
        } else {
            Yaokan.getInstance().sendOrderWithExtra(activity.deviceId, data.getRid(), data.getCmd(), activity.tid, null, null);
        }
    }

    /**
     * Refuses when the current remote's details have not arrived, when its rid is already among
     * the SDK's saved remotes, or when the activity's MAC has no known device. Only an RF remote
     * on a special device is sent to the device, by rid or else by study id, and its outcome
     * arrives later as DownloadCode messages. Any other remote is published at once.
     */
    private void downloadCode() {
        RemoteCtrl cur = matchList.get(currentIndex).second;
        if(null == cur) {
            logWarning("ERROR: RemoteCtrl is null");
            return;
        }
        for(RemoteCtrl remote : Yaokan.getInstance().getRemoteList()) {
            if (TextUtils.equals(cur.getRid(), remote.getRid())) {
                showTips(getString(R.string.yk_remote_with_rid_exist));
                return;
            }
        }

        if(null == Yaokan.getInstance().getDeviceByMac(activity.macAddress)) {
            logToActivity("Oops! Device(" + activity.macAddress + ") not exist!");
            return;
        }
        // Stamped with the activity's MAC before isSpecialDevice reads it back through getMac.
        cur.setMac(activity.macAddress);
        activity.setRemoteCtrl(cur);
        logInfo("Check to start download code "  +cur.getName() + ":" + cur.getRid() );
        try {
            if (Yaokan.getInstance().isRfRemote(cur) && Yaokan.getInstance().isSpecialDevice(cur.getMac())) {
                // If both the rid and the study id are empty, nothing is sent and nothing is
                // published.
                if(!TextUtils.isEmpty(cur.getRid())) {
                    Yaokan.getInstance().sendDownloadCode(
                            activity.deviceId, cur.getRid(), cur.getBe_rc_type());
                } else {
                    if(!TextUtils.isEmpty(cur.getStudyId())) {
                        Yaokan.getInstance().sendDownloadCode(
                                activity.deviceId, cur.getStudyId(), cur.getBe_rc_type());
                    }
                }
            } else {
                logToActivity("No need to download code.");
                publishSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTips("Download failed: " + e.getMessage());
        }
    }

    private void publishSelected() {
        // Setting the LiveData value hands the chosen remote to observers of the activity's
        // MatchingViewModel; setValue must run on the main thread.
        viewModel.getSelected().setValue(matchList.get(currentIndex).second);
    }

    @NonNull
    private String formatPosition(int index, int total) {
        return (index + 1) + "/" + total;
    }

    private void setPromptText(@NonNull String s) {
        binding.matchPromptText.setText(s);
    }

    private void setButtonsEnabled(boolean enabled) {
        binding.prevButton.setEnabled(enabled);
        binding.testButton.setEnabled(enabled);
        binding.nextButton.setEnabled(enabled);
        binding.finishButton.setEnabled(enabled);
    }
}
