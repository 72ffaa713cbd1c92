/*
 * Shows one wheel of whole centimetres from MIN to MAX and starts it at 170 cm. Item i means MIN +
 * i, which gives 201 items. setBean keeps the profile bean and moves the wheel to the bean's
 * stored height. onConfirmClick writes the chosen height back into that same bean and sends it
 * through HetUserManager.updateUserInfo. A failed update shows the server's message as a toast,
 * and a success does nothing more here.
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
 * Picks the user's height (100-250 cm) on one wheel, starting at the stored value; on confirm the profile is
 * updated at the cloud (HetUserManager.updateUserInfo, which also stores it and posts "updateSuccess").
 */
public class UserHeightDialog extends BaseWheelViewDialog {

    // the family member screen reads item i as 50 + i cm (FamilyMemberInfoActivity.HeightDialog)
    static final int MIN = 50;
    /**
     * The wheel's last value; with MIN this gives MAX - MIN + 1 = 201 items, indexed 0 to 200.
     */
    static final int MAX = 250;

    private HetUserInfoBean bean;

    public UserHeightDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        titleView.setText(R.string.set_person_info_height);
        wheelViewText1.setText("cm");
        List<String> items = new ArrayList<>();
        for (int v = MIN; v <= MAX; v++) {
            items.add(String.valueOf(v));
        }
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, items, mItemColor));
        // The default before any bean is set is item 170 - 50 = 120. If this runs after setBean,
        // it replaces the bean's height on the wheel.
        wheelView1.setCurrentItem(170 - MIN);
        bottomView.setVisibility(android.view.View.GONE);
    }

    public void setBean(HetUserInfoBean bean) {
        this.bean = bean;
        if (bean != null && !TextUtils.isEmpty(bean.getHeight())) {
            try {
                // The cast truncates, so "175.8" becomes 175 and item 125. A value outside
                // MIN..MAX, or one that does not parse, leaves the wheel where it was.
                int v = (int) Float.parseFloat(bean.getHeight());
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
        // With no bean set, confirming only closes the dialog.
        dismiss();
        if (bean == null) {
            return;
        }
        // This changes the caller's own bean; for example, item 120 gives "170". The bean keeps
        // the new value even when the update fails.
        bean.setHeight(String.valueOf(MIN + wheelView1.getCurrentItem()));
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
