package com.calsalio.slznapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.slznapp.R;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A refresh header whose Lottie animation follows only the state changes passed to k. The
 * callbacks that receive percent and offsets leave them unused.
 */
public class MyRefreshLottieHeader extends LinearLayout implements g {

  LottieAnimationView lottieView;

  public MyRefreshLottieHeader(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater layoutInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as root attaches the layout to the header, so view is the header itself.
    View view = layoutInflater.inflate(R.layout.loading_lottie, this);
    lottieView = view.findViewById(R.id.loading_lottie);
    // Lottie loads this name from the app's assets, so the file must ship there.
    lottieView.setAnimation("appliances_pull_down_refresh.json");
  }

  public MyRefreshLottieHeader(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public MyRefreshLottieHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @Override
  public int e(j refreshLayout, boolean success) {
    lottieView.j();
    return 0;
  }

  @Override
  public void m(float percent, int offset, int max) {

  }

  @Override
  public boolean o() {
    return false;
  }

  @Override
  public void h(i kernel, int height, int extendHeight) {

  }

  @Override
  public void p(@NonNull j refreshLayout, int height, int maxDragHeight) {

  }

  @Override
  public void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

  }

  @NonNull
  @Override
  public SpinnerStyle getSpinnerStyle() {
    return SpinnerStyle.Translate;
  }

  @Override
  public void setPrimaryColors(int... colors) {

  }

  @Override
  public void k(j refreshLayout, RefreshState oldState, RefreshState newState) {
    // States other than these two leave the animation as it is.
    switch (newState) {
      case PullDownToRefresh:
        lottieView.y();
        break;
      case None:
        lottieView.j();
        break;
    }
  }

  @NonNull
  @Override
  public View getView() {
    return this;
  }

  @Override
  public void b(j refreshLayout, int height, int maxDragHeight) {

  }
}
