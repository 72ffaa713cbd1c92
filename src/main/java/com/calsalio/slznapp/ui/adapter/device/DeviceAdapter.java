/*
 * Binds each device into a list row showing its name, an online or offline label and a matching
 * background, and indents odd-position rows by a start margin set through setMarginPx. Taps on a
 * row's delete icon go to the listener given to setDeleteListener, with the row's position and
 * bean. The overridden add(position, bean) goes through addDeviceToHead, which ignores the
 * position and always puts the bean at the head of the list.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.List;

public class DeviceAdapter extends HelperRecyclerViewAdapter<DeviceBean, HelperRecyclerViewHolder> {
  /**
   * Start margin in pixels for odd-position rows; it stays 0 until setMarginPx is called.
   */
  private int marginPx;
  protected void bindDevice(HelperRecyclerViewHolder vh, final int position, final DeviceBean bean) {
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();
    // Positions 1, 3, 5 get the margin and even ones are reset to 0, because a recycled row keeps
    // the layout params of its last binding.
    if (position % 2 != 0) {
      lp.setMarginStart(marginPx);
    } else {
      lp.setMarginStart(0);
    }
    vh.itemView.setLayoutParams(lp);

    // Only status 2 counts as offline; any other value shows online on a white background.
    boolean isOffline = bean.getOnlineStatus() == 2;
    vh.setText(R.id.tv_device_state,
        isOffline ? mContext.getString(R.string.offline) : mContext.getString(R.string.online));
    vh.itemView.setBackgroundResource(
        isOffline ? R.drawable.bg_clock_gray : R.drawable.bg_clock_white);
    vh.setText(R.id.tv_device_name, bean.getDeviceName());
    // The lambda captures the position and bean from this binding, so the listener gets the values
    // from when the row was last bound.
    vh.setOnClickListener(R.id.iv_delete, (v) -> {
      onDeleteClicked(position, bean, v);
    });
  }

  private IDeleteListener deleteListener;

  @Override
  protected void HelperBindData(final HelperRecyclerViewHolder vh, final int position, final DeviceBean item) {
    bindDevice(vh, position, item);
  }

  @Override
  public void add(int position, DeviceBean deviceBean) {
    // The position argument is passed on but has no effect, because addDeviceToHead does not use
    // it.
    addDeviceToHead(position, deviceBean);
  }

  public void setMarginPx(int margin){
     // The argument is in dp and is converted with the adapter's context, so rows already on
     // screen only show the new margin when they are rebound.
     this.marginPx = DensityUtils.dip2px(mContext, margin);
  }

  public DeviceAdapter(Context context) {
    super(context, R.layout.item_device_rec);
  }

  public DeviceAdapter(List<DeviceBean> deviceBeanList, Context context) {
    super(deviceBeanList, context, R.layout.item_device_rec);
  }

  public void removeItemsToIndex(int position) {
    removeToIndex(position);
  }

  /**
   * The position parameter is unused, and the bean always goes to the head of the list.
   */
  public void addDeviceToHead(int position, DeviceBean deviceBean) {
    addItemToHead(deviceBean);
  }

  /**
   * 删除点击事件
   */

  private void onDeleteClicked(int position, DeviceBean deviceBean, View v) {
    // With no listener set, delete taps do nothing.
    if (deleteListener != null) {
      deleteListener.delete(v, position, deviceBean);
    }
  }


  /**
   * 删除事件监听
   */
  public interface IDeleteListener {
    void delete(View view, int position, DeviceBean bean);
  }

  /**
   * 删除按钮的点击事件监听
   */
  public void setDeleteListener(IDeleteListener listener) {
    this.deleteListener = listener;
  }

}
