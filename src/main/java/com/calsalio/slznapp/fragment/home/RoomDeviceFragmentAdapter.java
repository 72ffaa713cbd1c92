/*
 * ViewPager2 adapter with one DeviceListFragment per room from RoomModel, plus a leading "我的"
 * entry that carries DEFAULT_ROOM_ID, the id that page reads as showing every device. The activity
 * and fragment constructors observe the room LiveData and trigger loadRooms, and each emission
 * rebuilds the list. The FragmentManager constructor does neither, so rooms stays null and the
 * count stays 0. Item ids are room ids.
 */
package com.calsalio.slznapp.fragment.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calsalio.slznapp.model.RoomInfoTortanexBean;
import com.calsalio.slznapp.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomDeviceFragmentAdapter extends FragmentStateAdapter {
    private List<RoomInfoTortanexBean.HousesBean.RoomsBean> rooms;
    private RoomModel roomModel;

    public RoomDeviceFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        observeRooms(fragmentActivity, fragmentActivity);
    }

    /**
     * Inserts the synthetic entry into a copy of the received list, once per emission.
     */
    private void onRoomsChanged(List<RoomInfoTortanexBean.HousesBean.RoomsBean> roomInfoTortanexBeans) {
        // Copies the list so the inserted entry never changes the model's own list.
        rooms = new ArrayList<>(roomInfoTortanexBeans);
        final RoomInfoTortanexBean.HousesBean.RoomsBean rb = new RoomInfoTortanexBean.HousesBean.RoomsBean();
        rb.setRoomId(DeviceListFragment.DEFAULT_ROOM_ID);
        rb.setRoomName("我的");
        rooms.add(0, rb);
        // Full reset; the pager then uses getItemId and containsItem to decide which page
        // fragments to keep.
        RoomDeviceFragmentAdapter.this.notifyDataSetChanged();
    }

    public RoomDeviceFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
        // getViewLifecycleOwner throws while the fragment has no view, so this constructor needs
        // the view to exist already.
        observeRooms(fragment.requireActivity(), fragment.getViewLifecycleOwner());
    }

    /**
     * Bounds-safe lookup: it returns null before the first emission or when the position is out of
     * range.
     */
    public RoomInfoTortanexBean.HousesBean.RoomsBean getRoomAt(int position) {
        if (rooms == null) return null;
        if (position >= 0 && position < rooms.size()) {
            return rooms.get(position);
        }
        return null;
    }

    /**
     * No bounds check, so this throws if called before rooms arrive or with a position outside the
     * list.
     */
    public String getRoomName2(int position) {
        return rooms.get(position).getRoomName();
    }


    public RoomDeviceFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 gives the "我的" page with DEFAULT_ROOM_ID, which shows every device.
        return DeviceListFragment.newInstance(rooms.get(position).getRoomId());
    }


    public void observeRooms(ViewModelStoreOwner viewModelStoreOwner, LifecycleOwner lifecycleOwner) {
        roomModel = new ViewModelProvider(viewModelStoreOwner).get(RoomModel.class);
        roomModel.getRoomsLiveData().observe(lifecycleOwner, this::onRoomsChanged);
        // Each result of this load reaches onRoomsChanged through the observer.
        roomModel.loadRooms();
    }

    @Override
    public int getItemCount() {
        if (rooms == null) {
            return 0;
        }
        return rooms.size();
    }

    /**
     * A page is known by its room, so a deleted room's page is not kept for the room that takes its position.
     */
    @Override
    public long getItemId(int position) {
        return rooms.get(position).getRoomId();
    }

    @Override
    public boolean containsItem(long itemId) {
        if (rooms == null) return false;
        for (RoomInfoTortanexBean.HousesBean.RoomsBean room : rooms) {
            if (room.getRoomId() == itemId) return true;
        }
        return false;
    }

}
