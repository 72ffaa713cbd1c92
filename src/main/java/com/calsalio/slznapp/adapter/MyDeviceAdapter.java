/*
 * Shows a list of MyDeviceBean rows, each with an icon, a name and a delete marker, and tracks
 * which device ids the user has ticked for deletion. getView builds each row from its bean, styles
 * it by online status and wires three touch paths. A card click goes to the item-click listener. A
 * long press puts that row's bean into the unticked delete state. A marker tap toggles between
 * ticked and unticked, adds or removes the id in selectedIds and reports the list. The delete
 * state lives on each bean and so survives redraws, while selectedIds lives in the adapter.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.MyDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held as given: setDevices swaps the reference and getDevices hands back
     * that same list.
     */
    private List<MyDeviceBean> devices;
    private OnDeviceItemClickListener itemClickListener;
    private OnDeviceItemLongClickListener itemLongClickListener;

    private OnSelectionChangedListener choiceListener;
    /**
     * Device ids ticked through the delete marker, in tap order; the same list object goes to the
     * selection listener and out of getSelectedIds, so receivers see later changes to it.
     */
    private List<String> selectedIds = new ArrayList<>();

    public MyDeviceAdapter(Context context, List<MyDeviceBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and sets the states below from the bean, so nothing is
        // carried over from an earlier row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_device, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.cardView = itemView.findViewById(R.id.card_view_device);
        holder.iconView = itemView.findViewById(R.id.sdv_device_icon);
        holder.nameView = itemView.findViewById(R.id.tv_device_name);
        holder.deleteIcon = itemView.findViewById(R.id.id_delete_icon);
        itemView.setTag(holder);

        final MyDeviceBean myDeviceBean = devices.get(position);
        final DeviceBean deviceBean = myDeviceBean.getDeviceBean();
        // Concatenating with "" turns a null icon into the text "null", so Uri.parse always
        // receives a string.
        holder.iconView.setImageURI(Uri.parse(deviceBean.getProductIcon() + ""));
        holder.nameView.setText(deviceBean.getDeviceName());

        //item click listener
        holder.cardView.setOnClickListener(v -> dispatchItemClick(deviceBean, position, v));

        //item long click listener
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, deviceBean, position);
                }
                // Only the pressed row's bean moves to state 2, and its unticked marker is shown
                // at once without a redraw; other rows keep their states.
                myDeviceBean.setDelete(2);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_undelete));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // delete state: -1 hidden, 1 selected, 2 not selected
        if (myDeviceBean.getDelete() == -1) {
            // For states other than -1, 1 and 2 none of these branches runs, so the marker keeps
            // the visibility given by the row layout.
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        }
        if (myDeviceBean.getDelete() == 1) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_selectdelete));
        }
        if (myDeviceBean.getDelete() == 2) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_undelete));
        }

        //choice delete task listener
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles 1 to 2 and 2 to 1 and removes or adds the id to match; a marker in
                // any other state changes nothing, but the listener is still called with the
                // current list.
                if (myDeviceBean.getDelete() == 1) {
                    myDeviceBean.setDelete(2);
                    holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_undelete));
                    selectedIds.remove(myDeviceBean.getDeviceBean().getDeviceId());
                } else if (myDeviceBean.getDelete() == 2) {
                    myDeviceBean.setDelete(1);
                    holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_selectdelete));
                    selectedIds.add(myDeviceBean.getDeviceBean().getDeviceId());
                }
                if (choiceListener != null) {
                    choiceListener.onSelectionChanged(selectedIds);
                }
            }
        });

        // Online status 2 gives the greyed look: grey card, grey text and icon alpha 191 of 255,
        // about 75% opaque; any other status gives a white card, full alpha 255 and the normal
        // text colour.
        if (isOffline(deviceBean)) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_f1));
            holder.iconView.setImageAlpha(191);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_91));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.iconView.setImageAlpha(255);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_30));

        }
        return itemView;
    }

    /**
     * Groups the row's four views and is stored as the row's tag; getView fills a new one on every
     * call.
     */
    class ViewHolder {
        CardView cardView;
        SimpleDraweeView iconView;
        TextView nameView;
        ImageView deleteIcon;
    }

    public void setChoiceListener(OnSelectionChangedListener iChoiceClickListener) {
        this.choiceListener = iChoiceClickListener;
    }

    public void setItemClickListener(OnDeviceItemClickListener iClickListener) {
        this.itemClickListener = iClickListener;
    }


    private boolean isOffline(DeviceBean deviceBean) {
        // Only status 2 counts as offline here; any other value, including unknown ones, is drawn
        // as online.
        return deviceBean.getOnlineStatus() == 2;
    }

    public void setDevices(List<MyDeviceBean> deviceBeans) {
        this.devices = deviceBeans;
        // All rows are redrawn from the new list; selectedIds is left as it was.
        notifyDataSetChanged();
    }

    public void setItemLongClickListener(OnDeviceItemLongClickListener iLongItemClickListener) {
        this.itemLongClickListener = iLongItemClickListener;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public List<MyDeviceBean> getDevices() {
        return devices;
    }

    public void clearSelection() {
        // Only the id list is emptied; the delete state stored on each bean stays, so ticked
        // markers keep showing as ticked.
        selectedIds.clear();
    }

    public void updateOnlineStatus(String deviceId, int onlineStatus) {
        // Before any list is set there is nothing to update.
        if (devices == null) return;
        Logc.error(deviceId +"<<---onlineStatus--->>"+onlineStatus);
        // The search stops at the first bean whose device id matches; if none matches, nothing
        // changes and no redraw happens.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceBean().getDeviceId().equals(deviceId)) {
                devices.get(i).getDeviceBean().setOnlineStatus(onlineStatus);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private void dispatchItemClick(final DeviceBean bean, final int position, View v) {
        // Without a registered listener a card click does nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, bean, position);
        }
    }


    public interface OnSelectionChangedListener {
        /**
         * Receives the adapter's live selectedIds list after each marker tap.
         */
        void onSelectionChanged(List<String> selectedIds);
    }

    public interface OnDeviceItemClickListener {
        void onItemClick(View view, DeviceBean device, int position);
    }

    public interface OnDeviceItemLongClickListener {
        void onItemLongClick(View view, DeviceBean device, int position);
    }
}
