/*
 * Lets the user either add a new room or edit an existing one, with the mode taken from the
 * ROOM_MODE intent extra ("addRoom" or "roomSetting"). initData configures the title bar for the
 * mode and asks the presenter for room types; the presenter answers through showRoomTypes, which
 * appends a "自定义" entry and builds a four-column grid whose taps set selectedTypeId. In add mode
 * the confirm button validates the name and calls addRoom; in edit mode the title bar's right
 * button runs submitEdit, which calls updateRoom with the stored room id. The presenter then calls
 * showRoomList, which closes the screen and, in edit mode only, broadcasts the new name on
 * RxManage.
 */
package com.calsalio.slznapp.ui.activity.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.callback.TextWatcherListener;
import com.calsalio.appliances.common.utils.KeyboardUtils;
import com.calsalio.appliances.scene.utils.FilterEmojiUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;
import com.calsalio.slznapp.presenter.room.RoomManagerContract;
import com.calsalio.slznapp.presenter.room.RoomManagerPresenter;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：添加房间／编辑房间
 * Function: 包含添加房间的功能
 * Function: 编辑当前房间
 */
public class AddRoomActivity extends BaseTortaNexActivity<RoomManagerPresenter> implements RoomManagerContract.View {

    private CommonEditText roomNameEdit;
    private TextView typeText;
    private RecyclerView typeList;
    private TextView confirmButton;
    /**
     * Holds the list passed to showRoomTypes, so grid positions and indexes into this list match
     * one to one.
     */
    private List<RoomTypeBean> roomTypes;
    /**
     * Eight background drawables, reused in turn by grid position.
     */
    private List<Integer> bgResIds;
    /**
     * Any other value, including a missing extra, leaves both mode branches unapplied.
     */
    private String mode;
    private RoomInfoBean roomInfo;
    /**
     * In edit mode this starts as the room's current type; otherwise it changes only when a grid
     * item is tapped.
     */
    private int selectedTypeId;

    @Override
    protected View initView(LayoutInflater inflater) {
        View root = View.inflate(this, R.layout.activity_add_room, null);
        roomNameEdit = root.findViewById(R.id.et_room_name);
        typeText = root.findViewById(R.id.tv_type);
        typeList = root.findViewById(R.id.rv_type);
        confirmButton = root.findViewById(R.id.tv_confirm);
        return root;
    }

