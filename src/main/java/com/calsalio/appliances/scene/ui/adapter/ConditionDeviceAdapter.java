/*
 * Shows device condition groups as an expandable list. Each group has a header with its icon, its
 * name and an arrow or add icon, shows its conditions as child rows while expanded, and shows an
 * add footer when it is expanded and has at least one condition. Expansion is stored in each group
 * bean's expand flag, which getChildrenCount and hasFooter read, so expandGroup and collapseGroup
 * change that flag and then refresh the list. Every tap is passed to an optional
 * IConditionDeviceClickListener, and with none set the taps are ignored.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class ConditionDeviceAdapter extends GroupedRecyclerViewAdapter<DeviceTypeConditionsBean> {

    /**
     * Null until setIConditionDeviceClickListener is called; every click handler checks it first.
     */
    private IConditionDeviceClickListener mIConditionDeviceClickListener;

    /**
     * Callbacks carry the group position and bean, plus the child position and condition for taps
     * on a child row.
     */
    public interface IConditionDeviceClickListener {
        void onHeaderClick(int groupPosition, DeviceTypeConditionsBean groupItem);
        void onAddCondition(int groupPosition, DeviceTypeConditionsBean groupItem);
        void onItemClick(int groupPosition, int childPosition, DeviceTypeConditionsBean groupItem, UserConditionInstancesBean childItem);
        void onDeleteBtnCilck(int groupPosition, int childPosition, DeviceTypeConditionsBean groupItem, UserConditionInstancesBean childItem);
    }

    public ConditionDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports zero children for a collapsed group and for a null condition list, so child rows
        // are laid out only when the group is expanded.
        return isExpand(groupPosition) ? (getGroup(groupPosition).getConditionList() == null ? 0 : getGroup(groupPosition).getConditionList().size()) : 0;
    }

    /**
     * Unlike getChildrenCount, this ignores the expand flag; the header uses it to tell an empty
     * group from a collapsed one.
     */
    public int getChildCount(int groupPosition) {
        return (getGroup(groupPosition).getConditionList() == null ? 0 : getGroup(groupPosition).getConditionList().size());
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // A collapsed or empty group gets no footer, so the add row appears only under visible
        // conditions.
        return getChildrenCount(groupPosition) != 0;
    }
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_device_condition_action_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_device_condition_action_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_device_condition_action_item;
    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, final int groupPosition, final DeviceTypeConditionsBean groupItem) {
        // The divider above the header is hidden for the first group only.
        holder.setVisible(R.id.view_top_line, groupPosition != 0);
        SimpleDraweeView sdvDeviceIcon;
        ImageView iv_arrow_right;

        sdvDeviceIcon = holder.getView(R.id.sdv_device_icon);

        sdvDeviceIcon.setImageURI(Uri.parse("" + groupItem.getIcoUrl()));
        holder.setText(R.id.tv_device_name, groupItem.getConditionOptionName());
        iv_arrow_right = holder.getView(R.id.iv_arrow_right);
        // With no conditions the arrow becomes an add icon whatever the expand flag says;
        // otherwise it points up when expanded and down when collapsed.
        if (getChildCount(groupPosition) == 0) {
            iv_arrow_right.setImageResource(R.mipmap.ic_add_gray);
        } else {
            if (groupItem.isExpand()) {
                iv_arrow_right.setImageResource(R.mipmap.ic_scene_arrow_up);
            } else {
                iv_arrow_right.setImageResource(R.mipmap.ic_scene_arrow_down);
            }
        }

        holder.itemView.setOnClickListener(v -> {
            if(mIConditionDeviceClickListener != null)
                mIConditionDeviceClickListener.onHeaderClick(groupPosition, groupItem);
        });
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, final int groupPosition, final DeviceTypeConditionsBean groupItem) {
        holder.setOnClickListener(R.id.ll_add_item, view -> {
            if(mIConditionDeviceClickListener != null)
                mIConditionDeviceClickListener.onAddCondition(groupPosition, groupItem);
            });
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, final int groupPosition, final int childPosition, final DeviceTypeConditionsBean groupItem) {
        // The list is non-null here, because getChildrenCount reports no children for a null list.
        final UserConditionInstancesBean childItem = groupItem.getConditionList().get(childPosition);
        holder.setText(R.id.tv_name, childItem.getConditionName());
        // The operator and the value name are joined by a space, and the unit is appended without
        // one; for example ">", "25" and "C" give "> 25C".
        String condition_value = childItem.getOperatorName() + " " + childItem.getConditionValueName();
        if(!TextUtils.isEmpty(childItem.getUnitCode())) {
            condition_value = condition_value + childItem.getUnitCode();
        }
        holder.setText(R.id.tv_value, condition_value);
        holder.setOnClickListener(R.id.smContentView, view -> {
            if(mIConditionDeviceClickListener != null)
                mIConditionDeviceClickListener.onItemClick(groupPosition, childPosition, groupItem, childItem);
        });

            holder.setOnClickListener(R.id.btDelete, view -> {
                if(mIConditionDeviceClickListener != null)
                    mIConditionDeviceClickListener.onDeleteBtnCilck(groupPosition, childPosition, groupItem, childItem);
        });

    }

    public boolean isExpand(int groupPosition) {
        return getGroup(groupPosition).isExpand();
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }
    /**
     * The flag is set before notifying because the child count is derived from it. With animate
     * true only this group's children are inserted; with false the whole data set is refreshed.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        getGroup(groupPosition).setExpand(true);
        if(animate) {
            insertChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * Mirrors expandGroup: the flag is cleared first, then this group's children are removed with
     * animation or the whole list is refreshed.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        getGroup(groupPosition).setExpand(false);
        if(animate) {
            removeChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void setIConditionDeviceClickListener(IConditionDeviceClickListener IConditionDeviceClickListener) {
        mIConditionDeviceClickListener = IConditionDeviceClickListener;
    }
}
