/*
 * Lets the user pick a time of day and the weekdays on which a scene's timing condition fires.
 * initData takes the timing entries from the passed condition list, or starts a blank one, and
 * uses its "HH:mm" time point and comma-separated weekday numbers to set an hour wheel, a minute
 * wheel and a seven-cell weekday grid. It then asks the presenter for the timing condition
 * definition, and setTimingData fills the first timing entry with the returned condition id and
 * fixed labels. Tapping the title's next-step text rebuilds time and weekdays from the widgets and
 * writes them into that same entry. next() then returns a result, goes to the condition/action
 * screen or opens the result screen.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.SceneTimingBean;
import com.calsalio.appliances.scene.presenter.SceneTimingConstract;
import com.calsalio.appliances.scene.presenter.SceneTimingPresenter;
import com.calsalio.appliances.scene.ui.adapter.SceneTimingAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定时条件
 */
public class SceneTimingActivity extends BaseTortaNexActivity<SceneTimingPresenter> implements SceneTimingConstract.View {
    /**
     * Number of weekday cells; initDays indexes weekdayArr by 0..WEEK_DAYS-1, so the array must
     * hold at least seven names.
     */
    private static final int WEEK_DAYS = 7;
    //星期几
    private String[] weekdayArr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Hour wheel with items "00".."23"; with the minute wheel below ("00".."59") it loops, and
     * their selected items are joined into timePoint.
     */
    private WheelView mWheelHour;
    private WheelView mWheelMins;

    /**
     * Chooses the non-result destination in next(); defaults to true when the extra is absent.
     */
    private boolean mIsFromSceneConditionActionActivity;
    private ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList;
    /**
     * Index passed through from the caller and forwarded to SceneConditionActionActivity; -1 when
     * started without a position, in which case any passed timing condition is ignored and a new
     * one is edited.
     */
    private int mConditionPosition;
    private XRecyclerView mListRepetition;
    /**
     * Seven weekday beans, Monday first, shared with the grid adapter so that toggles in the grid
     * are what the next-step handler reads.
     */
    private List<SceneTimingBean> mTimingBeans = new ArrayList<>();
    private final String conditionTypeKeys = "TIMMING";

    /**
     * Timing entries taken from the incoming list; initData leaves at least one element here, and
     * only element 0 is ever edited or filled.
     */
    private ArrayList<UserConditionInstancesBean> mTimingConditionList = new ArrayList<>();
    /**
     * Time as "HH:mm"; set from the stored condition or the clock in initData, rebuilt from the
     * wheels on next step.
     */
    private String timePoint;
    /**
     * Comma-separated weekday numbers with Sunday as 0 and Monday..Saturday as 1..6, e.g.
     * "0,1,2,3,4,5,6" for every day.
     */
    private String repetition;
    private SceneTimingAdapter mRepeatAdapter;

