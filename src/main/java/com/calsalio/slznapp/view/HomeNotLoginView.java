package com.calsalio.slznapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.convenientbanner.ConvenientBanner;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.common.widget.MediaImageHolderView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.Utils;
import com.calsalio.slznapp.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNotLoginView extends BaseView {

  private TextView weatherText;
  private SimpleDraweeView weatherIcon;

  public HomeNotLoginView(Context context) {
    super(context);
  }

  public HomeNotLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HomeNotLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  private ConvenientBanner<AdvContentBean> banner;
  private void initBanner(){
    List<AdvContentBean> arrayList = new ArrayList<>();
    AdvContentBean bean = new AdvContentBean();
    bean.setAdvCover(String.valueOf(R.mipmap.home_default_banner));
    arrayList.add(bean);

    banner.setPages(() -> new MediaImageHolderView(),
        arrayList).setPageIndicator(null);
  }

  @Override
  public int getLayoutID() {
    return R.layout.layout_not_login;
  }

  private ViewGroup loginView;
  private ImageView scanView;
  private TextView defaultText;
  private TextView smartLifeText;

  /**
   * adjustLayoutForVersion must stay after the findViewById calls because it reads smartLifeText's
   * layout params.
   */
  @Override
  public void initView(View contentView) {
    banner = findViewById(R.id.banner_guide);
    defaultText = findViewById(R.id.tv_my_home_default);
    scanView = findViewById(R.id.iv_scan_default);
    loginView = findViewById(R.id.rl_login);
    smartLifeText = findViewById(R.id.tv_smart_life);
    weatherText = findViewById(R.id.tv_weather);
    weatherIcon = findViewById(R.id.sdv_weather);
    adjustLayoutForVersion();
  }

  /**
   * The arguments go in this order: time-of-day text, temperature, weather text. They must match
   * the placeholders in top_weather_info.
   */
  @SuppressLint("StringFormatMatches")
  public void showWeather(WeatherBean weatherBean){
    weatherText.setText(
        String.format(mContext.getString(R.string.top_weather_info), WeatherUtils.getTimeOfDayText(mContext),weatherBean.getTemp(),weatherBean.getWtext()));
    weatherIcon.setImageURI(Uri.parse(weatherBean.getWeatherV2Icon()));
  }


  private final int minVersion = 671;

  @Override
  public void bindEvent() {

    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int position) {
        banner.setAutoTurningTime(position);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });


    defaultText.setOnClickListener(this::onDefaultTextClick);
    scanView.setOnClickListener(this::onScanClick);
    loginView.setOnClickListener(this::onLoginClick);
  }

  public void attachFragment(BaseTortaNexFragment baseFragment) {
  }

  private void onDefaultTextClick(View v){
    startLogin();
  }

  private void onScanClick(View v){
    //记录点击扫码入口吗
    SharePreferencesUtil.putInt(mContext,"qr_scan",1);
    // The qr_scan flag is written before startLogin, so it is set even when a fast double click
    // stops the login.
    startLogin();
  }

  private void onLoginClick(View v){
    startLogin();
  }

  /**
   * mContext is cast to BaseTortaNexActivity, so this view must be created with such an activity as
   * its context. A fast repeated tap is dropped.
   */
  private void startLogin() {
    if (!DoubleClickUtils.isFastDoubleClick()) {
      OneKeyLoginActivity.startHetLoginActy((BaseTortaNexActivity) mContext, null, null, 0);
    }
  }

  /**
   * banner is only set in initView. The null checks let these two be called before then.
   */
  public void stopBanner(){
    if(null != banner){
      banner.stopTurning();
    }
  }

  public void startBanner(){
    if(null != banner){
      banner.startTurning();
    }
  }

  /**
   * minVersion is compared with the screen height in dp. On a 600 dp screen the text moves up by
   * 71 dp converted to px, and the left, right and bottom margins become 0.
   */
  private void adjustLayoutForVersion(){
    int height = Utils.getScreenHeightDp(mContext);
    if(height < minVersion){
      RelativeLayout.LayoutParams smartLifeParam = (RelativeLayout.LayoutParams) smartLifeText.getLayoutParams();
      smartLifeParam.setMargins(0,smartLifeParam.topMargin-DensityUtils.dip2px(mContext,minVersion - height),0,0);
    }
  }

}
