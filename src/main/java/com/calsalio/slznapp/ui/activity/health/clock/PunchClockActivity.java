/*
 * Displays one punch-in task passed in the launching intent and decides, on every resume, which
 * fragment fills the content area. The record fragment is used when today's punch is already done.
 * Otherwise the punch fragment is used, swapped for the no-punch fragment when a step task's
 * current count is below its minimum or another task type is outside its HH:mm window. The title
 * bar comes from the layout, and each fragment gets a callback that flips it between transparent
 * and white. The more button opens a bottom sheet leading to a delete confirmation, the presenter
 * performs the deletion, and showDeleteSuccess closes the screen.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.PunchClockConstract;
import com.calsalio.slznapp.presenter.health.PunchClockPresenter;
import com.calsalio.slznapp.ui.fragment.health.NoPunchInFragment;
import com.calsalio.slznapp.ui.fragment.health.PunchClockFragment;
import com.calsalio.slznapp.ui.fragment.health.PunchClockRecordFragment;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.today.step.lib.TodayStepManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PunchClockActivity extends BaseTortaNexActivity<PunchClockPresenter>
    implements PunchClockConstract.View {
  private UserPunchBean punchBean;
  private TitleView titleView;
  /**
   * Fragment chosen in the latest onResume; a fresh instance replaces the previous one each time.
   */
  private BaseTortaNexFragment fragment;
  /**
   * Created on first use in showMoreDialog and reused afterwards.
   */
  private CommonBottomDialog moreDialog;

  public static void start(Context context, UserPunchBean punchBean) {
    Intent intent = new Intent(context, PunchClockActivity.class);
    // The bean travels as a Serializable extra and is read back under the same key in initData.
    intent.putExtra(Key.IntentKey.USER_PUNCH_BEAN, punchBean);
    context.startActivity(intent);
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    mView = inflater.inflate(R.layout.activity_punch_clock, null);
    titleView = (TitleView) mView.findViewById(R.id.title_punch);
    return mView;
  }

  @Override
  protected void initData() {
    super.initData();
    // The base class title is hidden because this screen uses the TitleView from its own layout.
    mTitleView.setVisibility(View.GONE);
    BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);
    punchBean = (UserPunchBean) getIntent().getSerializableExtra(Key.IntentKey.USER_PUNCH_BEAN);
    // Without a bean the title text and the more button listener are left unset.
    if (punchBean == null) return;
    titleView.setTitleText(punchBean.getPunchName());
    titleView.setRightOnClickListener(this::onMoreClick);
  }

  private void onMoreClick(View view) {
    showMoreDialog();
  }

  @Override public void onPunchFinished() {

  }

  @Override protected void onResume() {
    super.onResume();

    //已打卡
    if (punchBean.getTodayRecord() == 1) {
      // A todayRecord of 1 means already punched today; any other value falls to the branches
      // below.
      fragment = PunchClockRecordFragment.newInstance(punchBean, titleCallBack);
    }
    //未打卡
    else {
      fragment = PunchClockFragment.newInstance(punchBean, titleCallBack);

      //步数：当天步数小于打卡步数，显无需打卡
      if(punchBean.getPunchType() == 2) {
        int todaySteps = 0;
        try {
          // If the step service call throws, todaySteps stays 0, so the task shows as not
          // punchable unless its minimum is 0 or less.
          todaySteps = TodayStepManager.iSportStepInterface.getCurrentTimeSportStep();
        } catch (RemoteException e) {
          e.printStackTrace();
        }
        //今日步数达到打卡步数，正常打卡
        if (todaySteps >= punchBean.getMinStep()) {
        } else {
          fragment = NoPunchInFragment.newInstance(punchBean, titleCallBack);
        }
      }
      //其他：当前时间在打卡有效时间内允许打卡，否则显示无需打卡
      else {
        if(!isNowInPunchTime(punchBean.getPunchStartTime(), punchBean.getPunchEndTime())){
          fragment = NoPunchInFragment.newInstance(punchBean, titleCallBack);
        }
      }
    }
    // replace removes whatever fragment the container held, so returning to this screen rebuilds
    // the view from the current bean.
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
  }

  @Override public void showPunchResult(PunchReturnBean punchReturnBean) {

  }

  @Override public void showDeleteSuccess() {
    finish();
  }

  @Override public void showPunchRecords(PunchRecordBean punchRecordBean) {

  }

  private void showMoreDialog() {
    if (moreDialog == null) {
      moreDialog = new CommonBottomDialog(mContext);
      View view = View.inflate(mContext, R.layout.dialog_punch_more, null);
      view.findViewById(R.id.tv_delete_target).setOnClickListener(this::showDeleteDialog);
      view.findViewById(R.id.tv_cancel).setOnClickListener(this::dismissMoreDialog);
      moreDialog.setViewContent(view);
    }
    moreDialog.show();
  }

  /**
   * 取消更多对话框
   */
  private void dismissMoreDialog(View view) {
    moreDialog.dismiss();
  }

  /**
   * 删除
   */
  private void showDeleteDialog(View view) {
    // The tip text differs when getChallenging() is 1.
    String message = getString(punchBean.getChallenging() ==1 ? R.string.delete_target_tips2 :R.string.delete_target_tips1);
    showComDialog(getString(R.string.delete_target), message, getString(R.string.think_again),
        getString(R.string.sure), new BaseAbstractDialog.CommonDialogCallBack() {
          @Override
          public void onConfirmClick(String... args) {

          }

          @Override
          public void onCancelClick() {
            // Deletion is issued from onCancelClick; showComDialog decides which of its two
            // buttons triggers which callback.
            mPresenter.deletePunch(punchBean.getPunchId());
          }
        });
    // The bottom sheet closes as soon as the confirmation opens.
    moreDialog.dismiss();
  }

  //判断当前时间是否在打卡时间内
  private boolean isNowInPunchTime(String startTime, String endTime) {
    // Formatting now and parsing it back drops the date, so now, start and end all land on the
    // same epoch day and only hours and minutes are compared.
    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    String datastring = df.format(new Date());
    try {
      Date nowTime = df.parse(datastring);
      Date startDate = df.parse(startTime);
      Date endDate = df.parse(endTime);

      long nowDate = nowTime.getTime();
      long begin = startDate.getTime();
      long end = endDate.getTime();
      Logc.e("---nowTime---"+nowDate,"---startTime---"+begin+"---endTime---"+end);
      // Both ends are inclusive: for 08:00 to 10:00, 10:00 passes and 10:01 fails.
      if (nowDate >= begin && nowDate <= end) {
        return true;
      } else{
        return false;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // A start or end that fails to parse lets the punch go ahead.
    return true;
  }

  /**
   * 切换标题栏透明/白色样式
   */
  private IHandleTitleCallBack titleCallBack = new IHandleTitleCallBack() {
    @Override
    public void setTitleTransparent(boolean isTransparent) {
      // A transparent background pairs with the white more icon, and a white background with the
      // gray one.
      if(isTransparent){
        titleView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        titleView.setRightResId(R.mipmap.ic_horizontal_more_white);
      }else{
        titleView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        titleView.setRightResId(R.mipmap.ic_horizontal_more_gray);
      }
    }
  };

  /**
   * Implemented by titleCallBack and handed to each fragment through newInstance, so fragments can
   * restyle the activity's title bar.
   */
  public interface IHandleTitleCallBack {

    void setTitleTransparent(boolean isTransparent);
  }
}