    /**
     * Opens the editor for an existing timing condition; position is only relayed back to
     * SceneConditionActionActivity.
     */
    public static void startSceneTimingActivity(Context context, boolean isFromSceneConditionActionActivity, int position, ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList) {
        Intent intent = new Intent(context, SceneTimingActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeanArrayList);
        intent.putExtra("condition_position", position);
        intent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionActionActivity);
        context.startActivity(intent);
    }

    /**
     * Omits condition_position, so initData reads -1 and always starts a fresh timing condition
     * with all days selected.
     */
    public static void startSceneTimingActivity(Context context, boolean isFromSceneConditionActionActivity, ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList) {
        Intent intent = new Intent(context, SceneTimingActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeanArrayList);
        intent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionActionActivity);
        context.startActivity(intent);
    }

    /**
     * Started for a result (requestCode 4, the scene simulator's condition picker): the first timing condition
     * of the list is edited, and next() returns its "timePoint" and "repetition".
     */
    public static void startSceneTimingActivityForResult(Activity activity, ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList) {
        Intent intent = new Intent(activity, SceneTimingActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeanArrayList);
        intent.putExtra("condition_position", 0);
        intent.putExtra("for_result", true);
        activity.startActivityForResult(intent, 4);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_scene_timing, null);
        View viewContent = rootView.findViewById(R.id.ll_content_container);
        viewContent.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2));

        mListRepetition = (XRecyclerView) rootView.findViewById(R.id.list_recyclerview);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        mIsFromSceneConditionActionActivity = intent.getBooleanExtra("is_from_scene_condition_action_activity", true);
        userConditionInstancesBeanArrayList = intent.getParcelableArrayListExtra("userConditionInstances");

        // Entries are only scanned when a position was given; each one whose type key matches the
        // timing key is collected.
        if (mConditionPosition != -1 && userConditionInstancesBeanArrayList != null && userConditionInstancesBeanArrayList.size() > 0) {
            for (int i = 0; i < userConditionInstancesBeanArrayList.size(); i++) {
                UserConditionInstancesBean curUserConditionInstancesBean = userConditionInstancesBeanArrayList.get(i);
                //添加定时
                if (getString(R.string.condition_timing_key).equals(curUserConditionInstancesBean.getConditionTypeKey())) {
                    mTimingConditionList.add(curUserConditionInstancesBean);
                }
            }
        }

        // With no stored timing entry, a blank bean is added so later get(0) calls succeed;
        // timePoint stays null here and is set from the clock below.
        if (mTimingConditionList.size() > 0) {
            UserConditionInstancesBean userConditionInstancesBean = mTimingConditionList.get(0);
            timePoint = userConditionInstancesBean.getTimePoint();
            repetition = userConditionInstancesBean.getRepetition();
        } else {
            repetition = "0,1,2,3,4,5,6";
            UserConditionInstancesBean userConditionInstancesBean = new UserConditionInstancesBean();
            mTimingConditionList.add(userConditionInstancesBean);
        }

        initTitle();

        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle(mContext);
        wheelViewStyle.selectedTextColor = mContext.getResources().getColor(R.color.color_30);
        wheelViewStyle.textColor = mContext.getResources().getColor(R.color.color_91);
        wheelViewStyle.textSize = 16;
        wheelViewStyle.selectedTextSize = 18;
        @SuppressLint("InflateParams")
        View headerView = View.inflate(this, R.layout.view_timing_header, null);
        mWheelHour = (WheelView) headerView.findViewById(R.id.wheel_view_hour);
        mWheelMins = (WheelView) headerView.findViewById(R.id.wheel_view_mins);
        mWheelHour.setStyle(wheelViewStyle);
        mWheelMins.setStyle(wheelViewStyle);
        mWheelHour.setLoop(true);
        mWheelMins.setLoop(true);
        initDays(repetition);

        // No stored time: the current local time is used, e.g. 14:05 gives "14:05", so the wheels
        // open at the present hour and minute.
        if (TextUtils.isEmpty(timePoint)) {
            timePoint = new SimpleDateFormat("HH:mm").format(new Date());
        }

        // Builds zero-padded labels "00".."59"; the hour wheel reuses the first 24, so for both
        // wheels an item's index equals its numeric value.
        List<String> minituesList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minituesList.add("0" + i);
            } else {
                minituesList.add("" + i);
            }
        }
        mWheelHour.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
        mWheelHour.setWheelData(minituesList.subList(0, 24));  // 数据集合
        mWheelHour.setExtraText(mContext.getString(R.string.hour));

        mWheelMins.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
        mWheelMins.setWheelData(minituesList);  // 数据集合
        mWheelMins.setExtraText(mContext.getString(R.string.min));

        //设置时间
        int hour = 0, minutes = 0;
        // Splits "08:30" into 8 and 30 for setSelection; a string without exactly one colon leaves
        // both wheels at 0.
        String[] timeStr = timePoint.split(":");
        if (timeStr.length == 2) {
            hour = Integer.valueOf(timeStr[0]);
            minutes = Integer.valueOf(timeStr[1]);
        }
        mWheelHour.setSelection(hour);
        mWheelMins.setSelection(minutes);

        // Seven columns so the weekday cells fill one row under the wheel header.
        mListRepetition = new RecyclerViewManager().initGridXRecyclerView(this, mListRepetition, 7, false, false);
        mListRepetition.addHeaderView(headerView);
        // The reply arrives in setTimingData, which copies the timePoint and repetition known at
        // that moment; the next-step handler overwrites both later.
        mPresenter.getUserConditionList(conditionTypeKeys);
    }


    /**
     * Appends seven beans, Monday to Sunday, mapping index 0..5 to weekday numbers 1..6 and index
     * 6 (Sunday) to 0, and marks each one listed in repetitionStr.
     */
    private void initDays(String repetitionStr) {
        for (int i = 0; i < WEEK_DAYS; i++) {
            SceneTimingBean sceneTimingBean = new SceneTimingBean();
            sceneTimingBean.setWeekday(weekdayArr[i]);
            //设置周期
            if (i == 6) {
                sceneTimingBean.setWeekInt(0);
            } else {
                sceneTimingBean.setWeekInt(i + 1);
            }
            dayIsSeleted(repetitionStr, sceneTimingBean);
            mTimingBeans.add(sceneTimingBean);
        }
    }

    /**
     * Marks the bean selected when any comma-separated number equals its weekday number; a null
     * string leaves it unselected. String.split drops trailing empty strings, so the trailing
     * comma the next-step handler writes, as in "0,1,3,", is harmless here.
     */
    private void dayIsSeleted(String repetitionStr, SceneTimingBean sceneTimingBean) {
        if (repetitionStr != null) {
            String[] days = repetitionStr.split(",");
            for (int j = 0; j < days.length; j++) {
                if (Integer.parseInt(days[j]) == sceneTimingBean.getWeekInt()) {
                    sceneTimingBean.setSelected(true);
                }
            }
        }
    }

    private void initTitle() {
        mTitleView.setRightTextWithListener(getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    //设置时间
                    timePoint = mWheelHour.getSelectionItem() + ":" + mWheelMins.getSelectionItem();
                    repetition = "";
                    //获取选择的时间
                    for (int i = 0; i < mTimingBeans.size(); i++) {
                        SceneTimingBean sceneTimingBean = mTimingBeans.get(i);
                        if (sceneTimingBean.isSelected()) {
                            // Sunday (0) is put in front and other days appended in grid order,
                            // each followed by a comma: Mon, Wed and Sun selected yields "0,1,3,".
                            if (sceneTimingBean.getWeekInt() == 0) {
                                repetition = sceneTimingBean.getWeekInt() + "," + repetition;
                            } else {
                                repetition += sceneTimingBean.getWeekInt() + ",";
                            }
                        }
                    }
                    // An empty string means no day is selected; the toast is shown and nothing is
                    // saved.
                    if (TextUtils.isEmpty(repetition)) {
                        CommonToast.showErrorToast(mContext, getString(R.string.select_week_tips));
                    } else {
                        // Writes into the first timing entry, the bean setTimingData already
                        // filled with ids and labels.
                        UserConditionInstancesBean userConditionInstancesBean = mTimingConditionList.get(0);
                        userConditionInstancesBean.setTimePoint(timePoint);
                        userConditionInstancesBean.setRepetition(repetition);
                        userConditionInstancesBean.setConditionValueName(timePoint);
                        next(mTimingConditionList);
                    }
                }
            }
        });
    }


    private void next(ArrayList<UserConditionInstancesBean> user_conditionList) {
        // for_result takes priority over the other extras: only time and weekdays are returned and
        // the list is not passed on.
        if (getIntent().getBooleanExtra("for_result", false)) {
            setResult(RESULT_OK, new Intent().putExtra("timePoint", timePoint).putExtra("repetition", repetition));
            finish();
        } else if (mIsFromSceneConditionActionActivity) {
            SceneConditionActionActivity.startFromTimingActivity(mContext, mConditionPosition, user_conditionList);
        } else {
            SceneChooseResultActivity.startSceneChooseResultActivity(mContext, user_conditionList, null);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRepeatAdapter = new SceneTimingAdapter(this);
        mListRepetition.setAdapter(mRepeatAdapter);
        mRepeatAdapter.setListAll(mTimingBeans);
        // Toggles the tapped day in place; since the adapter holds mTimingBeans, the next-step
        // handler sees the change.
        mRepeatAdapter.setOnItemClickListener((v, item, position) -> {
            SceneTimingBean sceneTimingBean = item;
            sceneTimingBean.setSelected(!sceneTimingBean.isSelected());
            mRepeatAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void setTimingData(ConditionBean body) {
        List<ConditionBean.ConditionsBean> list = body.getConditions();
        // Uses the first returned condition's id and fills the same bean the next-step handler
        // later updates.
        UserConditionInstancesBean mTimingConditionBean = mTimingConditionList.get(0);
        mTimingConditionBean.setConditionId(list.get(0).getConditionId());
        //条件类别
        mTimingConditionBean.setConditionTypeId(3);
        mTimingConditionBean.setOperatorId(1);
        mTimingConditionBean.setIconResId(R.mipmap.ic_timing);
        //设置时间
        mTimingConditionBean.setTimePoint(timePoint);
        mTimingConditionBean.setRepetition(repetition);

        mTimingConditionBean.setConditionOptionName(getString(R.string.timing_time));
        mTimingConditionBean.setConditionName(getString(R.string.timing_param));
        mTimingConditionBean.setOperatorName(getString(R.string.equal));
        mTimingConditionBean.setConditionValueName(timePoint);//设置选择的时间
        mTimingConditionBean.setConditionTypeKey(getString(R.string.condition_timing_key));
    }

}
