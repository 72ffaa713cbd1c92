/*
 * Binds each authorized-user entry into a swipeable list row that shows the user's name,
 * authorization time and avatar. Taps on the row's delete button go to a listener supplied by the
 * caller. setISwipeMenuClickListener must be called before any row can be tapped, because the
 * click handler uses the field without checking it.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DevicePermissionAdapter extends HelpRecyclerViewDragAdapter<DeviceAuthUserBean> {
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean deviceAuthUserBean, int position);
    }

    public DevicePermissionAdapter(Context context) {
        super(context, R.layout.device_permission_list_item);
    }



    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final DeviceAuthUserBean item) {
        // The cast requires the root of device_permission_list_item to be a SwipeMenuLayout.
        SwipeMenuLayout view = (SwipeMenuLayout) viewHolder.itemView;
        // Swiping is switched on here because the delete button is revealed by swiping the row.
        view.setSwipeEnable(true);
        viewHolder.setText(R.id.device_permission_name, item.getUserName())
                .setText(R.id.device_permission_date, item.getAuthTime())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound, not one looked up at
                // click time.
                mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
            }
        });
        SimpleDraweeView icon = (SimpleDraweeView) viewHolder.getView(R.id.device_permission_header);
        // The avatar string is parsed as a Uri and loaded into the drawee view.
        icon.setImageURI(Uri.parse(item.getAvatar()));
    }
}
