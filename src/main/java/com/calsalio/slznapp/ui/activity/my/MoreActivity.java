/*
 * Builds the "more" screen, whose rows open address selection, scene simulation, the user's
 * activities, the YUNMI platform setup and a local H5 page. Every row except the experience-hall
 * row uses the shared onClick, which sends a user who is not logged in to the login screen instead
 * of the chosen target. The experience-hall row has its own listener, so it opens its page without
 * that check. initData subscribes to the "logout_success" key so that a logout closes this screen.
 */
package com.calsalio.slznapp.ui.activity.my;

import android.view.LayoutInflater;
import android.view.View;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.IClinkThirdOAuthSDK;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.integral.activity.SelectAddressActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sdk.HService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.common.H5LocalActivity;
import com.calsalio.slznapp.ui.activity.my.active.MyCollageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */

public class MoreActivity extends BaseTortaNexActivity{

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_more, null);
    }

    @Override
    protected void initData() {
        super.initData();

        // The callback ignores the object it receives, so any event on this key finishes the
        // activity.
        RxManage.getInstance().register("logout_success", obj -> {
            onLogoutSuccess(obj);
        });
    }

    private void onLogoutSuccess(Object obj) {
        finish();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mView.findViewById(R.id.itemview_address).setOnClickListener(this);
        mView.findViewById(R.id.itemview_scene_simulate).setOnClickListener(this); //场景模拟
        mView.findViewById(R.id.itemview_my_activity).setOnClickListener(this); //我的活动
        mView.findViewById(R.id.itemview_yunmi).setOnClickListener(this);
        mView.findViewById(R.id.itemview_experience_hall).setOnClickListener(view1 -> openExperienceHall(view1)); //体验馆H5
    }

    private void openExperienceHall(View view1) {
        toActivity(H5LocalActivity.class); 
    }

    @Override
    public void onClick(View view) {
        // The login check runs before the switch, so no row handled here is reached while logged
        // out; the login screen opens with null and 0 arguments and the tap is dropped.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.start(this, null, null, 0);
            return;
        }
        switch (view.getId()) {
            case R.id.itemview_address:
                SelectAddressActivity.startSelectAddressActivity(this, false);
                break;
            case R.id.itemview_my_activity: //我的活动
                toActivity(MyCollageActivity.class);
                break;
            case R.id.itemview_scene_simulate: //场景模拟
                RouteUtils.startSceneSimulationActivity();
                break;
            case R.id.itemview_yunmi:
                // A one-element platform list is built and handed to the service looked up from
                // HService, with this activity as the context.
                IClinkThirdOAuthSDK sdk = HService.getService(IClinkThirdOAuthSDK.class);
                List<ClinkThirdOAuthPlatformType> platformTypes = new ArrayList<ClinkThirdOAuthPlatformType>();
                platformTypes.add(ClinkThirdOAuthPlatformType.YUNMI);
                sdk.initPlatforms(MoreActivity.this, platformTypes);
                break;
        }
    }
}
