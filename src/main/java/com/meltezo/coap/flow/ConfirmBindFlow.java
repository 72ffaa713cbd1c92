/*
 * Asks the user to confirm the bind through a ConfirmBindDialog. It builds the dialog on the main
 * thread and fills it from the extras with the product name, icon and did. It wires Cancel to
 * IgnoreFlow and OK to BindFlow. The dialog is registered as an observer on the shared EventInfo,
 * so the flows that follow update its message and buttons. Only one dialog is shown at a time,
 * because the dialog's static device id marks a bind already in progress.
 */
package com.meltezo.coap.flow;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.CoapUtils;
import com.meltezo.coap.ConfirmBindDialog;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.log.Logc;

public class ConfirmBindFlow extends EventFlow {
    public ConfirmBindFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.StartBindConfirm.getValue();
    }

    private void onCancel(ConfirmBindDialog dialog, DialogInterface di) {
        // Dismiss clears the static device id before IgnoreFlow records the user's choice.
        dialog.dismiss();
        (new IgnoreFlow(this)).dispatch();
    }

    private void onConfirm(ConfirmBindDialog dialog, View btn) {
        // This runs on the thread that ConfirmBindDialog starts for the OK tap, so the dialog's
        // updates go through its main-thread posting methods.
        dialog.setOkEnabled(false);
        dialog.setCancelEnabled(false);
        dialog.setMessage("绑定中......");
        (new BindFlow(this)).dispatch();
    }

    private void showDialog() {
        ConfirmBindDialog dialog = new ConfirmBindDialog(this.info.context);
        // The dialog is added as an observer even when it is not shown, because this happens
        // before the busy check.
        this.addObserver(dialog);

        CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean) this.info.extras.getParcelable(Constants.Key.coapResp);
        DevProductBean<?> product = (DevProductBean<?>) this.info.extras.getSerializable(Constants.Key.deviceProductBean);
        String device = dialog.getDeviceId();
        // A non-null static id means another dialog has not yet been dismissed, so this scan shows
        // nothing.
        if (device != null) {
            Logc.debug("The device is under binding. Ignore showing confirm dialog again");
        } else {
            dialog.setDeviceId(bean.getDid());
            dialog.setMessage(product.getProductName());
            Bitmap icon = (Bitmap) this.info.extras.getParcelable(Constants.Key.productIcon);
            dialog.setLogo(icon);
            dialog.setObserver((EventFlow flow) -> {
                // BindSuccess shows the success message and then dismisses the dialog one second
                // later on a background thread.
                if (flow.getType() == EventType.BindSuccess.getValue()) {
                    dialog.setMessage("绑定成功");
                    (new Thread(() -> {
                        CoapUtils.sleep(1000);
                        dialog.dismiss();
                    })).start();
                } else if (flow.getType() != EventType.CheckBindState.getValue()) {
                    if (flow.getType() == EventType.Bind.getValue()) {
                        dialog.setMessage("绑定中...");
                    } else {
                        // Every other type, including the fail types, shows failure and turns both
                        // buttons back on so the user can retry or cancel.
                        dialog.setMessage("绑定失败");
                        dialog.setOkEnabled(true);
                        dialog.setCancelEnabled(true);
                    }
                }

            });
            dialog.setOnCancelListener((dialogInterface) -> {
                this.onCancel(dialog, dialogInterface);
            });
            dialog.setOkListener((view) -> {
                this.onConfirm(dialog, view);
            });
            // The default of -1 leaves the dialog's normal position; 0 or more moves the dialog to
            // the bottom with that offset.
            int offset = this.getExtras().getInt(Constants.OptionsKey.confirmDialogBottomOffset, -1);
            if (offset >= 0) {
                dialog.setBottomOffset(offset);
            }

            dialog.show();
        }
    }

    @Override
    public void onProcess() {
        super.onProcess();
        // showDialog must run on the main looper because it creates and shows a dialog.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            this.showDialog();
        });
    }
}
