/*
 * Binds the action rows of a scene to a swipeable list, where each row is either a device action
 * or a send-notification action. HelperBindData picks the icon, title and description from the
 * row's action type. For device actions it builds the description with getActionStr. The shared
 * mIsEdit flag decides whether swipe, the bottom divider and content clicks are active. Clicks go
 * out through ISceneActionClickListener, which the owner sets with setISceneActionClickListener.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.List;

public class SceneActionAdapter extends HelperRecyclerViewAdapter<UserActionsesBean> {

    /**
     * Edit mode controls swipe-to-delete, the bottom line and content clicks. It is read in
     * HelperBindData and again when a click happens.
     */
    private boolean mIsEdit;

    /**
     * Only stores the flag. Rows already on screen change only when they are bound again, so the
     * caller has to refresh the list after calling this.
     */
    public void setIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }

    public SceneActionAdapter(Context cxt, boolean isEdit) {
        super(cxt, R.layout.item_device_action_item);
        this.mIsEdit = isEdit;
    }

    private ISceneActionClickListener mISceneActionClickListener;

    public void setISceneActionClickListener(ISceneActionClickListener iSceneActionClickListener) {
        mISceneActionClickListener = iSceneActionClickListener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final UserActionsesBean itemData) {
        // Each row view is cast to SwipeMenuLayout, so the item layout's root must be that view.
        // Swipe is set on every bind, so a recycled row never keeps the state of its previous
        // item.
        if (mIsEdit) {
            ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        } else {
            ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(false);
        }

        SimpleDraweeView mImg_connect = (SimpleDraweeView) viewHolder.getView(R.id.sdv_device_icon);
        // 开启notification，图标特殊处理
        if (itemData.getUserActionsType() != null && itemData.getUserActionsType() == 5) {
            mImg_connect.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 36), DensityUtils.dip2px(mContext, 36)));
            mImg_connect.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.mipmap.scene_notification))
                    .build());
            viewHolder.setText(R.id.tv_device_name, mContext.getString(R.string.send_notification));
            viewHolder.setText(R.id.tv_action_content, mContext.getString(R.string.run_now));
        } else {
            mImg_connect.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 26), DensityUtils.dip2px(mContext, 26)));
            // Concatenating with an empty string turns a null picture URL into the text "null"
            // before Uri.parse sees it.
            mImg_connect.setImageURI(Uri.parse("" + itemData.getPictureUrl()));
            viewHolder.setText(R.id.tv_device_name, itemData.getDeviceName());
            viewHolder.setText(R.id.tv_action_content, getActionStr(itemData));
        }


        View viewLine = viewHolder.getView(R.id.view_action_bottom_line);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
        viewLine.setLayoutParams(layoutParams);
        // The divider under each row is shown only in edit mode.
        viewLine.setVisibility(!mIsEdit ? View.GONE : View.VISIBLE);

        viewHolder.setOnClickListener(R.id.smContentView, v -> {
            // Content clicks are forwarded only in edit mode and never for type 5 rows. The null
            // test guards the unboxing in the second comparison.
            if (null != mISceneActionClickListener && mIsEdit && (itemData.getUserActionsType() == null || itemData.getUserActionsType() != 5))
                mISceneActionClickListener.onActionChildItemClick(position, itemData);
        });

        // The delete button forwards without checking edit mode, because swipe is already turned
        // off outside edit mode.
        viewHolder.setOnClickListener(R.id.btDelete, v -> {
            if (null != mISceneActionClickListener)
                mISceneActionClickListener.onActionChildDeleteCilck(position, itemData);
        });
    }

    /**
     * 拼接action 描述
     */
    private String getActionStr(UserActionsesBean itemData) {
        // The text is the delay, then one "function set-as value" part for each item, each
        // followed by a blank. Example: delay text D and items (A, x) and (B, y) give "D
        // A<set_as>x B<set_as>y " with a trailing blank.
        List<UserActionsItemsBean> listItems = itemData.getUserActionsItems();
        StringBuilder builder = new StringBuilder();
        builder.append(SceneUtils.getDelayTime(mContext, itemData.getDelayTime()));
        builder.append(mContext.getString(R.string.blank));
        for (UserActionsItemsBean itemBean : listItems) {
            builder.append(itemBean.getDeviceFunctionName()).append(mContext.getString(R.string.set_as)).append(itemBean.getFunctionParamName()).append(mContext.getString(R.string.blank));
        }
        return builder.toString();
    }


    /**
     * Callback for the row's delete button and for content clicks in edit mode. Both receive the
     * bound position and item.
     */
    public interface ISceneActionClickListener {
        void onActionChildDeleteCilck(int position, UserActionsesBean item);

        void onActionChildItemClick(int position, UserActionsesBean item);
    }
}
