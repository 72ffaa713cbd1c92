/*
 * Shows one wheel of whole kilograms from MIN to MAX and starts it at 60 kg. Item i means MIN + i,
 * which gives 181 items. The bean's weight is read and written as kilograms times 1000: setBean
 * divides by 1000 to place the wheel. onConfirmClick multiplies the chosen kilograms by 1000,
 * stores the result in the same bean and sends it through HetUserManager.updateUserInfo. A failed
 * update shows the server's message as a toast.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user's weight (20-200 kg) on one wheel, starting at the stored value (kept in grams, as the profile
 * screens read it); on confirm the profile is
 * updated at the cloud (HetUserManager.updateUserInfo, which also stores it and posts "updateSuccess").
 */
public class UserWeightDialog extends BaseWheelViewDialog {

    static final int MIN = 20;
    static final int MAX = 200;

    private HetUserInfoBean bean;

    public UserWeightDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        titleView.setText(R.string.set_person_info_weight);
        wheelViewText1.setText("kg");
        List<String> items = new ArrayList<>();
        for (int v = MIN; v <= MAX; v++) {
            items.add(String.valueOf(v));
        }
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, items, mItemColor));
        // The default before any bean is set is item 60 - 20 = 40. If this runs after setBean, it
        // replaces the bean's weight on the wheel.
        wheelView1.setCurrentItem(60 - MIN);
        bottomView.setVisibility(android.view.View.GONE);
    }

    public void setBean(HetUserInfoBean bean) {
        this.bean = bean;
        if (bean != null && !TextUtils.isEmpty(bean.getWeight())) {
            try {
                // The cast applies before the division, so the float is truncated and then divided
                // as an int. "72500" gives 72 and item 52, while "72.5" gives 0. Like a value that
                // does not parse, that leaves the wheel unchanged.
                int v = (int) Float.parseFloat(bean.getWeight()) / 1000;
                if (v >= MIN && v <= MAX) {
                    wheelView1.setCurrentItem(v - MIN);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
        if (bean == null) {
            return;
        }
        // For example, item 52 is 72 kg and is stored as "72000". The caller's bean keeps this
        // value even if the update fails.
        bean.setWeight(String.valueOf((MIN + wheelView1.getCurrentItem()) * 1000));
        final Context context = getContext();
        HetUserManager.getInstance().updateUserInfo(context instanceof Activity ? (Activity) context : null, new ResultCallback() {
            @Override
            public void onSuccess(Object o, int code) {
            }

            @Override
            public void onFailure(int code, String msg, int ticket) {
                CommonToast.showToast(context, msg);
            }
        }, bean, -1);
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }
}
