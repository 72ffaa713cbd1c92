/*
 * Screen that only inflates activity_recommend_screen and returns it as its view, adding no
 * behaviour of its own to the base activity and its presenter.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.presenter.RecommendScreenConstract;
import com.calsalio.appliances.scene.presenter.RecommendScreenPresenter;

public class RecommendScreenActivity extends BaseTortaNexActivity<RecommendScreenPresenter> implements RecommendScreenConstract.View{

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout is stored in the inherited mView field as well as returned.
        mView = inflater.inflate(R.layout.activity_recommend_screen,null);

        return mView;
    }
}