    @Override
    protected void initData() {
        super.initData();
        bgResIds = new ArrayList<>();
        initBgResIds();
        // The types arrive later through showRoomTypes; the grid is built there, not here.
        mPresenter.loadRoomTypes();
        mode = getIntent().getStringExtra(Key.IntentKey.ROOM_MODE);
        if ("addRoom".equals(mode)) {
            mTitleView.setTitleText("添加房间");
            confirmButton.setVisibility(View.VISIBLE);
            mTitleView.getTvRightView().setVisibility(View.GONE);
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
            mTitleView.setLeftText("");
            roomNameEdit.setHint(R.string.name_max_5);
            // Moves the cursor to the end of whatever text the field already holds.
            roomNameEdit.setSelection(roomNameEdit.getText().length());
        } else if ("roomSetting".equals(mode)) {
            mTitleView.setTitleText("编辑房间");
            confirmButton.setVisibility(View.GONE);
            mTitleView.getTvRightView().setVisibility(View.VISIBLE);
            mTitleView.setLeftImageView(0);
            mTitleView.setLeftText(getString(R.string.cancel));
            // Edit mode expects a RoomInfoBean under "roomInfo"; its name, type id and room id are
            // all read from it.
            roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
            roomNameEdit.setText(roomInfo.getRoomName());
            roomNameEdit.setSelection(roomNameEdit.getText().length());
            // The type grid is hidden in edit mode, so this preserved id is what updateRoom
            // receives unless something else changes it.
            selectedTypeId = roomInfo.getRoomTypeId();
            typeList.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Reads mode, so initData must already have set it when this runs; in add mode the title
        // bar's right view is hidden instead.
        if ("roomSetting".equals(mode)) {
            mTitleView.setLeftTextColor(this.getResources().getColor(R.color.color_1f85ec));
            mTitleView.setRightTextWithListener(getString(R.string.btn_complete), v -> submitEdit(v));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input made only of spaces counts as empty here even
                // though the watcher below enabled the button.
                final String roomName = roomNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)) {
                    showMessage(-1, getString(R.string.room_name_empty));
                    return;
                }
                if (FilterEmojiUtils.containsEmoji(roomName)) {
                    showMessage(-1, getString(R.string.scene_expression_symbol));
                    return;
                }
                // The presenter takes the type id as a string; with no tap, selectedTypeId still
                // holds its field default.
                mPresenter.addRoom(roomName, String.valueOf(selectedTypeId));
            }
        });
        roomNameEdit.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // Enables the button for any non-empty raw text, spaces included; the click
                // handler does the real validation.
                confirmButton.setEnabled(!TextUtils.isEmpty(text.toString()));
            }
        });
    }

    /**
     * Unlike the add path, this checks connectivity first and stops with a toast when offline.
     */
    private void submitEdit(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.network_error));
            return;
        }
        String roomName = roomNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            showMessage(-1, getString(R.string.room_name_empty));
            return;
        }
        // Skipped when no room was passed in, so nothing is sent.
        if (roomInfo != null) {
            mPresenter.updateRoom(roomInfo.getRoomId(), roomName, selectedTypeId);
        }
    }

    @Override
    public void showRoomList() {
        // finish() does not destroy the views at once, so the name field can still be read on the
        // next line.
        finish();
        if ("roomSetting".equals(mode)) {
            // Other screens listening for "update_room_success" receive the trimmed new name.
            RxManage.getInstance().post("update_room_success", roomNameEdit.getText().toString().trim());
        }
    }

    /**
     * These presenter callbacks have no effect on this screen.
     */
    @Override
    public void showEmptyRooms() {
    }

    @Override
    public void showRoomLoadError() {
    }

    @Override
    public void clearRoomList() {

    }

    @Override
    public void showRoomTypes(List<RoomTypeBean> roomTypeList) {
        // Keeps a reference to the presenter's list rather than a copy, so the add below changes
        // that list too.
        roomTypes = roomTypeList;
        RoomTypeBean bean = new RoomTypeBean();
        bean.roomTypeName = "自定义";
        // The custom entry is always last, so its background is picked by the same modulo rule as
        // the others.
        roomTypes.add(bean);
        setupTypeList();
    }

    private void setupTypeList() {
        // Four columns, matching the divisor used for item width in bindItem.
        typeList.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        TypeAdapter adapter = new TypeAdapter(roomTypes, this);
        typeList.setAdapter(adapter);
        adapter.setOnItemClickListener((v, data, position) -> {
            onTypeSelected(adapter, v, data, position);
        });
    }

    private void onTypeSelected(TypeAdapter adapter, View view, Object data, int position) {
        KeyboardUtils.hideKeyboard(view);
        // Looks the id up by position in roomTypes, the same list the adapter shows.
        selectedTypeId = roomTypes.get(position).roomTypeId;
        adapter.setSelectedPosition(position);
    }

    private void initBgResIds() {
        bgResIds.add(R.mipmap.ic_bg_ruhu);
        bgResIds.add(R.mipmap.ic_bg_keting);
        bgResIds.add(R.mipmap.ic_bg_kitchen);
        bgResIds.add(R.mipmap.ic_bg_weiyu);
        bgResIds.add(R.mipmap.ic_bg_woshi);
        bgResIds.add(R.mipmap.ic_bg_ertong);
        bgResIds.add(R.mipmap.ic_bg_lr);
        bgResIds.add(R.mipmap.ic_bg_custom);
    }

    /**
     * Grid adapter that sizes each cell from the screen width, draws its background from bgResIds
     * and shows a check mark on the one selected position.
     */
    private class TypeAdapter extends HelperRecyclerViewAdapter {

        private Context context;
        private DisplayMetrics metrics;

        /**
         * -1 means no item is selected, so no check mark is visible.
         */
        private int selectedPos = -1;

        public TypeAdapter(List<RoomTypeBean> datas, Context context) {
            super(datas, context, R.layout.item_type_room);
            this.context = context;
            metrics = context.getResources().getDisplayMetrics();
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object item) {
            bindItem(holder, position, (RoomTypeBean) item);
        }

        protected void bindItem(HelperRecyclerViewHolder holder, int position, RoomTypeBean item) {

            // Item width is (screen width − 2×23dp − 3×25dp) / 4, using integer division. For
            // example, at 1080px wide and density 3: (1080 − 138 − 225) / 4 = 717 / 4 = 179px.
            int margin = (metrics.widthPixels - DensityUtils.dp2px(context, 23) * 2 - DensityUtils.dp2px(context, 25) * 3) / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each cell also gets 13dp side margins and a 30dp bottom margin, independent of the
            // computed width.
            params.rightMargin = params.leftMargin = DensityUtils.dp2px(context, 13);
            params.width = margin;
            params.bottomMargin = DensityUtils.dp2px(context, 30);
            holder.itemView.setLayoutParams(params);

            //名称与背景
            holder.setText(R.id.tv_type, item.roomTypeName);
            // Cycles through the eight drawables: for example position 9 gives 9 % 8 = 1, the
            // second drawable.
            holder.getView(R.id.tv_type).setBackgroundResource(bgResIds.get(position % bgResIds.size()));
            //选中状态
            ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
            // Every bind sets visibility both ways, so recycled holders never keep a stale check
            // mark.
            if (selectedPos == position) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }

        }


        /**
         * 设置选择项
         */
        void setSelectedPosition(int pos) {
            selectedPos = pos;
            // Rebinds every item so the old check mark disappears and the new one shows.
            notifyDataSetChanged();
        }

    }


}
