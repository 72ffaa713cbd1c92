/*
 * Lists a controller's parameter options by name, with a check box on the option that matches the
 * current value. setSelection stores the controller key, the value type and the current value,
 * then rebinds every row. For the RANGE type a row is checked when the current value falls inside
 * its "low-high" range; for other types the match is an exact string comparison. The device bean
 * is only held here so that the code handling a pick can read it back through getDeviceBean.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.model.device.ProtocolParamListBean;

public class ModeSelectAdapter extends HelperRecyclerViewAdapter<ProtocolParamListBean, HelperRecyclerViewHolder> {

    private static final String RANGE_TYPE = "RANGE";
    private static final String RANGE_SEPARATOR = "-";

    /**
     * Stored by setSelection and only read back through getKey; binding does not use it.
     */
    private String key;
    private String valueType;
    private String currentValue;
    private MyDeviceBean deviceBean;

    public void setSelection(String key, String valueType, String currentValue) {
        this.key = key;
        this.valueType = valueType;
        this.currentValue = currentValue;
        notifyDataSetChanged();
    }

    public void setDeviceBean(MyDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public MyDeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getKey() {
        return key;
    }

    public String getValueType() {
        return valueType;

    }
    public ModeSelectAdapter(Context context) {
        super(context, R.layout.item_select_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder vh, int position, ProtocolParamListBean item) {
        bindParam(vh, position, item);
    }

    protected void bindParam(HelperRecyclerViewHolder vh, int position, ProtocolParamListBean bean) {

        vh.setText(R.id.tv_name, bean.getParamConfName());
        CheckBox checkBox = vh.getView(R.id.check_select);
        // With no value type, only the name is bound and the check box is left unchecked.
        if(TextUtils.isEmpty(valueType)){
            checkBox.setChecked(false);
            return;
        }

        // Worked example: a paramValue of "20-40" with currentValue "25" gives 20 <= 25 <= 40, so
        // the row is checked; "45" leaves it unchecked.
        if (RANGE_TYPE.equals(valueType)) {//区间判断
            try {
                String paramValue = bean.getParamValue();
                // A blank range or one without "-" leaves the check box unchecked.
                if (TextUtils.isEmpty(paramValue) || !paramValue.contains(RANGE_SEPARATOR)) {
                    checkBox.setChecked(false);
                    return;
                }
                String[] values = paramValue.split(RANGE_SEPARATOR);
                checkBox.setChecked(Integer.parseInt(values[0]) <= Integer.parseInt(currentValue) && Integer.parseInt(currentValue) <= Integer.parseInt(values[1]));
            } catch (Exception e) {
                e.printStackTrace();
                checkBox.setChecked(bean.getParamDafaultValue().equals(currentValue));
            }
        } else {
            // Types other than RANGE need the option's value to equal the current value exactly,
            // as strings.
            checkBox.setChecked(bean.getParamValue().equals(currentValue));
        }

    }


}
