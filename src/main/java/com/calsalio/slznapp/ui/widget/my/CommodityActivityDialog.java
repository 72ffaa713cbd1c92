/*
 * Shows a dialog that can't be cancelled, with a horizontal carousel of AdvContentBean items and a
 * page indicator sized to the list. PagerSnapHelper snaps each swipe to a single item, and when
 * scrolling stops the indicator moves to the last completely visible position. Item taps are
 * passed on, with position and bean, to an optional OnItemClickListener. Before the dialog shows,
 * the window is lifted by 10dp on screens whose height-to-width ratio equals 5:3.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.adapter.my.CommodityActivityAdapter;
import com.calsalio.slznapp.ui.widget.common.RecyclerViewIndicator;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.List;

/**
 * 商品活动Dialog
 */
public class CommodityActivityDialog extends BaseDialog {


    private OnItemClickListener itemClickListener;
    /**
     * Kept for the dp-to-pixel conversion in adjustWindowPosition.
     */
    private Context context;

    public CommodityActivityDialog(Context context, List<AdvContentBean> imageList) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        setUpView(context, imageList);
    }

    private void setUpView(Context context, List<AdvContentBean> imageList) {
        this.setCancelable(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_commodity_activity, null);
        setContentView(rootView);

        rootView.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));
        RecyclerView activityRecyclerView = rootView.findViewById(R.id.recyclerView_activity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        activityRecyclerView.setLayoutManager(mLayoutManager);
        CommodityActivityAdapter adapter = new CommodityActivityAdapter(context);
        activityRecyclerView.setAdapter(adapter);
        // imageList must not be null; its size is also read below to size the indicator.
        adapter.setListAll(imageList);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snapping makes each swipe settle on exactly one item, which is what lets a single
        // completely visible position stand for the current page.
        pagerSnapHelper.attachToRecyclerView(activityRecyclerView);

        RecyclerViewIndicator indicator = rootView.findViewById(R.id.indicator);
        // The indicator has one slot per item; an empty list gives it zero slots.
        indicator.setSize(imageList.size());


        //滑动完成回调
        activityRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();

                    // findLastCompletelyVisibleItemPosition returns -1 when no item is fully on
                    // screen, for example with an empty list, so the indicator is left as it was.
                    if (lastVisibleItem != -1) {
                        indicator.setIndicator(lastVisibleItem);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object bean, int position) {
                // The field is read at tap time, so setItemClickListener may be called after
                // construction.
                if (itemClickListener != null) {
                    // The cast holds because the adapter was filled from a List<AdvContentBean>.
                    itemClickListener.onClick(position,(AdvContentBean) bean);
                }
            }
        });


    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void show() {
        // Runs before super.show() so the changed y offset is already in the attributes when the
        // window appears.
        adjustWindowPosition();
        super.show();

    }

    private void  adjustWindowPosition(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;   // 屏幕高度（像素）
        // For example, 1280x768 gives 1280/768, the same double as 5/3.0, so the branch runs;
        // 1920x1080 gives about 1.78 and leaves the window in place. The comparison is exact, so a
        // ratio only near 5:3 does not match.
        double screenRatio = height*1.0/metric.widthPixels;
        if(screenRatio == 5/3.0){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // A negative y offset moves the window up from its gravity position by 10dp converted
            // to pixels.
            params.y = -DensityUtils.dp2px(context,10f);
            getWindow().setAttributes(params);
        }

    }

    public interface OnItemClickListener{
        void onClick(int position, AdvContentBean bean);
    }
}
