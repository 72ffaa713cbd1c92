/*
 * Bottom-sheet list of DevProductBean items, built on an XRecyclerView inside the same vertical
 * dialog container that PopDialog uses. The constructor sets up the window and a vertical list
 * with pull-refresh and load-more turned off, backed by a PopupAdapter. setItems replaces the
 * adapter's list. Tapping a row passes its product to the OnPopItemClick listener, if one is set,
 * and closes the dialog.
 */
package com.dev.bind.ui.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.adpter.PopupAdapter;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PopScanListDialog extends BaseDialog {
    private Context context;

    private LinearLayout     contentContainer;
    private XRecyclerView    recyclerView;
    private PopupAdapter     adapter;
    /**
     * Starting empty list given to the adapter; setItems passes new lists straight to the adapter
     * rather than into this field.
     */
    private List<DevProductBean> items     = new ArrayList<>();
    private OnPopItemClick   itemClickListener;

    public PopScanListDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View container = LayoutInflater.from(context).inflate(R.layout
                .common_vertical_dialog_layout, null);
        contentContainer = (LinearLayout) container.findViewById(R.id
                .common_dialog_content_container);
        setContentView(container);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        //设置从底部弹出
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        //设置宽度占满全屏
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);

        // Runs in the constructor, so the adapter exists before setItems can be called.
        setCustomView(createContentView());

    }

    public void setCustomView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout
                .activity_pop_scan_result, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.pop_recyclerview);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PopupAdapter(context, R.layout.dev_pop_layout);
        adapter.setListAll(items);
        recyclerView.setAdapter(adapter);
        // The listener field is read at tap time, so setItemClickListener may be called after
        // construction.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int itempPosition) {
                // A null row keeps the dialog open; any other tap, including a row that is not a
                // product, dismisses it.
                if (data == null) {
                    return;
                }
                if (data instanceof DevProductBean) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick((DevProductBean) data);
                    }
                }
                dismiss();
            }
        });

    }

    public void setItemClickListener(OnPopItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<DevProductBean> list) {
        adapter.setListAll(list);
    }

    @Override
    public void show() {
        // Guards against showing the dialog twice when show is called repeatedly.
        if (!isShowing()) {
            super.show();
        }
    }
}
