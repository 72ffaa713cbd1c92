/*
 * Shows one device's purify history in a horizontal list, loading 15 records a page from the
 * server and adding older pages at the left edge. Scrolling to the first item when it is fully
 * visible loads the next page until the list holds the server's row total. A confirm dialog clears
 * the history on the server and resets the paging. refreshViews switches between the empty and
 * data views and greys the clear action when there are no rows.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.device.PurifyRecordBean;
import com.calsalio.appliances.common.model.device.PurifyRecordDataBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.ui.adapter.device.PurifyRecordAdapter;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurifyRecordActivity extends BaseTortaNexActivity {
    /*log标志*/
    private static final String TAG = PurifyRecordActivity.class.getSimpleName();
    /*intent extra key*/
    private static final String DEVICE_ID_KEY = "device_id";
    private PurifyRecordAdapter adapter;
    private ArrayList<PurifyRecordBean> records = new ArrayList<>();
    /**
     * Next page to request; starts at 1, goes up after each loaded page and goes back to 1 after a
     * clear.
     */
    private int page = 1;
    /**
     * Row total reported by the server; -1 until the first response, 0 after a clear.
     */
    private int totalRows = -1;
    private String deviceId = "";
    private RecyclerView recyclerView;
    private View emptyView;
    private View dataView;
    private View leftArrow;
    private View rightArrow;
    private LinearLayoutManager layoutManager;

    /**
     * 跳转到净化数据历史记录
     */
    public static void start(Context context, String deviceId) {
        Intent starter = new Intent(context, PurifyRecordActivity.class);
        starter.putExtra(DEVICE_ID_KEY, deviceId);
        context.startActivity(starter);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_purify_record, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcyl_activity_desay_history);
        recyclerView.setHasFixedSize(true);
        emptyView = view.findViewById(R.id.rl_activity_purifier_history_none);
        dataView = view.findViewById(R.id.ll_activity_purifier_history_data);
        leftArrow = view.findViewById(R.id.lv_activity_desay_history_left);
        rightArrow = view.findViewById(R.id.lv_activity_desay_history_right);
        // An empty or missing id makes loading and clearing do nothing.
        deviceId = getIntent().getExtras().getString(DEVICE_ID_KEY);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.a(getResources().getString(R.string.str_aty_purify_record_clear), this::onClearClick);

        adapter = new PurifyRecordAdapter(getLayoutInflater(), records, this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Stacking from the end starts the list scrolled to its right end, where the first loaded
        // page sits.
        layoutManager.setStackFromEnd(true);

        loadRecords();
    }

    private void onClearClick(View v) {
        showClearDialog();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滚动停止的时候，
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = layoutManager.getItemCount();
                    // Position 0 is the left edge, where older pages are inserted; loading stops
                    // once the item count reaches totalRows.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        if (itemCount < totalRows) {
                            loadRecords();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The left arrow hides at the first item and the right arrow hides when the last
                // child on screen is the last item.
                leftArrow.setVisibility(firstVisibleItemPosition == 0 ? View.INVISIBLE : View.VISIBLE);
                rightArrow.setVisibility(firstVisibleItemPosition + childCount == itemCount ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private void loadRecords() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showDialog();

        // Requests 15 records of the current page.
        DeviceApi.getInstance()
                .getPurifyRecords(15, page, deviceId)
                .subscribe(this::onRecordsLoaded, this::onLoadError);
    }

    private void onRecordsLoaded(ApiResult result) {
        hideDialog();
        // New records always go in front of the current ones, so the insert starts at position 0
        // and covers the page size; the change notice covers the whole list to rebind shifted
        // items.
        int insertPosition = 0;// 插入位置
        List<PurifyRecordBean> list = ((PurifyRecordDataBean) result.getData()).getList();
        int insertCount = list.size();// 要插入的项目个数
        mergeRecords(list);
        adapter.notifyItemRangeInserted(insertPosition, insertCount);
        adapter.notifyItemRangeChanged(insertPosition, adapter.getItemCount());

        page++;
        totalRows = ((PurifyRecordDataBean) result.getData()).getPager().getTotalRows();
        refreshViews();
    }

    private void onLoadError(Throwable e) {
        e.printStackTrace();
        CommonToast.showToast(this, handleException(e));
        hideDialog();
    }

    /**
     * Reversing, appending and reversing again puts the new page in front, in reverse order.
     * Example: records [c,b,a] plus page [d,e] gives [a,b,c,d,e] and then [e,d,c,b,a].
     */
    private void mergeRecords(List<PurifyRecordBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<PurifyRecordBean> unionList = new ArrayList(records);
        Collections.reverse(unionList);
        unionList.addAll(list);
        Collections.reverse(unionList);
        records.clear();
        records.addAll(unionList);
    }

    private void clearRecords() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showDialog();

        DeviceApi.getInstance()
                .clearPurifyRecords(deviceId)
                .subscribe(this::onClearSuccess, this::onClearError);
    }

    private void onClearSuccess(ApiResult result) {
        hideDialog();
        CommonToast.showErrorToast(this, getString(R.string.str_aty_purify_record_clear_success));
        records.clear();
        adapter.notifyDataSetChanged();

        page = 1;
        // Setting totalRows to 0 shows the empty view and stops scrolling from loading more.
        totalRows = 0;
        refreshViews();
    }

    private void onClearError(Throwable e) {
        e.printStackTrace();
        CommonToast.showToast(this, handleException(e));
        hideDialog();
    }

    private void refreshViews() {
        // Fewer than one row counts as empty, which covers both 0 after a clear and -1 before the
        // first response.
        boolean isClear = totalRows < 1;
        mTitleView.setRightTextColor(isClear ? getResources().getColor(R.color.grav_me) : getResources().getColor(R.color.white));
        // The clear action is set again on every refresh, next to its color change.
        mTitleView.a(getResources().getString(R.string.str_aty_purify_record_clear), this::onClearMenuClick);
        emptyView.setVisibility(isClear ? View.VISIBLE : View.GONE);
        dataView.setVisibility(isClear ? View.GONE : View.VISIBLE);
    }

    private void onClearMenuClick(View v) {
        showClearDialog();
    }

    private void showClearDialog() {
        showDialog(
                getString(R.string.str_aty_purify_record_dialog_clear_title),
                getString(R.string.str_aty_purify_record_dialog_clear_content),
                getString(R.string.str_aty_purify_record_dialog_clear_confirm),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(String... arlArgs) {
                        // Dialog is dismissed right away; the result shows up later as a toast and
                        // through refreshViews.
                        clearRecords();
                        dismissDialog();
                    }
                });
    }
}
