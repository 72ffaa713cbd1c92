/*
 * Shows a dialog that can't be cancelled, filled with the receiver name, phone and area address
 * from a UserAddressBean, and hands that same bean back through OnRedeemClickListener when the
 * redeem button is pressed. The close icon and the redeem button both dismiss the dialog. Only the
 * redeem button notifies the listener, and it does so after dismissing.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

/**
 * 活动兑换Dialog
 */
public class ActivityRedeemDialog extends BaseDialog {

    private OnRedeemClickListener redeemListener;

    public ActivityRedeemDialog(Context context, UserAddressBean addressBean) {
        super(context,R.style.HetUi_Style_Dialog);
        setUpView(context,addressBean);
    }

    private void setUpView(Context context, UserAddressBean addressBean) {
        // Back key and outside touches do nothing, so the close icon and the redeem button are the
        // only ways out.
        this.setCancelable(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_activity_redeem,null);
        setContentView(rootView);

        ((TextView)rootView.findViewById(R.id.tv_name)).setText(addressBean.getReceiver());
        ((TextView)rootView.findViewById(R.id.tv_phone_number)).setText(addressBean.getPhone());
        ((TextView)rootView.findViewById(R.id.tv_address)).setText(addressBean.getAreaAddress());

        rootView.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));
        // The lambda captures the constructor's addressBean, so the listener receives the same
        // object whose fields were shown.
        rootView.findViewById(R.id.btn_redeem).setOnClickListener(view -> onRedeemClick(addressBean,view));

    }

    private void onRedeemClick(UserAddressBean addressBean, View view) {
        this.dismiss();

        // The listener is optional; without one, redeem just closes the dialog.
        if (redeemListener != null) {
            redeemListener.onClick(addressBean);
        }
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    public void setRedeemListener(OnRedeemClickListener redeemListener) {
        this.redeemListener = redeemListener;
    }

    public interface OnRedeemClickListener{
        void onClick(UserAddressBean addressBean);
    }
}
