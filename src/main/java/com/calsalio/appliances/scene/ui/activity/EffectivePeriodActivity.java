/*
 * Lets the user choose on which days a scene is in effect: every day, workdays, weekends, or a
 * custom set of weekdays picked from a seven-column grid. The incoming choosedDay string is cut at
 * its first semicolon. What remains is either one of three preset resource strings or a
 * comma-separated list of week values, and handleUI and initDays turn it into the checked option
 * and ticked days. The four options act as radio buttons in onClick. On completion, getRepetition
 * rebuilds repetition and the day names, and both are sent to SceneConditionActionActivity.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SceneTimingBean;
import com.calsalio.appliances.scene.ui.adapter.SceneTimingAdapter;
import com.calsalio.appliances.scene.ui.widget.EffectivePeriodItemView;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 有效期设置
 */
public class EffectivePeriodActivity extends BaseTortaNexActivity {

    /**
     * After handleUI, exactly one of these four is chosen, and every onClick branch keeps it so.
     */
    private EffectivePeriodItemView mEveryday,
            mWorkday,
            mWeekend,
            mCustomDay; //预设的4个日期

    private XRecyclerView mListRepetition;  //自定义日期集合
    private SceneTimingAdapter mRepeatAdapter;

    private List<SceneTimingBean> mTimingBeans = new ArrayList<>();

    /**
     * Either one of the three preset strings or a comma-separated list of week values;
     * getRepetition overwrites it with the final choice.
     */
    private String repetition;
    private static final int WEEK_DAYS = 7;

    public static void startEffectivePeriodActivity(BaseTortaNexActivity context, String choosedDay) {
        Intent intent = new Intent(context, EffectivePeriodActivity.class);
        intent.putExtra("choosedDay", choosedDay);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_effective_period, null);

        mListRepetition = (XRecyclerView) view.findViewById(R.id.list_recyclerview);
        mEveryday = (EffectivePeriodItemView) view.findViewById(R.id.epiv_everyday);
        mWorkday = (EffectivePeriodItemView) view.findViewById(R.id.epiv_workday);
        mWeekend = (EffectivePeriodItemView) view.findViewById(R.id.epiv_weekend);
        mCustomDay = (EffectivePeriodItemView) view.findViewById(R.id.epiv_custom_day);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        repetition = getIntent().getStringExtra("choosedDay");
        // A missing or empty value defaults to every day. Example: a value of X,Y;Z keeps X,Y.
        if (TextUtils.isEmpty(repetition))
            repetition = getString(R.string.effective_period_everyday);
        else
            repetition = repetition.split(";")[0];//只取 ";" 之前的周期部分

