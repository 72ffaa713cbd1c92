/*
 * Renders each system scene detail as a card holding two nested lists, one for its trigger
 * conditions and one for its action groups. On every bind it builds a fresh
 * SystemDetailConditionAdapter and SystemSceneActionAdapter. It then hands them the bean's
 * condition instances and action groups, so the nested rows match the bean just bound. The label
 * above the conditions reads one of the first two entries of a string array loaded once in the
 * constructor. Condition rows, like action rows, offer a lack-device label that starts device
 * binding.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SystemSceneDetailBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SystemSceneDetailAdapter extends HelperRecyclerViewAdapter<SystemSceneDetailBean> {
    private String[] conditionArr;
    private Context mContext;

    public SystemSceneDetailAdapter(Context mContext) {
        super(mContext, R.layout.item_scene_detail);
        this.mContext = mContext;
        // The bind reads indexes 0 and 1, so scene_condition_arr must have at least two entries.
        conditionArr = mContext.getResources().getStringArray(R.array.scene_condition_arr);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, SystemSceneDetailBean detailBean) {
        // Only a logical expression equal to the condition_huo string selects entry 1. Any other
        // value, null included, selects entry 0.
        viewHolder.setText(R.id.tv_scene_condition, mContext.getString(R.string.condition_huo).equals(detailBean.getLogicalExpression()) ? conditionArr[1] : conditionArr[0]);
        RecyclerView conditionList = viewHolder.getView(R.id.list_scene_condition);
        RecyclerView actionList = viewHolder.getView(R.id.list_scene_action);
        // Each bind sets a new layout manager on both nested lists, replacing the one a recycled
        // row already carried.
        conditionList.setLayoutManager(new LinearLayoutManager(mContext));
        actionList.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are recycled, so the divider is added only when the list has none. Adding it on
        // every bind would stack one divider on top of another.
        if (conditionList.getItemDecorationCount() == 0)
        conditionList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .margin(DensityUtils.dip2px(mContext, 16), 0)
                .margin(1)
                .build());

        SystemDetailConditionAdapter conditionAdapter = new SystemDetailConditionAdapter(mContext);
        conditionList.setAdapter(conditionAdapter);
        conditionAdapter.setListAll(detailBean.getConditionInstances());

        SystemSceneActionAdapter actionAdapter = new SystemSceneActionAdapter(mContext);
        actionList.setAdapter(actionAdapter);
        actionAdapter.setGroups(detailBean.getActionses());
    }

    /**
     * Binds one condition row: the device icon and type name, a text built from the condition
     * fields, and the lack-device label with its bind action.
     */
    public class SystemDetailConditionAdapter extends HelperRecyclerViewAdapter<SystemSceneDetailBean.ConditionInstancesBean> {
        public SystemDetailConditionAdapter(Context mContext) {
            super(mContext, R.layout.item_scene_condition_content);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, SystemSceneDetailBean.ConditionInstancesBean bean) {
            SimpleDraweeView sdvIcon = helperRecyclerViewHolder.getView(R.id.sdv_condition_icon);
            sdvIcon.setImageURI(Uri.parse(bean.getPictureUrl() + ""));
            helperRecyclerViewHolder.setText(R.id.tv_condition_title, bean.getDeviceTypeName());
            // Without a value name, only the condition name is shown. Otherwise name, operator and
            // value are joined by spaces and the unit is appended directly. For example,
            // Temperature, >, 26 and °C give "Temperature > 26°C".
            if (TextUtils.isEmpty(bean.getConditionValueName())) {
                helperRecyclerViewHolder.setText(R.id.tv_condition_content, bean.getConditionName());
            } else {
                String content = bean.getConditionName() + " " + bean.getOperatorName() + " " + bean.getConditionValueName();
                if (!TextUtils.isEmpty(bean.getUnitCode())) {
                    content = content + bean.getUnitCode();
                }
                helperRecyclerViewHolder.setText(R.id.tv_condition_content, content);
            }

            // As with action rows, a null device type id counts as present and keeps the
            // lack-device label hidden.
            boolean exsitDevice = bean.getDeviceTypeId() != null ? DeviceManager.getInstance().hasDeviceOfType(bean.getDeviceTypeId() + "") : true;
            helperRecyclerViewHolder.setVisible(R.id.tv_lack_device, !exsitDevice);
            SystemDetailConditionAdapter adapter = this;
            helperRecyclerViewHolder.setOnClickListener(R.id.tv_lack_device, view -> {
                // adapter.mContext must be a BaseTortaNexActivity; a successful bind posts
                // "device_bind" with 1, as the action rows do.
                DeviceManager.getInstance().bindDevice((BaseTortaNexActivity) adapter.mContext, new DeviceManager.DeviceBindCallback() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        RouteUtils.startBindSuccessActivity(deviceBean);
                        RxManage.getInstance().post("device_bind", 1);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }
                });
            });

            helperRecyclerViewHolder.setVisible(R.id.iv_arrow_right, false);
        }
    }
}
