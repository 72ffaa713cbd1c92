/*
 * Lets the user pick which of their devices a feedback entry belongs to and hands the choice back
 * to the caller. launchForResult packs the device list and the currently chosen product id into a
 * bundle. initView copies each DeviceBean into a BelongToDeviceBean, marking as checked those
 * whose product id equals that id, and shows them in a list. Tapping a row returns its product id
 * and name with RESULT_OK and closes the screen.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.BelongToDeviceBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BelongToActivity extends HetSettingBaseActivity {
    private BelongToAdapter adapter;
    /**
     * Rows shown by the adapter, filled once in initView from the deviceList extra.
     */
    private List<BelongToDeviceBean> deviceBeans = new ArrayList<>();

    /**
     * An id of -1 leaves every row unchecked; the selection comes back as productId and deviceName
     * extras.
     */
    public static void launchForResult(Activity activity, ArrayList<DeviceBean> deviceBeans, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        bundle.putInt("productId", id);
        AppTools.startForResultActivity(activity, BelongToActivity.class, 10, bundle, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_belongto;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_suggestion_shuyu));
        setUpNavigateMode();
        LinearLayout llNoDevice= (LinearLayout) findViewById(R.id.ll_no_device);
        ArrayList<DeviceBean> deviceList = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
        int productId = getIntent().getIntExtra("productId", -1);
        // The deviceList extra must be present; an empty list builds no rows and switches to the
        // no-device panel below.
        int size=deviceList.size();
        for (int i = 0; i < size; i++) {
            DeviceBean bean = deviceList.get(i);
            BelongToDeviceBean belongBean = new BelongToDeviceBean();
            belongBean.setIcon(bean.getProductIcon());
            belongBean.setName(bean.getProductName());
            belongBean.setProductId(bean.getProductId());
            // Every device sharing the passed product id is checked, so two devices of the same
            // product both show the arrow; -1, the default when the extra is absent, matches none.
            if (productId != -1 && productId == belongBean.getProductId())
                belongBean.setChecked(true);
            else
                belongBean.setChecked(false);
            deviceBeans.add(belongBean);
        }




        XRecyclerView lv_devices = (XRecyclerView) findViewById(R.id.device_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_devices.setLayoutManager(manager);
        adapter = new BelongToAdapter(this);
        lv_devices.setPullRefreshEnabled(false);
        lv_devices.setAdapter(adapter);
        adapter.setListAll(deviceBeans);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BelongToDeviceBean>() {
            @Override
            public void onItemClick(View view, BelongToDeviceBean belongToDeviceBean, int position) {
                // The tapped row is marked and redrawn while others keep their flag; the screen
                // closes right after, so only the returned extras matter.
                belongToDeviceBean.setChecked(true);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("productId", belongToDeviceBean.getProductId());
                intent.putExtra("deviceName", belongToDeviceBean.getName());
                BelongToActivity.this.setResult(Activity.RESULT_OK, intent);
                BelongToActivity.this.finish();

            }
        });
        if (size == 0) {
            llNoDevice.setVisibility(View.VISIBLE);
            lv_devices.setVisibility(View.GONE);
        } else {
            lv_devices.setVisibility(View.VISIBLE);
            llNoDevice.setVisibility(View.GONE);
        }
    }


    class BelongToAdapter extends HelperRecyclerViewAdapter<BelongToDeviceBean> {
        public BelongToAdapter(Context context) {
            super(context, R.layout.item_belongto);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, BelongToDeviceBean belongToDeviceBean) {
            SimpleDraweeView iv_device_icon = (SimpleDraweeView) holder.getView(R.id.device_icon);
            if (TextUtils.isEmpty(belongToDeviceBean.getIcon()))
                iv_device_icon.setImageResource(R.mipmap.common_icon_empty_img);
            else
                iv_device_icon.setImageURI(Uri.parse(belongToDeviceBean.getIcon()));
            holder.setText(R.id.device_name, belongToDeviceBean.getName());
            // INVISIBLE rather than GONE keeps the arrow's space, so unchecked rows lay out the
            // same as the checked one.
            if (belongToDeviceBean.isChecked())
                holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            else
                holder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        }
    }
}
