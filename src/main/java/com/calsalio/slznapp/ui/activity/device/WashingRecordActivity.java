/*
 * Shows a device's washing history as a paged list under a header with total water and power use.
 * Pages of 20 records are fetched by page number: pull-to-refresh resets to page 1 and replaces
 * the list, while load-more moves to the next page and appends the result after a short delay.
 * Each response also updates the header totals and the pager that stops further load-more, and
 * chooses between the list and an empty placeholder. A failed load rolls the page number back, and
 * a timeout closes the screen.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.appliances.common.model.device.WashBean;
import com.calsalio.appliances.common.model.device.WashNaviPageBean;
import com.calsalio.appliances.common.model.device.WashRecordBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class WashingRecordActivity extends BaseTortaNexActivity {
    private XRecyclerView recordList;
    private String deviceId;
    private MyAdapter adapter;
    /**
     * 1-based number of the last requested page; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Pager from the last response; while it is null, load-more always requests the next page.
     */
    private PagerBean pager;
    /**
     * Holds only the most recent page, not the accumulated list; each response replaces it.
     */
    private List<WashRecordBean> records = new ArrayList<>();
    /**
     * Tags passed through loadRecords that decide whether a response replaces the list or is
     * appended to it.
     */
    private final int loadTypeRefresh = 1;
    private final int loadTypeMore = 2;
    private TextView powerConsumptionView;
    private TextView waterConsumptionView;
    private LinearLayout emptyView;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_washing_record, null);
    }

    @Override
    protected void initData() {
        super.initData();
        emptyView = (LinearLayout) findViewById(R.id.ll_no_record);
        DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        deviceId = deviceBean.getDeviceId();
        recordList = (XRecyclerView) findViewById(R.id.washing_record_list);
        View header = LayoutInflater.from(this).inflate(R.layout.header_washing_record, null);
        waterConsumptionView = (TextView) header.findViewById(R.id.water_consumption);
        powerConsumptionView = (TextView) header.findViewById(R.id.power_consumption);
        // The header is added before RecyclerViewManager sets the view up, and the view it returns
        // replaces the field.
        recordList.addHeaderView(header);

        RecyclerViewManager manager = new RecyclerViewManager();
        recordList = manager.setUpRecyclerView(WashingRecordActivity.this, recordList, true, true);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(this::reloadFirstPage, 1500);
            }

            private void reloadFirstPage() {
                pageNum = 1;
                loadRecords(loadTypeRefresh);
            }

            @Override
            public void onLoadMore() {
                // Stops only when a pager exists and reports no next page; e.g. after a response
                // with hasNextPage false, pulling up shows a toast and sends no request.
                if (pager != null && !pager.isHasNextPage()) {
                    CommonToast.showToast(WashingRecordActivity.this, getString(R.string.pot_no_more_con));
                    recordList.loadMoreComplete();
                } else {
                    new Handler().postDelayed(this::loadNextPage, 1500);
                }
            }

            private void loadNextPage() {
                pageNum++;
                loadRecords(loadTypeMore);
            }
        });
        adapter = new MyAdapter(this);
        recordList.setAdapter(adapter);
        adapter.setListAll(records);
        loadRecords(loadTypeRefresh);
        // The dialog is shown after the request starts; both callbacks hide it.
        showDialog();
    }

    private void loadRecords(final int loadType) {
        DeviceApi.getApi()
                .getWashRecords(deviceId, pageNum, 20)
                .subscribe(result -> onRecordsLoaded(loadType, result), this::onLoadError);
    }

    private void onRecordsLoaded(final int type, ApiResult result) {
        hideDialog();
        if (records != null) {
            records.clear();
        }
        WashBean washBean = (WashBean) result.getData();
        // Totals get a unit suffix: a water total of 35 shows as 35L, and power uses the localized
        // degree string.
        waterConsumptionView.setText(String.valueOf(washBean.getWaterConsumeTotal()) + "L");
        powerConsumptionView.setText(String.valueOf(washBean.getPowerTotal()) + getString(R.string.degree));
        WashNaviPageBean naviPageBean = washBean.getMarvellWashNaviPage();
        pager = naviPageBean.getPager();
        // The field now points at the new page, so appendRecords adds exactly this page.
        records = naviPageBean.getList();
        if (type == loadTypeRefresh) {
            adapter.setListAll(records);
        } else if (type == loadTypeMore) {
            // Appends after 750 ms; the empty-state check below runs first, so it sees the
            // adapter's list as it was before the append.
            new Handler().postDelayed(this::appendRecords, 750);
        }
        // Type 2 hides the list and shows the placeholder, and any other value shows the list;
        // updateEmptyState also ends the refresh animation.
        if (adapter.getList().size() == 0) {
            updateEmptyState(2);
        } else {
            updateEmptyState(1);
        }
    }

    private void appendRecords() {
        adapter.addItemsToLast(records);
    }

    private void onLoadError(Throwable throwable) {
        hideDialog();
        recordList.refreshComplete();
        recordList.loadMoreComplete();
        // Undoes the page increment of a failed load-more so the next pull-up asks for the same
        // page, e.g. a failure on page 3 leaves pageNum at 2; a failed refresh stays at 1.
        if (pageNum > 1) {
            pageNum--;
        }
        // Only a timeout closes the screen; other errors just end the loading indicators.
        if (throwable instanceof SocketTimeoutException) {
            timeOutFinish();
        }
    }

    /**
     * 更新空页面样式
     */
    private void updateEmptyState(int type) {
        recordList.refreshComplete();
        if (type == 1) {
            recordList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recordList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indexed by mode minus one: mode 1 shows standard and mode 10 shows underwear, so only modes
     * 1 to 10 have a name.
     */
    private static int[] modeNameResIds = {R.string.standard, R.string.speediness, R.string.mightiness, R.string.wool
            , R.string.chemical_fiber, R.string.cowboy, R.string.cotton_ramie
            , R.string.bionic, R.string.clothes, R.string.underwear};

    class MyAdapter extends HelperRecyclerViewAdapter<WashRecordBean> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_washing_record);
        }

        protected void bindRecord(HelperRecyclerViewHolder holder, int viewType, WashRecordBean item) {
            // Each value gets a unit suffix; the start time is shown exactly as the server's
            // string.
            holder.setText(R.id.program, getString(modeNameResIds[item.getMode() - 1]))
                    .setText(R.id.average_water_temperature, String.valueOf(item.getWaterTemp()) + getString(R.string.degree))
                    .setText(R.id.single_power, String.valueOf(item.getPower()) + getString(R.string.degree))
                    .setText(R.id.single_water, String.valueOf(item.getWaterConsume()) + getString(R.string.litre))
                    .setText(R.id.starting_time, item.getStartTime())
                    .setText(R.id.used_time, String.valueOf(item.getUseTime()) + "min");
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, WashRecordBean item) {
            bindRecord(viewHolder, position, item);
        }
    }
}
