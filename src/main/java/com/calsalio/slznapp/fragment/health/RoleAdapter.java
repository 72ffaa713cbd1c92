/*
 * Lists family roles in a RecyclerView and marks one row as selected by its index,
 * selectedPosition. Each row shows the avatar URI when present, a master badge and the nickname.
 * Tapping an unselected row moves selectedPosition, redraws the old row and reports the role to
 * the listener; taps on the selected row do nothing. setRoles replaces or extends the list and
 * keeps selectedPosition inside it.
 */
package com.calsalio.slznapp.fragment.health;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.familymember.entity.Role;

import com.calsalio.log.Logc;
import com.calsalio.slznapp.databinding.ItemHealthRoleBinding;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changed through addRole and setRoles, which notify the view when asked.
     */
    List<Role> roles = new ArrayList<>();

    OnRoleClickListener listener;

    public interface OnRoleClickListener {
        void onRoleClick(@NonNull View view, @NonNull Role entity);
    }

    /**
     * This starts at 0, so the first role is selected, which is the master when present. setRoles
     * keeps it unless the new list is too short.
     */
    int selectedPosition = 0;

    /**
     * With notify false the RecyclerView is not told of the insert, which suits adding before the
     * adapter is attached, as HealthFragment does with the master.
     */
    public void addRole(@NonNull Role role, boolean notify) {
        roles.add(role);
        if (notify) {
            notifyItemInserted(roles.size() - 1);
        }
    }

    /**
     * Builds a Role with only avatar, nickname and master flag set.
     */
    public void addRoleByName(@NonNull String avatar, @NonNull String name, @DrawableRes int defaultAvatarId,
                              boolean isMaster, boolean notify) {
        Role role = new Role();
        role.avatar = avatar;
        role.nickName = name;
        role.isMaster = isMaster;
        addRole(role, notify);
    }

    /**
     * With clear set, the old list is emptied and notified before the new roles are added.
     * selectedPosition then points at the same index in the new list, or at the first role when
     * the new list is too short.
     */
    public void setRoles(List<Role> roles, boolean notify, boolean clear) {
        if (clear) {
            this.roles.clear();
            notifyDataSetChanged();
        }
        this.roles.addAll(roles);
        if (selectedPosition >= this.roles.size()) {
            selectedPosition = 0;
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the list is empty, since index 0 is then out of range.
     */
    public Role getSelectedRole() {
        if (selectedPosition >= 0 &&
                selectedPosition < roles.size()) {
            return roles.get(selectedPosition);
        } else {
            Logc.error("ERROR! Illegal selection: " + selectedPosition);
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    public void setOnItemClickListener(OnRoleClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHealthRoleBinding binding = ItemHealthRoleBinding.bind(holder.itemView);
        Role role = roles.get(holder.getAbsoluteAdapterPosition());
        if (role.avatar != null) {
            Logc.debug("avatar=" + role.avatar);
            binding.icon.setImageURI(role.avatar);
        }
        binding.masterIcon.setVisibility(role.isMaster ? View.VISIBLE : View.GONE);
        binding.name.setText(role.nickName);
        // Selection is drawn by comparing the row's position with selectedPosition, so
        // notifyItemChanged on a row redraws its selected state.
        binding.getRoot().setSelected(selectedPosition == holder.getLayoutPosition());
        binding.getRoot().setOnClickListener((v) -> {
            this.onRoleItemClicked(holder, binding, role, v);
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(ItemHealthRoleBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {
        };
    }


    /**
     * The new row is marked at once and only the old row is rebound. With three roles and row 0
     * selected, tapping row 2 sets selectedPosition to 2, redraws row 0 as unselected and calls
     * the listener with the third role.
     */
    private void onRoleItemClicked(final @NonNull RecyclerView.ViewHolder holder,
                                   final ItemHealthRoleBinding vb, final Role role, View view
    ) {
        if (holder.getAbsoluteAdapterPosition() != selectedPosition) {
            int oldPosition = selectedPosition;
            selectedPosition = holder.getAbsoluteAdapterPosition();
            vb.getRoot().setSelected(true);
            notifyItemChanged(oldPosition);
            if (listener != null) {
                listener.onRoleClick(view, role);
            }
        }
    }
}
