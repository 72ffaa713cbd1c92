/*
 * Compound view for one day of health data: a date bar with previous and next arrows, a step count
 * and area figure, and a list of events shown through HealthItemAdapter. While recording is still
 * pending, an empty panel is shown instead. getLayoutID, initView and bindEvent override BaseView
 * hooks, and initView must have run before updateData because it assigns every view field. Arrow
 * taps and row taps all go out through one OnViewClickListener, and the host pushes data back with
 * updateData and the arrow enable and disable methods.
 */
package com.calsalio.appliances.healthmap.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.ui.adapter.HealthItemAdapter;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;

import java.util.List;

public class HealthMapDataView extends BaseView {
    private ImageView arrowLeft, arrowRight;
    private TextView timeText;
    private TextView stepsText;
    private SimpleDraweeView stepIcon;
    private TextView areaNumberText;
    private OnViewClickListener listener;
    private RecyclerView recyclerView;
    private HealthItemAdapter adapter;
    private int[] iconIds;
    private LinearLayout stepsArea;
    private LinearLayout emptyView;
    private TextView emptyDesc;
    
    public HealthMapDataView(Context context) {
        super(context);
    }
    
    public HealthMapDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HealthMapDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.proportion_view;
    }
    
    @Override
    public void initView(View contentView) {
        iconIds = new int[]{R.mipmap.healthmap_work, R.mipmap.healthmap_at_home, R.mipmap.healthmap_rest, R.mipmap
                .healthmap_outgoing, R.mipmap.healthmap_unknown};
        arrowLeft = (ImageView) findViewById(R.id.iv_arrow_left);
        
        timeText = (TextView) findViewById(R.id.tv_time);
        arrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        stepsArea = (LinearLayout) findViewById(R.id.ll_steps_area);
        
        stepsText = (TextView) findViewById(R.id.tv_steps);
        stepIcon = (SimpleDraweeView) findViewById(R.id.sdv_step);
        areaNumberText = (TextView) findViewById(R.id.tv_area_number);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        emptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
        // One typeface object is shared by the step and area numbers.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCond-Bold.otf");
        stepsText.setTypeface(typeface);
        areaNumberText.setTypeface(typeface);
        
        recyclerView = (RecyclerView) findViewById(R.id.health_rec);
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HealthItemAdapter(mContext);
        // Row clicks go through onItemClicked, which turns the helper adapter's generic item into
        // an EventBean for the listener.
        adapter.setOnItemClickListener((v, item, pos) -> onItemClicked(v, item, pos));
        recyclerView.setAdapter(adapter);
        
        // The step icon is set once here, using a fixed event name passed to
        // DataUtils.getEventIcon2, and updateData never changes it.
        stepIcon.setImageURI(DataUtils.getEventIcon2("步行"));
        
    }
    
    private void onItemClicked(View v, Object item, int pos) {
        // The cast happens before the listener check, so a non-EventBean item throws even when no
        // listener is set.
        EventBean eventBean = (EventBean) item;
        if (listener != null) {
            listener.onItemClick(v, eventBean, pos);
        }
    }
    
    @Override
    public void bindEvent() {
        // Both arrows forward to the listener; a tap does nothing when no listener is set.
        arrowLeft.setOnClickListener(v-> onPrevClicked(v));
        
        arrowRight.setOnClickListener(v-> onNextClicked(v));
    }
    
    private void onPrevClicked(View v) {
        if (listener != null) {
            listener.onPrevClick();
        }
    }
    
    private void onNextClicked(View v) {
        if (listener != null) {
            listener.onNextClick();
        }
    }
    
    /**
     * The steps area and the list are always shown or hidden together, and the empty panel always
     * takes the opposite state.
     */
    private void showContent(boolean show) {
        stepsArea.setVisibility(show ? VISIBLE : GONE);
        recyclerView.setVisibility(show ? VISIBLE : GONE);
        emptyView.setVisibility(show ? GONE : VISIBLE);
    }
    
    /**
     * The date header is updated in every case. A positive timeLag means the day's data is not
     * ready: both arrows are disabled, the content is hidden, and the empty panel shows text from
     * formatRemainingRecording(timeLag). Only the enabled flag changes here; the clickable flag
     * and arrow images are changed only by the enable and disable methods below.
     */
    public void updateData(long time, int stepNumber, int areaNumber, List<EventBean> mDatas, long timeLag) {
        String acceptedTime = HealthMapTimeUtil.formatMonthDay(time);
        timeText.setText(acceptedTime);
        if (timeLag > 0) {
            arrowLeft.setEnabled(false);
            arrowRight.setEnabled(false);
            showContent(false);
            emptyDesc.setText(HealthMapTimeUtil.formatRemainingRecording(timeLag));
        } else {
            arrowLeft.setEnabled(true);
            arrowRight.setEnabled(true);
            showContent(true);
            stepsText.setText(String.valueOf(stepNumber));
            // Divides by 1000 and keeps two decimals: 12345 becomes 1234.5, which rounds to 1235,
            // which gives 12.35.
            areaNumberText.setText(String.valueOf(Math.round(areaNumber / 10f) / 100f));
            // The list reaches the adapter only in this branch, so on a pending day the adapter
            // keeps its previous rows while they are hidden.
            adapter.setListAll(mDatas);
        }
    }
    
    /**
     * The enable and disable methods set the enabled flag, the clickable flag and the matching
     * arrow image together, so the arrow's look and behaviour stay in step.
     */
    public void enableNextArrow() {
        arrowRight.setEnabled(true);
        arrowRight.setClickable(true);
        arrowRight.setImageResource(R.mipmap.timebar_arrow_right_enable);
    }
    
    public void disableNextArrow() {
        arrowRight.setEnabled(false);
        arrowRight.setClickable(false);
        arrowRight.setImageResource(R.mipmap.timebar_arrow_right_disable);
    }
    
    public void enablePrevArrow() {
        arrowLeft.setEnabled(true);
        arrowLeft.setClickable(true);
        arrowLeft.setImageResource(R.mipmap.timebar_arrow_left_enable);
    }
    
    public void disablePrevArrow() {
        arrowLeft.setEnabled(false);
        arrowLeft.setClickable(false);
        arrowLeft.setImageResource(R.mipmap.timebar_arrow_left_disable);
    }
    
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Callbacks for the previous arrow, the next arrow and a tap on an event row.
     */
    public interface OnViewClickListener {
        void onPrevClick();
        
        void onNextClick();
        
        void onItemClick(View view, EventBean bean, int pos);
    }
    
}
