/*
 * Shows a two-item wheel, with male at item 0 and female at item 1, and turns the confirmed item
 * into a sex code for the callback. setBean and setUserInfo do the same thing: they place the
 * wheel from the bean. The dialog saves nothing itself, and the callback's owner decides what
 * happens with the code.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;

import java.util.Arrays;

/**
 * Picks the user's sex on one wheel (male, female); the confirmed choice goes to the callback as "1" (male)
 * or "2" (female). The wheel starts at the user's current sex.
 */
public class UserSexDialog extends BaseWheelViewDialog {

    public interface OnSexSelectCallBack {
        void onSexClick(String sex);
    }

    private OnSexSelectCallBack callBack;

    public UserSexDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        titleView.setText(R.string.set_person_info_sex);
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, Arrays.asList(
                getContext().getString(R.string.set_person_info_sexmale),
                getContext().getString(R.string.set_person_info_sexfemale)), mItemColor));
        bottomView.setVisibility(android.view.View.GONE);
    }

    public void setBean(HetUserInfoBean bean) {
        // Only "2" selects female; a null bean, a null sex or any other code shows male.
        wheelView1.setCurrentItem(bean != null && "2".equals(bean.getSex()) ? 1 : 0);
    }

    public void setUserInfo(HetUserInfoBean bean) {
        setBean(bean);
    }

    public void setOnSexSelectCallBack(OnSexSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (callBack != null) {
            // Item 1 gives "2" and item 0 gives "1". The callback runs before the dialog closes,
            // and without one, confirming only closes the dialog.
            callBack.onSexClick(wheelView1.getCurrentItem() == 1 ? "2" : "1");
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }
}
