/*
 * Bottom dialog that lists rooms so a device can be moved to another one. The constructor copies
 * the given list and drops its first entry. onCreate inflates the layout, sizes and fills the
 * list, scrolls to the current room and wires item clicks. A click on another room passes it to
 * the listener and dismisses the dialog, a click on the current room shows a tip toast, and clicks
 * do nothing until a listener is set.
 */
package com.calsalio.slznapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class MoveDeviceDialog extends Dialog
{
    private static final float ITEM_HEIGHT_DP = 44f;
    private DialogRecAdapter adapter;
    private List<RoomInfoBean> rooms = new ArrayList<>();
    private OnRoomSelectedListener listener;
    private RoomInfoBean selectedRoom;
    private Context context;
    private XRecyclerView recyclerView;
    private int currentRoomId;

    public MoveDeviceDialog(@NonNull Context context, List<RoomInfoBean> rooms, int currentRoom)
    {
        super(context, R.style.Move_Device_Dialog);
        this.context = context;
        this.rooms.clear();
        this.rooms.addAll(rooms);
        // drop the first entry
        this.rooms.remove(0);
        currentRoomId = currentRoom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_device);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogShowAndDismiss);
        // The order matters: initRecyclerView finds its view in the content set above and creates
        // the adapter that bindListeners uses.
        initRecyclerView();
        setupExtra();
        bindListeners();
    }

    private void bindListeners()
    {
        adapter.setOnItemClickListener((itemView, item, position) ->
        {
            onItemClick(itemView, item, position);
        });
    }

    private void setupExtra()
    {
    }

    private void initRecyclerView()
    {
        recyclerView = (XRecyclerView) this.findViewById(R.id.dialog_recyclerview);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);//设置不允许加载更多
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, R.color.room_bg)).size(1).build());
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        int currentPosition = 0;
        int size = rooms.size();
        // The height grows by ITEM_HEIGHT_DP per room up to six rooms, is held at 286 dp beyond
        // that, and adds one pixel for each gap between rows. Three rooms at density 2 give 264 +
        // 2 = 266 pixels.
        if (size > 6)
        {
            layoutParams.height = DensityUtils.dip2px(context, 286) + (size - 1);
        }
        else
        {
            layoutParams.height = DensityUtils.dip2px(context, size * ITEM_HEIGHT_DP) + (size - 1);
        }
        recyclerView.setLayoutParams(layoutParams);
        adapter = new DialogRecAdapter(context);
        adapter.setSelectedRoomId(currentRoomId);
        adapter.setListAll(rooms);
        recyclerView.setAdapter(adapter);
        // The last room matching currentRoomId sets the scroll position. With no match, the list
        // stays at the top.
        for (int i = 0; i < size; i++)
        {
            RoomInfoBean room = rooms.get(i);
            if (currentRoomId == room.getRoomId())
            {
                currentPosition = i;
            }
        }
        recyclerView.scrollToPosition(currentPosition);
    }

    private void onItemClick(View itemView, Object item, int position)
    {
        if (listener != null)
        {
            // The position indexes the same list that was given to the adapter.
            selectedRoom = rooms.get(position);
            if (currentRoomId == selectedRoom.getRoomId())
            {
                CommonToast.showTipToast(context, context.getString(R.string.already_in));
            }
            else
            {
                listener.onRoomSelected(selectedRoom);
                dismiss();
            }
        }
    }

    public void refresh()
    {
        // Needs an earlier item click to have set selectedRoom, since it reads that room's id.
        adapter.setSelectedRoomId(selectedRoom.getRoomId());
        adapter.notifyDataSetChanged();
    }

    public void setOnRoomSelectedListener(OnRoomSelectedListener listener)
    {
        this.listener = listener;
    }

    public interface OnRoomSelectedListener
    {
        void onRoomSelected(RoomInfoBean model);
    }
}
