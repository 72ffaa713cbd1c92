/*
 * Shows a scene's trigger conditions in a swipeable list with two row layouts, one for location
 * conditions and one for all others. checkLayout picks the layout from the condition type key.
 * HelperBindData fills the icon, title and option text. The shared mIsEdit flag decides swipe and
 * content clicks. Events go to an ISwipeMenuClickListener that the owner sets.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class SceneConditionAdapter extends HelperRecyclerViewAdapter<UserConditionInstancesBean> {

    private boolean mIsEdit;
    private ISwipeMenuClickListener mISwipeMenuClickListener;


    public SceneConditionAdapter(Context cxt, boolean isEdit) {
        // Two layouts are registered. checkLayout returns 0 or 1 to match them in this order.
        super(cxt, R.layout.item_scene_condition, R.layout.item_scene_condition_lbs);
        this.mIsEdit = isEdit;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final UserConditionInstancesBean itemData) {
        // Swipe is set on every bind so recycled rows follow the current mode. The cast requires a
        // SwipeMenuLayout root in both layouts.
        if (mIsEdit) {
            ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        } else {
            ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(false);
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_condition_icon);
        // A local resource icon is used only when there is no icon URL and the id is not the -1
        // "none" value. Otherwise the URL is parsed, and a null URL becomes the text "null".
        if (TextUtils.isEmpty(itemData.getIcoUrl()) && itemData.getIconResId() != -1) {
            simpleDraweeView.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(itemData.getIconResId()))
                    .build());
        } else {
            simpleDraweeView.setImageURI(Uri.parse("" + itemData.getIcoUrl()));
        }

        viewHolder.setText(R.id.tv_condition_content, itemData.getConditionOptionName());
        viewHolder.setText(R.id.tv_condition_title, itemData.getConditionTypeName());

        // Content clicks are forwarded only in edit mode. Delete clicks are forwarded in any mode,
        // since swipe is already off outside edit mode.
        viewHolder.setOnClickListener(R.id.smContentView, v -> {
            if (null != mISwipeMenuClickListener && mIsEdit) {
                mISwipeMenuClickListener.onItemClick(v, itemData, position);
            }
        });

        viewHolder.setOnClickListener(R.id.btDelete, v -> {
            if (null != mISwipeMenuClickListener)
                mISwipeMenuClickListener.onDeleteBtnCilck(itemData, position);
        });
    }

    @Override
    public int checkLayout(UserConditionInstancesBean data, int position) {
        // Compares the key against a string resource, so location rows are found by resource text
        // and not by a constant.
        if ((mContext.getString(R.string.condition_lbs_key)).equals(data.getConditionTypeKey())) {
            return 1;
        } else {
            return 0;
        }
    }

    public void deleteRepeatConditions () {

    }


    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mISwipeMenuClickListener = iSwipeMenuClickListener;
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }
}
