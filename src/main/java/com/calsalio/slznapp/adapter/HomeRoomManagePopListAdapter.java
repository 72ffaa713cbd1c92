/*
 * Lists rooms in a popup, each row showing the room name and its device count, followed by one
 * extra footer row for room management. The item count is the room count plus one, and
 * getItemViewType marks the last position as the footer. onCreateViewHolder and MyViewHolder then
 * inflate and look up different views for that type. Row and footer clicks are forwarded to the
 * two listener interfaces, which must be set through their setters before the user clicks.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRoomManagePopListAdapter extends RecyclerView.Adapter<HomeRoomManagePopListAdapter.MyViewHolder> {

    /**
     * View type of the footer; room rows use the superclass default type, which is 0.
     */
    private static final int FOOT_TYPE = 0x0001;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnFootViewClickListener onFootViewClickListener;
    /**
     * Adapter-owned list; setRoomInfoList replaces its contents rather than keeping the caller's
     * list.
     */
    private List<RoomInfoBean> roomInfoList = new ArrayList<>();


    public HomeRoomManagePopListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HomeRoomManagePopListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        HomeRoomManagePopListAdapter.MyViewHolder viewHolder;
        if (viewType == FOOT_TYPE) {
            view = View.inflate(context, R.layout.roomlist_foot, null);
            viewHolder = new HomeRoomManagePopListAdapter.MyViewHolder(view, viewType);
        } else {
            view = View.inflate(context, R.layout.layout_item_devicelist, null);
            viewHolder = new HomeRoomManagePopListAdapter.MyViewHolder(view, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (getItemViewType(position) == FOOT_TYPE) {
            holder.manageView.setOnClickListener(view -> {
                handleFootClick(view);
            });
        } else {
            holder.roomNameView.setText(roomInfoList.get(position).getRoomName());
            // A null device list and an empty one both display 0.
            if (roomInfoList.get(position).getDeviceInfoList() == null
                    || roomInfoList.get(position).getDeviceInfoList().size() == 0) {
                holder.deviceNumView.setText("0");
            } else {
                holder.deviceNumView.setText(String.valueOf(roomInfoList.get(position).getDeviceInfoList().size()));
            }

            holder.itemLayout.setOnClickListener(view -> {
                // The position captured here is the one at bind time and is what the item listener
                // receives.
                handleItemClick(holder, position, view);
            });
        }
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView roomNameView = null;
        private TextView manageView = null;
        private RelativeLayout itemLayout;
        private TextView deviceNumView;


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only the views of the matching layout are looked up and the rest stay null, so room
            // fields must not be used on a footer holder, nor the manage view on a room holder.
            if (viewType != FOOT_TYPE) {
                roomNameView = itemView.findViewById(R.id.id_room_name);
                itemLayout = itemView.findViewById(R.id.room_item);
                deviceNumView = itemView.findViewById(R.id.id_device_num);
            }
            if (viewType == FOOT_TYPE) {
                manageView = itemView.findViewById(R.id.id_room_manage);
            }
        }
    }

    @Override
    public int getItemCount() {
        //这里加1，代表最后一个条目为脚布局
        return roomInfoList.size() + 1;
    }

    private void handleItemClick(@NonNull final MyViewHolder holder, final int position, View v) {
        onItemClickListener.onItemClick(holder.itemLayout, position);

    }

    private void handleFootClick(View v) {
        onFootViewClickListener.onFootViewClick();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rooms, positions 0 to 2 are rooms and position 3 gives 3 + 1 == 3 + 1, so it
        // becomes the footer; with no rooms, position 0 is the footer.
        if (position + 1 == roomInfoList.size() + 1) {//最后一个条目,getItemCount为最大条目数，然后是从0开始，所以需要加一
            return FOOT_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Copies the given list into the adapter's own list and redraws every row.
     */
    public void setRoomInfoList(List<RoomInfoBean> roomInfoList) {
        this.roomInfoList.clear();
        this.roomInfoList.addAll(roomInfoList);
        notifyDataSetChanged();
    }

    public void setOnFootViewClickListener(OnFootViewClickListener onFootViewClickListener) {
        this.onFootViewClickListener = onFootViewClickListener;
    }

    public interface OnFootViewClickListener {
        void onFootViewClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
