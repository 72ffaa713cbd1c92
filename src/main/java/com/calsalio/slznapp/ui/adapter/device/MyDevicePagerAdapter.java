/*
 * Shows one page per room, each a DeviceFragment made from that room's device list, and builds tab
 * views from parallel lists of room names and device counts by position. updateData replaces all
 * three lists. Because getItemPosition always returns POSITION_NONE, existing pages are then
 * recreated from the new data.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.ui.fragment.device.DeviceFragment;

import java.util.List;

public class MyDevicePagerAdapter extends FragmentStatePagerAdapter {
  private Context context;
  /**
   * Stored but never read; the manager is only used through the superclass.
   */
  private FragmentManager fragmentManager;

  public List<List<MyDeviceBean>> getRoomDevices() {
    return roomDevices;
  }

  private List<List<MyDeviceBean>> roomDevices;
  /**
   * The three lists share one index, so roomNames and deviceCounts need an entry for every page
   * createTabView is asked for.
   */
  private List<String> deviceCounts;//该房间设备数
  private List<String> roomNames;//房间名称

  public MyDevicePagerAdapter(@NonNull FragmentManager fm, Context context, List<String> roomNames, List<String> deviceCounts, List<List<MyDeviceBean>> myDeviceList) {
    super(fm);
    this.fragmentManager = fm;
    this.context = context;
    this.roomNames = roomNames;
    this.deviceCounts = deviceCounts;
    this.roomDevices = myDeviceList;
  }

  public void updateData(Context context, List<String> roomNames, List<String> deviceCounts,
                         List<List<MyDeviceBean>> myDeviceList) {
    this.context = context;
    this.roomNames = roomNames;
    this.deviceCounts = deviceCounts;
    this.roomDevices = myDeviceList;
    this.notifyDataSetChanged();
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // Each call makes a new fragment from that room's list; the pager calls this whenever it must
    // build a page.
    return DeviceFragment.newInstance(roomDevices.get(position));
  }


  @Override
  public int getCount() {
    // The page count comes only from roomDevices; a null list gives no pages.
    return roomDevices == null ? 0 : roomDevices.size();
  }

  public View createTabView(int position) {
    // Inflated with no parent, so the caller must attach the view, for example as a custom tab.
    View view = LayoutInflater.from(context).inflate(R.layout.view_device_custom_tab, null);
    TextView tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
    TextView tvDeviceNumber = (TextView) view.findViewById(R.id.tv_device_number);
    tvRoomName.setText(roomNames.get(position));
    tvDeviceNumber.setText(deviceCounts.get(position));
    return view;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Every page is reported as changed, so notifyDataSetChanged after updateData rebuilds each
    // page rather than keeping old fragments.
    return POSITION_NONE;
  }
}
