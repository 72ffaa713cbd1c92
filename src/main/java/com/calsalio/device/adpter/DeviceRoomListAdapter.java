/*
 * Binds room entries into plain selectable rows with swiping turned off. Each row shows a check
 * mark only for the entry flagged as the chosen room. It also shows the room name after passing it
 * through the language SDK, and falls back to the stored name when no translation comes back.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomListAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {

    public DeviceRoomListAdapter(Context context) {
        super(context, R.layout.deivce_room_list_item);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final RoomsEntity item) {
        SwipeMenuLayout view = (SwipeMenuLayout) viewHolder.itemView;
        // Swiping is disabled because this list only picks a room and offers no delete action.
        view.setSwipeEnable(false);

        ImageView imageView = (ImageView) view.findViewById(R.id.device_room_item_check);
        TextView textView = (TextView) view.findViewById(R.id.deivce_room_name);
        // A null item leaves the row's views as they were.
        if (item != null) {
            if (item.isChooseRoom()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The check mark is set to GONE rather than left alone, so a reused row never
                // keeps an earlier room's check mark.
                imageView.setVisibility(View.GONE);
            }
            if(textView!=null){
                String originName = item.getRoomName();
                String transName = HeTDeviceLanguageSDK.getInstance().transDevName(originName);
                // A null or empty translation keeps the original room name.
                if (!TextUtils.isEmpty(transName)) {
                    originName = transName;
                }
                textView.setText(originName);
            }
        }
    }
}
