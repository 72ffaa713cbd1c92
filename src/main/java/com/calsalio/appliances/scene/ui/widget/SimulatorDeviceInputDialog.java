/*
 * Shows a bottom sheet with a list of simulator products. A tap on a row closes the sheet and
 * passes that row's product to the optional listener. initData fills the list and shows the sheet;
 * Cancel only closes it.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorProductBean;
import com.calsalio.appliances.scene.ui.adapter.SimulatorProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that lists the products a simulated device can stand for; a tap hands the chosen
 * product to the callback and closes the sheet.
 */
public class SimulatorDeviceInputDialog extends Dialog {

    public interface OnProductSelectedListener {
        void onProductSelected(SimulatorProductBean bean);
    }

    private final SimulatorProductAdapter mAdapter;

    public SimulatorDeviceInputDialog(Activity activity, OnProductSelectedListener listener) {
        super(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, R.layout.dialog_simulator_device_input, null);
        setContentView(view);
        ListView list = view.findViewById(R.id.lv_simulator_products);
        // Starts empty; initData fills it each time the sheet is shown.
        mAdapter = new SimulatorProductAdapter(new ArrayList<>(), activity, R.layout.item_simulator_product);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            // The sheet closes before the product at the tapped position is handed over; a null
            // listener just closes it.
            dismiss();
            if (listener != null) {
                listener.onProductSelected(mAdapter.getItem(position));
            }
        });
        view.findViewById(R.id.tv_simulator_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            // Pins the sheet to the bottom at full width, with its height following the list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the sheet with these products. */
    public void initData(List<SimulatorProductBean> products) {
        // Replaces the whole list, so the same dialog can be shown again with other products.
        mAdapter.setListAll(products);
        show();
    }
}
