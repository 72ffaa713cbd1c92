/*
 * Dialog that lists devices missing from a system scene in a five-column grid and offers cancel,
 * confirm and buy buttons. setListAndClick is the entry point: it stores the callback, caps the
 * list at ten devices, hands it to MissingDeviceAdapter and shows the dialog. Confirm and buy
 * report to the SceneBuyDeviceDialogCallBack when one is set, and every button closes the dialog.
 * showBuyButton only toggles the buy button's visibility, so it can be called before or after the
 * dialog is shown.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.scene.impl.SceneBuyDeviceDialogCallBack;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.appliances.scene.ui.adapter.MissingDeviceAdapter;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 缺少设备提示弹窗，可选择购买设备
 */

public class MissingDeviceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * At most this many devices reach the adapter, which fills two rows of the five-column grid.
     */
    private final int DEVICE_MAX_COUNT = 10;//设备最大数量
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private TextView mTvBuy;
    private RecyclerView mListMissingDevice;
    private MissingDeviceAdapter mMissingDeviceAdapter;
    private List<SystemSceneDevicesBean> mDevicesBeanList = new ArrayList<>();
    private SceneBuyDeviceDialogCallBack mSceneBuyDeviceDialogCallBack;

    public MissingDeviceDialog(Context context, int themeResId) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public MissingDeviceDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    private void initView(Context context) {
        // The layout and view ids come from the scene module's R, while the dialog style comes
        // from the imported ui sdk R.
        View view = LayoutInflater.from(context).inflate(com.calsalio.appliances.scene.R.layout.dialog_missing_device, null);
        mTvCancle = view.findViewById(com.calsalio.appliances.scene.R.id.tv_common_dialog_cancel);
        mTvCancle.setOnClickListener(this);
        mTvConfirm = view.findViewById(com.calsalio.appliances.scene.R.id.tv_common_dialog_confirm);
        mTvConfirm.setOnClickListener(this);
        mTvBuy = view.findViewById(com.calsalio.appliances.scene.R.id.tv_buy_device);
        mTvBuy.setOnClickListener(this);
        mListMissingDevice = view.findViewById(com.calsalio.appliances.scene.R.id.list_missing_device);
        mListMissingDevice.setLayoutManager(new GridLayoutManager(context, 5));
        mMissingDeviceAdapter = new MissingDeviceAdapter(context);
        mListMissingDevice.setAdapter(mMissingDeviceAdapter);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each button dismisses the dialog; confirm and buy notify the callback first, when one is
     * set.
     */
    @Override
    public void onClick(View view) {
        if (com.calsalio.appliances.scene.R.id.tv_common_dialog_cancel == view.getId()) {
            dismiss();
        } else if (com.calsalio.appliances.scene.R.id.tv_common_dialog_confirm == view.getId()) {
            if (mSceneBuyDeviceDialogCallBack != null) {
                mSceneBuyDeviceDialogCallBack.onConfirmClick();
            }
            dismiss();
        } else if (com.calsalio.appliances.scene.R.id.tv_buy_device == view.getId()) {
            if (mSceneBuyDeviceDialogCallBack != null) {
                mSceneBuyDeviceDialogCallBack.buyDevice();
            }
            dismiss();
        }
    }

    /**
     * The callback is stored before show(), so a button press always sees it.
     */
    public void setListAndClick(ArrayList<SystemSceneDevicesBean> devicesBeanList, SceneBuyDeviceDialogCallBack sceneBuyDeviceDialogCallBack) {
        mDevicesBeanList = devicesBeanList;
        mSceneBuyDeviceDialogCallBack = sceneBuyDeviceDialogCallBack;
        if (mDevicesBeanList != null &&
                mDevicesBeanList.size() > DEVICE_MAX_COUNT) {
            // subList returns a view backed by the caller's list, not a copy; for example, 12
            // devices are cut to the first 10.
            mDevicesBeanList = mDevicesBeanList.subList(0, DEVICE_MAX_COUNT);
        }
        // A null list is passed to the adapter unchanged.
        mMissingDeviceAdapter.setListAll(mDevicesBeanList);
        show();
    }

    public void showBuyButton(boolean isShow){
        if (isShow) {
            mTvBuy.setVisibility(View.VISIBLE);
        } else {
            mTvBuy.setVisibility(View.GONE);
        }
    }

}
