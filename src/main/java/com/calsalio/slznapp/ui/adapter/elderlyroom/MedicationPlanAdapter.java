/*
 * Shows the medication plan list on a state adapter that inflates its own empty view and supplies
 * no error or loading view. Each row is a SwipeMenuLayout with a delete button, an on/off switch
 * and text lines filled from a MedicamentBean, and the empty view carries an add-plan button. Taps
 * are forwarded to the two listener interfaces, which must be set through setMenuClickListener and
 * setToggleListener before any row or the empty view is tapped, since the handlers call them
 * without a null check.
 */
package com.calsalio.slznapp.ui.adapter.elderlyroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.recycler.HelperStateRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;

import java.util.List;
import java.util.Locale;

public class MedicationPlanAdapter extends HelperStateRecyclerViewAdapter<MedicamentBean> {
    private Context context;
    private OnToggleChangedLintener toggleListener;
    private OnMenuBtnClickLintener menuClickListener;

    /**
     * The list and the varargs flags go straight to the superclass; the context is also kept for
     * the string lookups in bindMedicament.
     */
    public MedicationPlanAdapter(List list, Context context, int... addLoadingAndEmpty) {
        super(list, context, addLoadingAndEmpty);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, MedicamentBean item) {
        bindMedicament(holder, position, item);
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.view_empty_madication_manager, parent, false);
    }

    @Override
    public View getErrorView(ViewGroup parent) {
        // Returns null, as getLoadingView does; this adapter provides no error or loading layout
        // of its own.
        return null;
    }


    @Override
    public View getLoadingView(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindEmptyView(HelperRecyclerViewHolder holder) {
        super.bindEmptyView(holder);
        holder.setOnClickListener(R.id.tv_add_plan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onAddPlanClick();
            }
        });
    }

    protected void bindMedicament(HelperRecyclerViewHolder holder, int position, MedicamentBean item) {
        // The item layout's root must be a SwipeMenuLayout or this cast throws; swiping to the
        // delete button is off for category 1 and on for every other value.
        SwipeMenuLayout swipeMenuLayout = ((SwipeMenuLayout) holder.itemView);
        if (item.getCategory()==1) {
            swipeMenuLayout.setSwipeEnable(false);
        } else {
            swipeMenuLayout.setSwipeEnable(true);
        }
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuClickListener.onDeleteClick(view,item.getName(),item.getUnit());
            }
        });
        TextView tvSwitch = holder.getView(R.id.tv_switch);
        tvSwitch.setSelected(item.getStatus() == 1);
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch flips its own selected state before reporting it, and the bean's
                // status is not changed here, so a later rebind resets the switch from getStatus()
                // unless the list data is updated.
                tvSwitch.setSelected(!tvSwitch.isSelected());
                toggleListener.onToggleChanged(item.getName(),item.getUnit(),tvSwitch.isSelected());
            }
        });
        holder.setText(R.id.tv_name, item.getDescription())
                .setText(R.id.tv_save_count, String.format(Locale.getDefault(), context.getString(R.string.string_plan_list_save), item.getSort(), item.getSpec()))
                .setText(R.id.tv_single_count, String.format(Locale.getDefault(), context.getString(R.string.string_plan_list_once), item.getMaxAge(), item.getSpec()))
                .setText(R.id.tv_treat, String.format(Locale.getDefault(), context.getString(R.string.string_plan_list_treat), item.getMinAge()));

        // Starts empty so an interaction code outside the four cases clears the time text rather
        // than leaving a recycled row's value.
        String dateTime = "";
        switch (item.getInteraction()) {
            case "40013":
                // The four codes pick format resources taking two, three, four or three arguments;
                // code 40016 uses the manufacturer, expiry date and batch number.
                dateTime = String.format(context.getString(R.string.string_format_2), item.getManufacturer(), item.getShape());
                break;
            case "40014":
                dateTime = String.format(context.getString(R.string.string_format_3), item.getManufacturer(), item.getShape(), item.getColor());
                break;
            case "40015":
                dateTime = String.format(context.getString(R.string.string_format_4), item.getManufacturer(), item.getShape(), item.getColor(), item.getPackaging());
                break;
            case "40016":
                dateTime = String.format(context.getString(R.string.string_start_time), item.getManufacturer(), item.getExpiryDate(), item.getBatchNo());
                break;
        }
        holder.setText(R.id.tv_time, dateTime);
    }

    public void setMenuClickListener(OnMenuBtnClickLintener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setToggleListener(OnToggleChangedLintener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public interface OnToggleChangedLintener {
        void onToggleChanged(String medicamentName,String
                medicamentUnit, boolean isOpen);
    }
    //默认操作,删除药品,添加计划
    public interface OnMenuBtnClickLintener {
        void onDefaultAction();
        void onDeleteClick(View view,String medicamentName,String medicamentUnit);
        void onAddPlanClick();
    }
}
