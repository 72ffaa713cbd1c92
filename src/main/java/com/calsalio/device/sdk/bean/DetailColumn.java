package com.calsalio.device.sdk.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

/**
 * One row of the device detail screen: a name, a value, an arrow and a click action, or a view of its
 * own. Rows a product adds through DeviceDetailSdkManager name the product they belong to and are given
 * the device and the screen before they show.
 */
public class DetailColumn {
    private String columnName;
    private String columnValue;
    private int columnArrowResId;
    private View.OnClickListener columnOnClick;
    private View view;
    private int productId;
    private DeviceBean deviceBean;
    private Activity activity;
    /** the value and arrow views of the row once it is shown */
    public TextView mValueTv;
    public ImageView mArrowImg;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnValue() {
        return columnValue;
    }

    /** Also updates the row if it is showing. */
    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
        if (mValueTv != null) {
            mValueTv.setText(columnValue);
        }
    }

    public int getColumnArrowResId() {
        return columnArrowResId;
    }

    public void setColumnArrowResId(int columnArrowResId) {
        this.columnArrowResId = columnArrowResId;
    }

    public View.OnClickListener getColumnOnClick() {
        return columnOnClick;
    }

    public void setColumnOnClick(View.OnClickListener columnOnClick) {
        this.columnOnClick = columnOnClick;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
