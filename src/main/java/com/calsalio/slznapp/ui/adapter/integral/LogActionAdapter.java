/*
 * Renders the single row for one scene log: the scene name, a type label and time from the first
 * action, and an overall result that is a failure if any flattened item has a nonzero status. The
 * flattened items built by GroupedListAdapter feed both that result and a nested
 * SceneLogModeAdapter listing each device action. Tapping the row or any nested item opens the
 * scene's read-only detail page in CommonH5Activity with the log's scene id.
 */
package com.calsalio.slznapp.ui.adapter.integral;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.scene.model.NewModelBean;
import com.calsalio.appliances.scene.model.SceneLogBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.common.CommonH5Activity;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.List;

public class LogActionAdapter extends HelperRecyclerViewAdapter<SceneLogBean.UserActionsesBean> {
    /**
     * Flattened per-item rows from GroupedListAdapter; the same list is scanned for the overall
     * status and shown by the nested adapter.
     */
    private List<NewModelBean> modelBeans;
    /**
     * The log the actions belong to, supplying the scene name and the id for the detail page.
     */
    private SceneLogBean sceneLog;
    private Context context;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, SceneLogBean.UserActionsesBean itemData) {
        bindUserAction(holder, position, itemData);
    }

    @Override
    public int getItemCount() {
        // One row when the list has any action, none when it is empty. Every action of the log is shown through
        // modelBeans in the nested list.
        return super.getItemCount() == 0 ? 0 : 1;
    }

    /**
     * list is the log's actions; since at most one row is shown, only its first element is ever
     * bound.
     */
    public LogActionAdapter(List<SceneLogBean.UserActionsesBean> list, Context context, SceneLogBean childData, List<NewModelBean> modelBeans) {
        super(list, context, R.layout.adapter_log_item);
        this.context = context;
        this.sceneLog = childData;
        this.modelBeans = modelBeans;
    }

    protected void bindUserAction(final HelperRecyclerViewHolder holder, final int position, SceneLogBean.UserActionsesBean itemData) {
        holder.setText(R.id.tv_item_scene_name, sceneLog.getUserSceneName());
        TextView tv_action_type = holder.getView(R.id.tv_action_type);
        // Type 1 and type 0 get their own labels; any other value hides the label.
        if (itemData.getSceneType() == 1) {
            tv_action_type.setText("手动");
        } else if (itemData.getSceneType() == 0) {
            tv_action_type.setText("自动");
        } else {
            tv_action_type.setVisibility(View.GONE);
        }
        ImageView iv_warning = holder.getView(R.id.iv_warning);
        // Status starts as success and the first nonzero resultStatus turns it into failure and
        // ends the scan; an empty modelBeans list leaves it as success.
        String status = "执行成功";
        for (NewModelBean modelBean : modelBeans) {
            if (modelBean.resultStatus != 0) {
                status = "执行失败";
                break;
            }
        }

        // The warning icon follows the status text, so this literal must match the one set in the
        // loop.
        if (status.equals("执行失败")) {
            iv_warning.setVisibility(View.VISIBLE);
        } else {
            iv_warning.setVisibility(View.GONE);
        }

        // The time shown is the first action's actionTime, to the second.
        String time = TimeUtil.formatTime(itemData.getActionTime(), "HH:mm:ss");
        holder.setText(R.id.tv_time_result, time + "  " + status);

        RecyclerView rv_action = holder.getView(R.id.rv_action);
        rv_action.setLayoutManager(new LinearLayoutManager(context));

        // The nested adapter gets the same modelBeans list, so it shows every item of the log's
        // actions.
        SceneLogModeAdapter sceneLogModeAdapter = new SceneLogModeAdapter(context, modelBeans);
        rv_action.setAdapter(sceneLogModeAdapter);

        sceneLogModeAdapter.setOnItemClickListener((view, data, po) -> {
            openSceneDetail(view, data, po);
        });

        // The whole row opens the same page as a nested item click.
        holder.itemView.setOnClickListener((view) -> {
            openSceneDetailFromView(view);
        });
    }

    private void openSceneDetail(View view, Object data, int po) {
        // The page is a bundled asset with a hash route holding the scene id, two fixed 0 segments
        // and nonEditable=1.
        String url = "file:///android_asset/scene/index.html" + "#/scene/detail/" + sceneLog.getUserSceneId() + "/" + 0 + "/" + 0 + "?nonEditable=1";
        CommonH5Activity.start(mContext, url);
    }

    private void openSceneDetailFromView(View view) {
        String url = "file:///android_asset/scene/index.html" + "#/scene/detail/" + sceneLog.getUserSceneId() + "/" + 0 + "/" + 0 + "?nonEditable=1";
        CommonH5Activity.start(mContext, url);
    }
}
