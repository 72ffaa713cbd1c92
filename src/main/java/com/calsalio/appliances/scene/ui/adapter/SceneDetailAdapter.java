/*
 * Binds each custom scene into a card holding two nested lists, one for its conditions and one for
 * its actions. HelperBindData sets the logic label, creates a fresh SceneConditionAdapter and
 * SceneActionAdapter in read-only mode, and hands them the scene's data. setConditionAdapterData
 * fills in display fields for location conditions first. It then asks SceneApi for each circle's
 * details and updates the affected row when the answer arrives. getIconResId picks the in or out
 * map icon from the operator name.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class SceneDetailAdapter extends HelperRecyclerViewAdapter<UserCustomSceneBean> {
    private Context mContext;
    /**
     * Loaded once from resources. Index 1 is shown when the scene's logical expression matches the
     * condition_huo string, and index 0 in all other cases.
     */
    private String[] conditionArr;

    public SceneDetailAdapter(Context cxt) {
        super(cxt, R.layout.item_scene_detail);
        mContext = cxt;
        conditionArr = cxt.getResources().getStringArray(R.array.scene_condition_arr);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, UserCustomSceneBean itemData) {
        viewHolder.setText(R.id.tv_scene_condition, mContext.getString(R.string.condition_huo).equals(itemData.getLogicalExpression()) ? conditionArr[1] : conditionArr[0]);  //条件
        RecyclerView mListCondition = (RecyclerView) viewHolder.getView(R.id.list_scene_condition);
        RecyclerView mListAction = (RecyclerView) viewHolder.getView(R.id.list_scene_action);

        mListCondition.setLayoutManager(new LinearLayoutManager(mContext));
        mListAction.setLayoutManager(new LinearLayoutManager(mContext));
        // Card views are recycled, so the divider is added only when the list has none. Without
        // this check every rebind would stack another divider.
        if (mListCondition.getItemDecorationCount() == 0) {
            mListCondition.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .color(ContextCompat.getColor(mContext, R.color.color_e2))
                    .margin(DensityUtils.dip2px(mContext, 16), 0).margin(1).build());
        }

        // Both nested adapters are built with edit mode off, so the detail card shows no swipe or
        // content clicks.
        SceneConditionAdapter sceneConditionAdapter = new SceneConditionAdapter(mContext, false);
        mListCondition.setAdapter(sceneConditionAdapter);
        //列表设置数据
        setConditionAdapterData(itemData, sceneConditionAdapter);

        SceneActionAdapter mSceneActionAdapter = new SceneActionAdapter(mContext, false);
        mListAction.setAdapter(mSceneActionAdapter);
        mSceneActionAdapter.setListAll(itemData.getUserActionses());

    }

    /**
     * 获取地点半径中心点经纬度等
     */
    private void setConditionAdapterData(UserCustomSceneBean itemData, SceneConditionAdapter adapter) {
        List<UserConditionInstancesBean> beanList = itemData.getUserConditionInstances();
        // Only conditions with a circle id are rewritten here. The option name is copied from the
        // condition name, and the value name is mirrored into the operator name when it equals the
        // in or out string.
        for (int i = 0; i < beanList.size(); i++) {
            UserConditionInstancesBean conditionsBean = beanList.get(i);
            if (conditionsBean.getCircleId() != null) {
                conditionsBean.setConditionOptionName(conditionsBean.getConditionName());
                if (conditionsBean.getConditionValueName().equals(mContext.getString(R.string.lbs_out))) {
                    conditionsBean.setOperatorName(mContext.getString(R.string.lbs_out));
                } else if (conditionsBean.getConditionValueName().equals(mContext.getString(R.string.lbs_in))) {
                    conditionsBean.setOperatorName(mContext.getString(R.string.lbs_in));
                }
                conditionsBean.setIconResId(getIconResId(conditionsBean.getOperatorName()));
                // The loop index is copied into an effectively final local so the lambda can use
                // it as the row to refresh.
                int finalI = i;
                SceneApi.getInstance()
                        .queryMapCircleDetail(conditionsBean.getCircleId())
                        .subscribe(result -> {
                            if (result.isOk()) {
                                conditionsBean.setConditionValueName(result.getData().getCircleName());
                                conditionsBean.setRadius(result.getData().getRadius());
                                conditionsBean.setCenterPos(new LatLng(
                                        result.getData().getLatitude(),
                                        result.getData().getLongitude()
                                ));
                                // The list index matches the adapter position because the same
                                // beanList is handed to the adapter below. The circle's name,
                                // radius and center replace the placeholder value once the query
                                // succeeds.
                                adapter.notifyItemChanged(finalI);
                            } else {
                                CommonToast.showErrorToast(mContext, result.getMsg());
                            }

                        }, throwable -> {

                        });
            }
        }
        // Runs right after the queries are started. Their results then change the very objects now
        // held by the adapter.
        adapter.setListAll(beanList);

    }

    /**
     * 根据LBS条件操作类型换图标
     */
    private int getIconResId(String operatorName) {
        // Literal Chinese strings are compared here, not resources. Only "离开" selects the out
        // icon, and any other name keeps the in icon.
        int resId = R.mipmap.ic_map_circle_in;
        switch (operatorName) {
            case "到达":
                resId = R.mipmap.ic_map_circle_in;
                break;
            case "离开":
                resId = R.mipmap.ic_map_circle_out;
                break;
        }
        return resId;
    }

}
