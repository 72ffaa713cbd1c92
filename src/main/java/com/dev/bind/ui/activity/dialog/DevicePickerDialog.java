/*
 * Bottom-anchored dialog that lists DevProductBean items in a vertical XRecyclerView and reports
 * the one the user taps. The constructor inflates a shared container layout, sets up the window
 * and puts the list view from getDefaultView into it, so setDevices can be called right after
 * construction. Taps go through the adapter's click listener. It blocks already-bound devices of
 * an extra type, passes other picks to the DeviceSelectListener and then closes the dialog.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.adpter.PopupAdapter;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DevicePickerDialog extends CustomLoadingDialog {
    private LinearLayout contentContainer;

    private XRecyclerView recyclerView;
    private PopupAdapter adapter;

    private DeviceSelectListener listener;

    /**
     * Starting empty list given to the adapter when the list view is built; setDevices replaces
     * the adapter's contents, not this field.
     */
    private List<DevProductBean> devices = new ArrayList<>();

    private Context context;

    /**
     * Relies on the adapter the constructor created; after a later getDefaultView call this feeds
     * the newer adapter instead.
     */
    public void setDevices(List<DevProductBean> productBeanList) {
        adapter.setListAll(productBeanList);
    }

    public void setOnDeviceSelectedListener(DeviceSelectListener listen) {
        listener = listen;
    }

    /**
     * Each call inflates a new list layout and replaces recyclerView and adapter, so the returned
     * view must go through setViewContent to be the one on screen.
     */
    public View getDefaultView() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_pop_scan_result, null);
        setupRecyclerView(view);
        return view;
    }

    /**
     * Clears the container first so it holds only one content view, sized to full width and
     * wrapped height.
     */
    public void setViewContent(View v) {
        contentContainer.removeAllViews();
        contentContainer.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    private void setupRecyclerView(View v) {
        recyclerView = (XRecyclerView) v.findViewById(R.id.pop_recyclerview);
        // Pull-to-refresh and load-more are both off, because the list only ever holds what
        // setDevices supplies.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PopupAdapter(context, R.layout.dev_pop_layout);
        adapter.setListAll(devices);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemData, int position) {
                // A null item returns before dismiss, so the dialog stays open; an item that is
                // not a DevProductBean skips the callback but still dismisses.
                if (itemData == null) return;
                if (itemData instanceof DevProductBean) {
                    DevProductBean bean = (DevProductBean) itemData;
                    // Already-bound devices of this type cannot be picked again
                    if (CustomSettings.isExtraTypeId(bean.getModuleId()) && bean.isBind()) {
                        Toast.makeText(view.getContext(), R.string.device_is_bound_prompt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With no listener set, a valid pick just closes the dialog.
                    if (listener != null) {
                        listener.onDeviceSelected(bean);
                    }
                }
                dismiss();
            }
        });
    }


    public DevicePickerDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initUI();
    }

    private void initUI() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        contentContainer = (LinearLayout) view.findViewById(R.id.common_dialog_content_container);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewContent(getDefaultView());
    }

    @Override
    public void show() {
        // Does nothing when the dialog is already visible, so repeated show calls do not show it
        // again.
        if (!isShowing()) {
            super.show();
        }
    }
}
