/*
 * Shows remote controls in a RecyclerView, pairing each RemoteCtrl with its latest RunData in a
 * CtrlItem. updateRunData caches run data by rid in lastRunData and updates matching rows,
 * redrawing a row only when its power state changes. setItems looks up new rows' run data in that
 * cache, so data that arrived before the list still shows. Taps, long presses, delete and power
 * clicks re-read the holder's adapter position and pass the current remote and run data to the
 * matching listener. Edit mode shows or hides the delete button on every row.
 */
package com.meltezo.yaokansdk.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.YkItemRemoteBinding;
import com.meltezo.yaokansdk.protocol.RunData;
import com.dorlavex.yaokansdk.model.RemoteCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlAdapter extends RecyclerView.Adapter<CtrlAdapter.MyViewHolder> {
    private final List<CtrlItem> items = new ArrayList<>();
    /** The last run data per rid, also of remotes not listed yet (the run data can come before the list) */
    private final Map<String, RunData> lastRunData = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    private OnItemDeleteListener onItemDeleteListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnPowerClickListener onPowerClickListener;
    private boolean editMode = false;

    /**
     * Matches with RemoteCtrl.equals, and as a side effect copies the new name onto the stored
     * remote, so a rename shows even when the existing row is kept.
     */
    private static CtrlItem findItem(List<CtrlItem> items, RemoteCtrl remote) {
        for (CtrlItem i : items) {
            if (i.remote.equals(remote)) {
                i.remote.setName(remote.getName());
                return i;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View rootView = mInflater.inflate(R.layout.yk_item_remote, parent, false);
        return new MyViewHolder(rootView);
    }

    private int getPowerValue(int position) {
        return isPowerOn(position) ? 1 : 0;
    }

    @DrawableRes
    private int getAirIcon(RemoteCtrl item, boolean powerOn) {
        return powerOn ? R.drawable.yk_ctrl_d_air_on : R.drawable.yk_ctrl_d_air;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(MyViewHolder holder, int position) {
        if (position < 0 || position > items.size()) {
            return;
        }
        holder.binding.itemTvName.setText(items.get(position).remote.getName());
        holder.binding.itemTvBrand.setText(items.get(position).remote.getBe_rmodel());
        // The bound position is passed in, but onItemClick reads holder.getAdapterPosition()
        // again, so a row that moved since binding reports its current item.
        holder.binding.clickView.setOnClickListener(v -> onItemClick(position, holder, v));
        holder.binding.clickView.setOnLongClickListener(v -> onItemLongClick(holder, v));
        holder.binding.gridItemDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.binding.gridItemDelete.setOnClickListener(v -> onDeleteClick(holder, v));

        holder.binding.ivPower.setOnClickListener(v -> onPowerClick(holder, v));
        holder.binding.ivPower.setImageResource(isPowerOn(position) ? R.drawable.item_power_on : R.drawable.item_power);

        holder.binding.itemSceneIvBrand.setImageResource(getAirIcon(items.get(position).remote, isPowerOn(position)));
    }

    /**
     * Null runData, which rows have until updateRunData or the cache supplies it, is caught and
     * counted as off, as is a bad position; only power state 1 counts as on.
     */
    private boolean isPowerOn(int position) {
        try {
            int powerState = items.get(position).runData.getPowerState();
            return powerState == 1;
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    private void onItemClick(int position, MyViewHolder holder, View v) {
        // getAdapterPosition gives -1 while a row is being removed or laid out, and
        // isValidPosition rejects it.
        if (onItemClickListener == null || !isValidPosition(holder.getAdapterPosition())) {
            return;
        }
        int pos = holder.getAdapterPosition();
        onItemClickListener.onClick(items.get(pos).remote, items.get(pos).runData);
    }

    private boolean onItemLongClick(MyViewHolder holder, View v) {
        // Consumes the long click only when a listener is set and the row is still in the list;
        // returning false otherwise lets default handling run.
        if (onItemLongClickListener != null && isValidPosition(holder.getAdapterPosition())) {
            int pos = holder.getAdapterPosition();
            onItemLongClickListener.onLongClick(items.get(pos).remote, items.get(pos).runData);
            return true;
        }
        return false;
    }

    private void onDeleteClick(MyViewHolder holder, View v) {
        if (onItemDeleteListener != null && isValidPosition(holder.getAdapterPosition())) {
            int pos = holder.getAdapterPosition();
            // The listener receives the position, but no row is removed here; removal is done by
            // removeItem.
            onItemDeleteListener.onDelete(items.get(pos).remote, pos);
        }
    }

    private void onPowerClick(MyViewHolder holder, View v) {
        if (onPowerClickListener != null && isValidPosition(holder.getAdapterPosition())) {
            int pos = holder.getAdapterPosition();
            onPowerClickListener.onPowerClick(items.get(pos).remote, items.get(pos).runData);
        }
    }

    /**
     * Cached first, so the data survives even when no row has this rid yet. Every row with a
     * matching rid takes the new object, but notifyItemChanged fires only on its first data or a
     * changed power state. Example: state 1 then 1 again is stored silently; a later 0 redraws the
     * row.
     */
    public void updateRunData(@NonNull RunData runData) {
        lastRunData.put(runData.getRid(), runData);
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(runData.getRid(), items.get(i).remote.getRid())) {
                if (items.get(i).runData == null || items.get(i).runData.getPowerState() != runData.getPowerState()) {
                    items.get(i).runData = runData;
                    notifyItemChanged(i);
                } else {
                    items.get(i).runData = runData;
                }
            }
        }
    }

    /**
     * New rows start without run data even if lastRunData already holds some for the rid.
     */
    public void addItem(RemoteCtrl item) {
        items.add(new CtrlItem(item, null));
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Rows already present (by equals) keep their run data. With clearOld, kept rows follow the
     * new order and the rest are dropped; without it, only unseen remotes are appended. Example:
     * items [A,B] and newItems [B,C] give [B,C] with clearOld, or [A,B,C] without. A null or empty
     * list clears only when clearOld is true.
     */
    public void setItems(List<RemoteCtrl> newItems, boolean clearOld) {
        if (newItems != null && newItems.size() > 0) {
            List<CtrlItem> newList = new ArrayList<>();
            for (RemoteCtrl item : newItems) {
                CtrlItem origin = findItem(items, item);
                if (origin != null) {
                    if (clearOld) {
                        newList.add(origin);
                    }
                } else {
                    newList.add(new CtrlItem(item, lastRunData.get(item.getRid())));
                }
            }
            if (clearOld) {
                items.clear();
            }
            items.addAll(newList);
            notifyDataSetChanged();
        } else if (clearOld) {
            items.clear();
            notifyDataSetChanged();
        }
        for (int i = 0; i < items.size(); ++i) {
            Log.d("Adapter", "new remotes[" + i + "] " + items.get(i).remote.getName());
        }
    }

    /**
     * An empty list also leaves edit mode and redraws everything; otherwise only the removed row
     * is animated out. ArrayList.remove throws for an invalid position.
     */
    public void removeItem(int position) {
        items.remove(position);
        if (items.size() <= 0) {
            editMode = false; // 切换至非编辑模式
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public RemoteCtrl getRemoteCtrl(int position) {
        if (isValidPosition(position)) {
            return items.get(position).remote;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnPowerClickListener(OnPowerClickListener listener) {
        this.onPowerClickListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }


    // 切换删除键的显示
    public void toggleEditMode() {
        // Does nothing on an empty list, so edit mode cannot turn on with nothing to delete.
        if (getItemCount() > 0) {
            editMode = !editMode;
            notifyDataSetChanged();
        }
    }

    public interface OnItemDeleteListener {
        void onDelete(RemoteCtrl rc, int pos);
    }

    public interface OnItemClickListener {
        void onClick(RemoteCtrl rc, RunData data);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RemoteCtrl rc, RunData data);
    }

    public interface OnPowerClickListener {
        void onPowerClick(RemoteCtrl rc, RunData data);
    }

    /**
     * updateRunData replaces runData in place, so rows keep their object while their data changes.
     */
    private class CtrlItem {
        RemoteCtrl remote;
        RunData runData;

        public CtrlItem(RemoteCtrl remote, RunData runData) {
            this.remote = remote;
            this.runData = runData;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        YkItemRemoteBinding binding;

        public MyViewHolder(View itemView) {
            super(itemView);
            binding = YkItemRemoteBinding.bind(itemView);
            // Tags the power view with the row's root view.
            binding.gridItemPower.setTag(itemView);
        }
    }

}
