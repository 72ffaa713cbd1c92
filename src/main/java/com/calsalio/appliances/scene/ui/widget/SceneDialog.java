/*
 * Shows a confirm/cancel dialog on BaseAbstractDialog. The constructor inflates dialog_scene and
 * registers this as the click listener for both buttons. The setters fill in the title and button
 * labels; an empty button label falls back to a string resource. A click dismisses the dialog and
 * then reports to the inherited mCommonDialogCallBack. Builder wraps a single dialog instance: it
 * forwards each setter to it and returns that same instance from create().
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.scene.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;

/**
 * <p>描述：通用的对话框<br> 提供一个通用的对话框，里面包含了：标题、左右按钮 <br>
 * 点击左右按钮的监听事件 <br>
 * </p>
 */
public class SceneDialog extends BaseAbstractDialog implements View.OnClickListener {

    /**
     * Kept so the label setters can look up the default button strings later.
     */
    private Context mContext;
    private View mRootView;

    /**
     * 标题
     */
    private TextView mTitleText;
    private TextView mCancleBtn;
    private TextView mConfirmBtn;

    public SceneDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root view is sized only by the dialog window after
        // setContentView.
        mRootView = inflater.inflate(R.layout.dialog_scene, null);
        setContentView(mRootView);
        mTitleText = (TextView) mRootView.findViewById(R.id.tv_title);
        mCancleBtn = (TextView) mRootView.findViewById(R.id.tv_cancel);
        mConfirmBtn = (TextView) mRootView.findViewById(R.id.tv_confirm);
        // The buttons are wired only if the layout has them; the label setters do not repeat this
        // check.
        if (mCancleBtn != null) {
            mCancleBtn.setOnClickListener(this);
        }
        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either callback runs, whichever view was clicked.
        dismiss();

        if (v == mConfirmBtn) {
            if (mCommonDialogCallBack != null) {
                // This dialog always reports an empty string to the confirm callback.
                mCommonDialogCallBack.onConfirmClick("");
                dismiss();
            }
        }

        if (v == mCancleBtn) {

            if (mCommonDialogCallBack != null) {
                mCommonDialogCallBack.onCancelClick();
                dismiss();
            }
        }

    }

    /**
     * A null or empty title leaves the current title text unchanged.
     */
    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
    }

    @Override
    public void setMessage(String message) {

    }

    @Override
    public void setSecondMessage(String message) {

    }

    @Override
    public void setTitleGravity(int gravity) {

    }

    /**
     * A null or empty label does not blank the button; it falls back to R.string.btn_cancel.
     */
    @Override
    public void setCancleText(String cancle) {
        if (!TextUtils.isEmpty(cancle)) {
            mCancleBtn.setText(cancle);
        } else {
            mCancleBtn.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
    }

    /**
     * A null or empty label falls back to R.string.btn_confirm.
     */
    @Override
    public void setConfirmText(String confirm) {
        if (!TextUtils.isEmpty(confirm)) {
            mConfirmBtn.setText(confirm);
        } else {
            mConfirmBtn.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    @Override
    public void setCancleVisiable(int visiable) {

    }

    @Override
    public void setConfirmVisiable(int visiable) {

    }

    /**
     * The dialog is created in the Builder's constructor, so each setter changes it right away.
     * Setters called after create() still change the same dialog.
     */
    public static class Builder {

        private SceneDialog mDialog;

        public Builder(Context context) {
            mDialog = new SceneDialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setCancleText(String cancle) {
            mDialog.setCancleText(cancle);
            return this;
        }

        public Builder setConfirmText(String confirm) {
            mDialog.setConfirmText(confirm);
            return this;
        }

        public Builder setCallBack(CommonDialogCallBack callback) {
            mDialog.setCommonDialogCallBack(callback);
            return this;
        }

        /**
         * Every call returns the same instance; it does not build a new dialog.
         */
        public SceneDialog create() {
            return mDialog;
        }

    }

}