        initTitle();
        // handleUI reads repetition, so it must follow the assignment above, and initDays fills
        // mTimingBeans before the adapter receives it below.
        handleUI();
        initDays(repetition);
        RecyclerViewManager manager = new RecyclerViewManager();
        // Seven columns put the seven weekdays on one row.
        mListRepetition = manager.initGridXRecyclerView(this, mListRepetition, 7, false, false);
        mRepeatAdapter = new SceneTimingAdapter(this);
        mListRepetition.setAdapter(mRepeatAdapter);
        mRepeatAdapter.setListAll(mTimingBeans);
    }

    private void initTitle() {
        mTitleView.setLeftText(getString(R.string.cancel));
        mTitleView.setLeftImageView(0);
        mTitleView.setRightTextWithListener(getString(R.string.btn_complete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasChoosedDay()) {
                    CommonToast.showToast(EffectivePeriodActivity.this, getString(R.string.tip_select_effective_period));
                    return;
                }

                String choosedDay = getRepetition();
                // getRepetition must run first, since it rewrites repetition, which this line
                // reads; the first argument has the same semicolon shape that initData splits.
                SceneConditionActionActivity.startFromEffectivePeriodActivity(EffectivePeriodActivity.this, repetition + ";" + getString(R.string.timing_day), choosedDay );
                finish();
            }
        });

        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 检测是否有选过日期
     *
     * @return
     */
    private boolean hasChoosedDay() {
        // A preset counts on its own; the custom option counts only with at least one ticked day,
        // so an empty custom selection is refused.
        if (mEveryday.isChoosed()
                || mWorkday.isChoosed()
                || mWeekend.isChoosed()) {
            return true;
        }

        if (mCustomDay.isChoosed()) {
            for (SceneTimingBean timingBean : mRepeatAdapter.getList()) {
                if (timingBean.isSelected())
                    return true;
            }
        }

        return false;
    }

    /**
     * 获取自定义日期
     *
     * @return
     */
    private String getRepetition() {
        // Returns display names and, as a side effect, sets repetition to the matching stored
        // value; a preset returns at once with its own name.
        String repetitionNames = "";

        if (mEveryday.isChoosed()) {
            repetition = getString(R.string.effective_period_everyday);
            return getString(R.string.everyday);
        }

        if (mWorkday.isChoosed()) {
            repetition = getString(R.string.effective_period_workday);
            return getString(R.string.workday);
        }

        if (mWeekend.isChoosed()) {
            repetition = getString(R.string.effective_period_weekend);
            return getString(R.string.weekend);
        }

        if (mCustomDay.isChoosed()) {
            // Each selected day adds a leading comma or space. Example: days with values a and c
            // and names A and C give ",a,c" and " A C", which substring(1) trims to "a,c" and "A
            // C".
            repetition = "";
            for (SceneTimingBean timingBean : mRepeatAdapter.getList()) {

                if (timingBean.isSelected()) {
                    repetition = repetition.concat(",").concat(timingBean.getWeekdayValue());
                    repetitionNames = repetitionNames.concat(" ").concat(timingBean.getWeekday());
                }
            }

            // 截取掉多余东西
            repetition = repetition.substring(1);
        }

        // Reached only for the custom option with at least one ticked day, since the sole caller
        // checks hasChoosedDay first.
        return repetitionNames.substring(1);
    }

    /**
     * 日期显示
     *
     * @param repetition
     */
    private void initDays(String repetition) {
        // Clears and rebuilds the seven day beans, so ticks made since the last rebuild are
        // dropped; both resource arrays need at least seven entries in matching order.
        mTimingBeans.clear();
        String[] weekdays = getResources().getStringArray(R.array.week_flag);
        String[] weekValues = getResources().getStringArray(R.array.week_value);
        for (int i = 0; i < WEEK_DAYS; i++) {
            SceneTimingBean bean = new SceneTimingBean();
            bean.setWeekday(weekdays[i]);
            bean.setWeekdayValue(weekValues[i]);
            dayIsSeleted(repetition, bean);
            mTimingBeans.add(bean);
        }
    }

    /**
     * 判断当前重复用语是否选中,若选中需设置为勾状态
     *
     * @param repetition
     * @param bean
     */
    private void dayIsSeleted(String repetition, SceneTimingBean bean) {
        if (repetition != null) {
            // Preset strings are split too; a day is ticked only when some comma-separated part
            // equals its week value exactly.
            String[] repeatArry = repetition.split(",");
            for (int j = 0; j < repeatArry.length; j++) {
                if (repeatArry[j].equals(bean.getWeekdayValue())) {
                    //勾状态
                    bean.setSelected(true);
                }
            }
        }
    }

    /**
     * 显示之前的数据
     */
    private void handleUI() {
        // Anything that is not one of the three presets is read as a custom list and shows the day
        // grid.
        if (repetition.equals(getString(R.string.effective_period_everyday))) {
            mEveryday.setChoosed(true);
        } else if (repetition.equals(getString(R.string.effective_period_workday))) {
            mWorkday.setChoosed(true);
        } else if (repetition.equals(getString(R.string.effective_period_weekend))) {
            mWeekend.setChoosed(true);
        } else {
            /*表成自定义的日期*/
            mCustomDay.setChoosed(true);
            mListRepetition.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mEveryday.setOnClickListener(this);
        mWorkday.setOnClickListener(this);
        mWeekend.setOnClickListener(this);
        mCustomDay.setOnClickListener(this);

        // Tapping a day flips the tick on that day's bean; repetition is not updated until
        // getRepetition runs.
        mRepeatAdapter.setOnItemClickListener((view, item, position) -> {
            SceneTimingBean timingBean = item;
            timingBean.setSelected(!timingBean.isSelected());
            mRepeatAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int resId = v.getId();
        if (resId == R.id.epiv_everyday) {/* 每天 */
            mEveryday.setChoosed(true);
            mWorkday.setChoosed(false);
            mWeekend.setChoosed(false);
            mCustomDay.setChoosed(false);
            repetition = getString(R.string.effective_period_everyday);
            mListRepetition.setVisibility(View.GONE);
        } else if (resId == R.id.epiv_workday) {/* 工作日 */
            mEveryday.setChoosed(false);
            mWorkday.setChoosed(true);
            mWeekend.setChoosed(false);
            mCustomDay.setChoosed(false);
            repetition = getString(R.string.effective_period_workday);
            mListRepetition.setVisibility(View.GONE);
        } else if (resId == R.id.epiv_weekend) {/* 周末 */
            mEveryday.setChoosed(false);
            mWorkday.setChoosed(false);
            mWeekend.setChoosed(true);
            mCustomDay.setChoosed(false);
            repetition = getString(R.string.effective_period_weekend);
            mListRepetition.setVisibility(View.GONE);
        } else if (resId == R.id.epiv_custom_day) {/* 自定义日期 */
            mEveryday.setChoosed(false);
            mWorkday.setChoosed(false);
            mWeekend.setChoosed(false);
            mCustomDay.setChoosed(true);
            mListRepetition.setVisibility(View.VISIBLE);
            // Switching to custom rebuilds the days from repetition, which holds the initial value
            // or the last preset picked here, so ticks made before switching away are lost.
            initDays(repetition);
            mRepeatAdapter.setListAll(mTimingBeans);
        }
    }
}
