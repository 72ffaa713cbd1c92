package com.calsalio.slznapp.view;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.List;

public class DialogRecAdapter extends HelperRecyclerViewAdapter<RoomInfoBean> {

  /**
   * Defaults to 0, so a room whose id is 0 shows as selected until setSelectedRoomId is called.
   */
  private int selectedRoomId;

  public DialogRecAdapter(Context context) {
    super(context,R.layout.item_dialog_rec);
  }

  public DialogRecAdapter(List<RoomInfoBean> list, Context context) {
    super(list, context,R.layout.item_dialog_rec);
  }

  @Override
  protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder,
      int itemViewType, RoomInfoBean itemData) {
    helperRecyclerViewHolder.setText(R.id.tv_name, itemData.getRoomName());
    helperRecyclerViewHolder.setVisible(R.id.iv_selected,selectedRoomId == itemData.getRoomId());
  }

  /**
   * Only stores the id. Rows already bound keep their old tick until the adapter rebinds them.
   */
  public void setSelectedRoomId(int id){
    selectedRoomId = id;
  }
}
