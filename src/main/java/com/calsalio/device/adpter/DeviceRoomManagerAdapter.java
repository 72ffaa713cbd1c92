/*
 * Binds room entries into swipeable rows for managing rooms. Each row shows the translated room
 * name, or the stored name when there is no translation. A delete button in the swipe menu reports
 * the room and its position to a caller-supplied listener. The listener must be set before any
 * delete button is tapped.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomManagerAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(RoomsEntity roomsEntity, int position);
    }

    public DeviceRoomManagerAdapter(Context context) {
        super(context, R.layout.deivce_room_manager_item);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final RoomsEntity item) {
        SwipeMenuLayout view = (SwipeMenuLayout) viewHolder.itemView;
        // Swiping is enabled so the delete button behind the row can be shown.
        view.setSwipeEnable(true);
        // The item is read without a null check, so every entry in this adapter's data must be
        // non-null.
        String originName = item.getRoomName();
        String transName = HeTDeviceLanguageSDK.getInstance().transDevName(originName);
        // An empty or null result from transDevName leaves the stored room name in place.
        if (!TextUtils.isEmpty(transName)) {
            originName = transName;
        }
        viewHolder.setText(R.id.deivce_room_name, originName)
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and position are the values captured when this row was bound.
                mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
            }
        });

    }
}
