/*
 * Binds the user's shipping addresses into a recycler list, optionally marking the address whose
 * appoint flag is 1. selectedPosition is recorded during binding and changed by
 * setSelectedPosition, which moves the flag from the old item to the new one and redraws;
 * getSelectedAddress reads the item at that position. Delete calls the address API and, on
 * success, removes the item locally, gives the flag to the first remaining item if the deleted one
 * held it, and notifies the listener. Edit opens the edit screen for that address.
 */
package com.calsalio.appliances.integral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.activity.AddOrEditAddressActivity;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SelectAddressAdapter extends HelperRecyclerViewAdapter {
    private Context context;
    /**
     * Starts at 0; it is changed only when a flagged row is bound with selectable true, or by
     * setSelectedPosition.
     */
    private int selectedPosition;
    /**
     * When false, the selection mark is hidden and binding never sets selectedPosition.
     */
    private boolean selectable;

    public interface OnItemDeleteListener {
        /**
         * selectedChange is true when the deleted address held appoint 1.
         */
        void onItemDelete(boolean selectedChange);
    }

    private OnItemDeleteListener deleteListener;

    public SelectAddressAdapter(Context context, int layoutId, boolean selectable) {
        super(context, layoutId);
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, Object data) {
        bindAddress(viewHolder, viewType, (UserAddressBean) data);
    }

    protected void bindAddress(HelperRecyclerViewHolder holder, int position, UserAddressBean data) {
        holder.setText(R.id.tv_user_name, data.getReceiver());
        holder.setText(R.id.tv_user_phone, data.getPhone());
        holder.setText(R.id.tv_user_address, data.getAreaAddress());
        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
        if (!selectable) {
            iv_select.setVisibility(View.GONE);
        } else {
            if (data.getAppoint() == 1) {
                iv_select.setImageResource(R.mipmap.img_address_select);
                // Records the value passed in as position, so getSelectedAddress depends on this
                // row having been bound.
                selectedPosition = position;
            } else {
                iv_select.setImageResource(R.mipmap.img_address_unselect);
            }
        }

        holder.setOnClickListener(R.id.btDelete, view -> {
            deleteAddress(data, view);
        });

        holder.setOnClickListener(R.id.iv_edit, view -> {
            editAddress(data, view);
        });
    }

    private void deleteAddress(UserAddressBean data, View v) {
        // The subscription is not kept; errors go to ignoreError, which does nothing, so a failed
        // delete leaves the list unchanged.
        IntegralApi.getInstance().deleteUserAddress(data.getId()).subscribe(result -> {
            onDeleteResult(data, result);
        }, e -> {
            ignoreError(e);
        });
    }

    private void onDeleteResult(UserAddressBean data, ApiResult result) {
        remove(data);
        // Example: deleting the flagged address from three leaves two, and the new first item gets
        // appoint 1; deleting the only address leaves nothing flagged. selectedPosition is not
        // updated here.
        if (data.getAppoint() == 1 && getList().size() != 0) {
            UserAddressBean firstData = (UserAddressBean) getData(0);
            firstData.setAppoint(1);
        }
        notifyDataSetChanged();
        if (deleteListener != null) {
            // The removed record still holds its old flag, so this reports whether the selected
            // address was deleted.
            deleteListener.onItemDelete(data.getAppoint() == 1);
        }
    }

    private void editAddress(UserAddressBean data, View v) {
        AddOrEditAddressActivity.startAddOrEditAddressActivity(context, data);
    }

    public void setSelectedPosition(int position) {
        // The flag is cleared on the old item before it is set on the new one, so at most these
        // two items change; the same position just keeps its flag.
        UserAddressBean data = (UserAddressBean) getData(selectedPosition);
        data.setAppoint(0);

        UserAddressBean data1 = (UserAddressBean) getData(position);
        data1.setAppoint(1);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public UserAddressBean getSelectedAddress() {
        // Reads whatever item now sits at selectedPosition, even if the list changed after it was
        // set.
        return (UserAddressBean) getData(selectedPosition);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private static void ignoreError(Throwable e) {
    }
}
