/*
 * Shows the action groups of a system scene as a grouped list. Each ActionsesBean is one group,
 * with a delay header when its delay is positive and one child row per action item. Child rows
 * take the icon, device type name and device type from the group, and the function text from the
 * item. They also show a lack-device label that starts device binding when no device of the
 * group's type is known. Footers are never shown, and groups arrive through setGroups, as
 * SystemSceneDetailAdapter does.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SystemSceneDetailBean;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class SystemSceneActionAdapter extends GroupedRecyclerViewAdapter<SystemSceneDetailBean.ActionsesBean> {

  public SystemSceneActionAdapter(Context context) {
    super(context);
  }

  @Override
  public int getGroupCount() {
    return getGroups().size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A null group or a null item list counts as zero children, so such a group adds only its
    // header, if it has one.
    return getGroup(groupPosition) != null && getGroup(groupPosition).getActionsItems() != null ? getGroup(groupPosition).getActionsItems().size() : 0;
  }

  @Override
  public boolean hasHeader(int groupPostion) {
    // The delay is a numeric string. "30" gives a header, while null, "0" or a negative value
    // gives none, and non-numeric text throws NumberFormatException.
    return getGroups().get(groupPostion) != null && getGroups().get(groupPostion).getDelayTime() != null && Integer.valueOf(getGroups().get(groupPostion).getDelayTime()) > 0;
  }

  @Override
  public boolean hasFooter(int groupPosition) {
    return false;
  }

  @Override
  public int getHeaderLayout(int viewType) {
    return R.layout.item_action_delayed_header;
  }

  @Override
  public int getFooterLayout(int viewType) {
    // Layout 0 is never inflated, because hasFooter always returns false.
    return 0;
  }

  @Override
  public int getChildLayout(int viewType) {
    return R.layout.item_device_action_item;
  }

  @Override
  public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SystemSceneDetailBean.ActionsesBean bean) {
    holder.setText(R.id.tv_delayed_time, SceneUtils.getDelayTime(mContext,bean.getDelayTime()) + mContext.getString(R.string.after));
    // INVISIBLE rather than GONE hides the line above the first group while keeping its space in
    // the header layout.
    holder.getView(R.id.view_top_line).setVisibility(groupPosition == 0 ? View.INVISIBLE : View.VISIBLE);
    holder.setVisible(R.id.iv_arrow_right, false);
    holder.setVisible(R.id.view_delayed_bottom_line, false);
  }

  @Override
  public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SystemSceneDetailBean.ActionsesBean bean) {

  }

  @Override
  public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, SystemSceneDetailBean.ActionsesBean sceneBean) {
    ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
    // The top line is hidden only on child 0 of group 0, and only when that group has no header.
    // For example, with a 30 second delay on group 0 the header sits above, so child 0 shows its
    // line.
    boolean isVisible = hasHeader(groupPosition) || groupPosition != 0 || childPosition != 0;
    holder.setVisible(R.id.view_top_line, isVisible);

    final SystemSceneDetailBean.ActionsesBean.ActionsItemsBean bean = sceneBean.getActionsItems().get(childPosition);

    SimpleDraweeView sdvIcon = holder.getView(R.id.sdv_device_icon);
    sdvIcon.setImageURI(Uri.parse(sceneBean.getPictureUrl() + ""));
    holder.setText(R.id.tv_device_name, sceneBean.getDeviceTypeName());
    // The action text joins the function name, the set_as_blank string and the parameter name with
    // no extra spacing.
    holder.setText(R.id.tv_action_content, bean.getFunctionName() + mContext.getString(R.string.set_as_blank) + bean.getFunctionParamName());

    // A group without a device type id is treated as having its device, so the lack-device label
    // stays hidden for it.
    boolean exsitDevice = sceneBean.getDeviceTypeId() != null ? DeviceManager.getInstance().hasDeviceOfType(sceneBean.getDeviceTypeId() + "") : true;
    holder.setVisible(R.id.tv_lack_device, !exsitDevice);
    SystemSceneActionAdapter adapter = this;
    holder.setOnClickListener(R.id.tv_lack_device, v -> {
      // The click casts mContext to BaseTortaNexActivity, so this adapter must be created with such
      // an activity. On success a "device_bind" event with value 1 is posted.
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
    holder.setVisible(R.id.iv_arrow_right, false);
    View viewLineBottom = holder.getView(R.id.view_action_bottom_line);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLineBottom.getLayoutParams();


    // Example: with two groups of three actions each, only child 2 of group 1 gets zero margins.
    // Every other row's bottom line is inset 56dp from the left.
    if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
      layoutParams.setMargins(0, 0, 0, 0);
    } else {
      layoutParams.setMargins(DensityUtils.dip2px(mContext, 56), 0, 0, 0);
    }
    viewLineBottom.setLayoutParams(layoutParams);
    viewLineBottom.setVisibility(View.GONE);
  }
}
