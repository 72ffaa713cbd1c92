/*
 * Creates a room or renames an existing one, chosen by the type extra under Key.IntentKey.typeKey.
 * In "addRoom" mode the bottom confirm view calls addRoom. In "roomSetting" mode the RoomInfoBean
 * extra "roomInfo" prefills the field, and the title bar's right text calls updateRoom. The
 * presenter reports success through refreshRoomList, which closes the screen and, for a rename,
 * posts the new name. initData must run before initEvent because initEvent reads the action that
 * initData stores. Names are trimmed, must not be empty, and are capped at five UTF-16 units by
 * MaxLengthFilter.
 */
package com.calsalio.slznapp.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.callback.TextWatcherListener;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomManagerContract;
import com.calsalio.slznapp.api.RoomManagerPresenter;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.FilterEmojiUtils;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

public class AddRoomActivity extends BaseTortaNexActivity<RoomManagerPresenter> implements RoomManagerContract.RoomManagerView {
    /**
     * Either "addRoom" or "roomSetting". Any other value leaves the title bar as it is, and only
     * the confirm view listener, text watcher and filter are attached.
     */
    private String action;
    /**
     * Set only in rename mode; onConfirmClick skips the update while it is null.
     */
    private RoomInfoBean roomInfo;
    private CommonEditText nameEditText;
    private TextView confirmView;

    /**
     * Rename handler: it checks the network first, then that the trimmed name is not empty, before
     * asking the presenter to update.
     */
    private void onConfirmClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(AddRoomActivity.this, getString(R.string.network_error));
        } else {
            String roomName = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(roomName)) {
                showMessage(-1, getString(R.string.room_name_empty));
            } else {
                if (roomInfo != null) {
                    mPresenter.updateRoom(roomInfo.getRoomId(), roomName);
                }
            }
        }
    }

    @Override
    public void showLoadFailed() {
    }

    /**
     * Called by the presenter after a successful add or update. Only rename mode posts the trimmed
     * field text as "update_room_success", for whoever listens for the new name.
     */
    @Override
    public void refreshRoomList() {
        finish();
        if ("roomSetting".equals(action)) {
            RxManage.getInstance().post("update_room_success", nameEditText.getText().toString().trim());
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    protected void initData() {
        super.initData();
        action = getIntent().getStringExtra(Key.IntentKey.typeKey);
        // Add mode shows the confirm view, hides the right title text and uses a back arrow with
        // no left text.
        if ("addRoom".equals(action)) {
            mTitleView.setTitleText("添加房间");
            confirmView.setVisibility(View.VISIBLE);
            mTitleView.getTvRightView().setVisibility(View.GONE);
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
            mTitleView.setLeftText("");
            nameEditText.setHint(R.string.name_max_5);
            nameEditText.setSelection(nameEditText.getText().length());
        } else if ("roomSetting".equals(action)) {
            mTitleView.setTitleText("编辑房间");
            confirmView.setVisibility(View.GONE);
            mTitleView.getTvRightView().setVisibility(View.VISIBLE);
            mTitleView.setLeftImageView(0);
            mTitleView.setLeftText(getString(R.string.cancel));
            // Rename mode needs this extra; its name fills the field and the cursor moves to the
            // end.
            roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
            nameEditText.setText(roomInfo.getRoomName());
            nameEditText.setSelection(nameEditText.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        if ("roomSetting".equals(action)) {
            // Only rename mode gets the blue cancel text and the right-side complete action; add
            // mode confirms through confirmView.
            mTitleView.setLeftTextColor(getResources().getColor(R.color.color_1f85ec));
            mTitleView.setRightTextWithListener(getString(R.string.btn_complete), this::onConfirmClick);
        }
        // Attached in both modes, although confirmView is hidden in rename mode.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)) {
                    showMessage(-1, getString(R.string.room_name_empty));
                } else if (FilterEmojiUtils.containsEmoji(roomName)) {
                    showMessage(-1, getString(R.string.scene_expression_symbol));
                } else {
                    mPresenter.addRoom(roomName);
                }
            }
        });
        // Enables confirm only while the raw text is not empty. A field holding only spaces still
        // enables it, and the click handler then rejects the trimmed empty name.
        nameEditText.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                confirmView.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        // setFilters replaces any filters the field already had with the five-unit limit.
        nameEditText.setFilters(new InputFilter[]{
                new MaxLengthFilter(5)
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_add_room, null);
        nameEditText = (CommonEditText) view.findViewById(R.id.et_room_name);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        return view;
    }

    /**
     * Caps the field at maxLength UTF-16 units. Typed or pasted text is trimmed to fit without
     * splitting a surrogate pair.
     */
    private class MaxLengthFilter implements InputFilter {
        private final int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 计算当前字符串的长度
            int currentLength = dest.length() - (dend - dstart);
            // currentLength is the text that remains after the range being replaced is removed.
            // For example, with "abcd" and "cd" selected (dstart 2, dend 4) it is 2, so 3 units
            // remain.
            int remainingLength = maxLength - currentLength;

            // When there is no room left, the insertion is rejected and the same message used as
            // the hint is shown.
            if (remainingLength <= 0) {
                Toast.makeText(AddRoomActivity.this, R.string.name_max_5, Toast.LENGTH_SHORT).show();
                return "";
            }

            // Returning null keeps the source as typed.
            if (remainingLength >= end - start) {
                return null; // 不需要截断
            }

            // For example, with 1 unit remaining, pasting "xy" gives newEnd = start + 1, so only
            // "x" is accepted.
            int newEnd = start + remainingLength;

            // 检查是否有 Emoji 字符，并跳过前面半个 Emoji 字符
            if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                // If the cut would end on a high surrogate, that char is dropped so the pair stays
                // whole; if nothing is left, nothing is inserted.
                newEnd--;
                if (newEnd == start) {
                    return ""; // 不允许输入半个 Emoji 字符
                }
            }

            return source.subSequence(start, newEnd);
        }
    }
}
