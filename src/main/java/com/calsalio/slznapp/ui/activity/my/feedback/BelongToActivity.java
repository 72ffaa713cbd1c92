/*
 * Lets the user pick one of their bound devices and hands its product id and name back to the
 * calling screen. initData finds the empty-state layout and calls loadDevices. Its subscription
 * passes the cloud list, or an empty list on error, to showDevices. showDevices builds one row per
 * device, marks as checked any row whose product id matches the incoming "productId" extra, and
 * shows either the list or the no-device layout. Tapping a row goes to onDeviceSelected, which
 * sets the result and finishes.
 */
package com.calsalio.slznapp.ui.activity.my.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.device.BelongToDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BelongToActivity extends BaseTortaNexActivity{
    private MyAdapter adapter;
    /**
     * Rows built by showDevices are appended here, and this same list is handed to the adapter.
     */
    private List<BelongToDeviceBean> deviceList= new ArrayList<>();
    private LinearLayout noDeviceLayout;

    /**
     * 初始化视图
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_belongto_device, null);
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Looked up before loadDevices runs, because showDevices toggles this layout's visibility.
        noDeviceLayout = (LinearLayout)findViewById(R.id.ll_no_device);
        loadDevices();
    }

    /**
     * The user's bound devices from the cloud (DeviceApi.getBoundDevices answers the bare list).
     */
    private void loadDevices() {
        DeviceApi.getInstance().getBoundDevices()
                .subscribe(this::showDevices, error -> {
                    logError(error);
                    // On failure the screen still goes through showDevices with zero items, so the
                    // no-device layout is shown instead of a blank screen.
                    showDevices(new ArrayList<>());
                });
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void showDevices(List<DeviceBean> deviceList) {
        // -1 means no device is preselected. For example, with a "productId" extra of 5, each row
        // whose product id is 5 is checked and the others are not.
        int productId = getIntent().getIntExtra("productId", -1);
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            DeviceBean device = deviceList.get(i);
            BelongToDeviceBean deviceItemBean = new BelongToDeviceBean();
            deviceItemBean.setIcon(device.getProductIcon());
            deviceItemBean.setName(device.getProductName());
            deviceItemBean.setProductId(device.getProductId());

            if (productId != -1 && productId == deviceItemBean.getProductId()) {
                deviceItemBean.setChecked(true);
            }else {
                deviceItemBean.setChecked(false);
            }
            this.deviceList.add(deviceItemBean);
        }
        XRecyclerView xRecyclerView = (XRecyclerView)findViewById(R.id.device_list);
        // The view returned by initXRecyclerView replaces the one found by id, and all later calls
        // use the returned instance.
        xRecyclerView = new RecyclerViewManager().initXRecyclerView(this, xRecyclerView, true, true);
        adapter = new MyAdapter(BelongToActivity.this);
        // Pull-to-refresh is turned off, so the list is filled once from the single load.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setAdapter(adapter);
        adapter.setListAll(this.deviceList);
        adapter.setOnItemClickListener((itemView, data, position) -> onDeviceSelected(itemView, data, position));

        // size is the count of devices passed in, so an empty or failed load (size 0) shows the
        // no-device layout and hides the list.
        if (size == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
        }else {
            xRecyclerView.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
        }
    }

    private void onDeviceSelected(View view , BelongToDeviceBean deviceItemBean , int position) {
        // The tapped row is marked checked and redrawn before the screen closes.
        deviceItemBean.setChecked(true);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("productId", deviceItemBean.getProductId());
        intent.putExtra("deviceName",deviceItemBean.getName());
        // The caller receives "productId" and "deviceName" with the literal result code 0, so it
        // must accept that code to read them.
        setResult(0,intent);
        finish();
    }

    /**
     * Binds item_belongto rows: icon, product name, and an arrow marking the checked row.
     */
    class MyAdapter extends HelperRecyclerViewAdapter<BelongToDeviceBean> {
        public MyAdapter(Context context) {
            super(context, R.layout.item_belongto);
        }
        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, BelongToDeviceBean itemData) {
            bindItem(viewHolder, position, itemData);
        }
        protected void bindItem(HelperRecyclerViewHolder helper, int position, BelongToDeviceBean data) {
            // An empty icon string clears the image view, so no Uri is parsed from it.
            SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.device_icon);
            if (!TextUtils.isEmpty(data.getIcon())) {
                draweeView.setImageURI(Uri.parse(data.getIcon()));
            } else {
                draweeView.setImageURI((Uri) null);
            }
            helper.setText(R.id.device_name, data.getName());
            // INVISIBLE rather than GONE keeps the arrow's space, so unchecked rows keep the same
            // layout as the checked one.
            if (data.isChecked()){
                helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            }
        }
    }
}
