/*
 * Renders a single scene execution log card with the scene name, the manual or automatic trigger,
 * the execution time with an overall result, and a nested list of per-device results. The SceneLog
 * and the NewModelBean results passed to the constructor drive all binding, and the bound item
 * bean is never read. Tapping a nested result row or the card itself opens the scene's detail page
 * in the bundled H5 view with editing turned off.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.response.SceneLog;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.scene.model.NewModelBean;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.List;

public class LogActionAdapter extends HelperRecyclerViewAdapter<SceneLog.UserAction> {

    private Context context;
    private SceneLog sceneLog;

    private List<NewModelBean> modelBeans;

    public LogActionAdapter(List<SceneLog.UserAction> beanList, Context context, SceneLog sceneLogBean, List<NewModelBean> modelBeans) {
        super(beanList, context, R.layout.adapter_log_item);
        this.context = context;
        sceneLog = sceneLogBean;
        this.modelBeans = modelBeans;
    }

    /**
     * Both click handlers build the same asset URL from the logged scene id and ignore their
     * arguments.
     */
    private void onModeItemClick(View v, Object data, int pos) {
        //跳转场景详情
        CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/detail/" + sceneLog.getUserSceneId() + "/0/0?nonEditable=1");
    }

    private void onLogClick(View v) {
        //跳转场景详情
        CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/detail/" + sceneLog.getUserSceneId() + "/0/0?nonEditable=1");
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, SceneLog.UserAction itemBean) {
        viewHolder.setText(R.id.tv_item_scene_name, sceneLog.getUserSceneName());
        TextView tvTriggerType = viewHolder.getView(R.id.tv_action_type);
        // Type 1 is shown as manual and 0 as automatic; any other type hides the label.
        if (sceneLog.getType() == 1) {
            tvTriggerType.setText("手动");
        } else if (sceneLog.getType() == 0) {
            tvTriggerType.setText("自动");
        } else {
            tvTriggerType.setVisibility(View.GONE);
        }
        ImageView ivWarning = viewHolder.getView(R.id.iv_warning);
        String result = "执行成功";
        // A single non-zero resultStatus marks the whole run as failed and shows the warning icon;
        // an empty result list counts as success.
        for (NewModelBean modelBean : modelBeans) {
            if (modelBean.resultStatus != 0) {
                result = "执行失败";
                break;
            }
        }
        if (result.equals("执行失败")) {
            ivWarning.setVisibility(View.VISIBLE);
        } else {
            ivWarning.setVisibility(View.GONE);
        }
        String executeTime = TimeUtil.formatMillisOrDefault(sceneLog.getExecuteTime(), "HH:mm:ss");
        viewHolder.setText(R.id.tv_time_result, executeTime + "  " + result);

        RecyclerView rvMode = viewHolder.getView(R.id.rv_action);
        // A new layout manager and a new nested adapter are built on every bind from the same
        // modelBeans list.
        rvMode.setLayoutManager(new LinearLayoutManager(context));
        BaseRecyclerViewAdapter adapter = new SceneLogModeAdapter(context, modelBeans);
        rvMode.setAdapter(adapter);
        adapter.setOnItemClickListener((v, data, pos) -> onModeItemClick(v, data, pos));
        viewHolder.itemView.setOnClickListener(this::onLogClick);
    }

    // Always shows a single log entry, also for a run without device actions (no item bean then)
    @Override
    public int getItemCount() {
        // This fixed count of 1 can request position 0 even when mList is empty.
        return 1;
    }

    @Override
    public SceneLog.UserAction getData(int position) {
        // Returns null instead of reading the list when it is empty, which the fixed item count of
        // 1 makes possible.
        return mList.isEmpty() ? null : super.getData(position);
    }
}
