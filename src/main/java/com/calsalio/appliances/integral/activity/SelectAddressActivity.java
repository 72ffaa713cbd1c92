/*
 * Shows the user's saved addresses in a vertical list, optionally with a confirm button that
 * returns the chosen address to the caller. The presenter reloads the list on every onResume, so
 * coming back from the add screen refreshes it. showUserAddress marks the entry that matches the
 * address passed in and switches between the list and the empty view. The adapter holds the list
 * and the selected position, and deleting the last item switches to the empty view.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.adapter.SelectAddressAdapter;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.appliances.integral.presenter.SelectAddressConstract;
import com.calsalio.appliances.integral.presenter.SelectAddressPresenter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class SelectAddressActivity extends BaseTortaNexActivity<SelectAddressPresenter> implements SelectAddressConstract.View{

    /**
     * The showConfirmBtn flag controls both whether the confirm button is shown and whether
     * tapping a row selects it; initData reads it back with a default of true.
     */
    public static  void startSelectAddressActivity(Context context,boolean showConfirmBtn){
        Intent intent = new Intent(context,SelectAddressActivity.class);
        intent.putExtra("showConfirmBtn",showConfirmBtn);
        context.startActivity(intent);
    }

    /** 地址列表 */
    private SwipeMenuRecyclerView select_address_list;

    /** 确定 */
    private Button btn_sure;
    private LinearLayout ll_no_record;
    private SelectAddressAdapter mSelectAddressAdapter;
    /**
     * Address from the "UserAddressBean" extra; when the extra is absent it stays null and no
     * entry is marked.
     */
    private UserAddressBean userAddressModel;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_select_address, null);
    }

    @Override
    protected void initData() {
        super.initData();
        userAddressModel = (UserAddressBean) getIntent().getSerializableExtra("UserAddressBean");
        // The title's right text opens the add/edit screen with null, meaning a new address.
        mTitleView.setRightTextWithListener(getString(R.string.add), view -> AddOrEditAddressActivity.startAddOrEditAddressActivity(SelectAddressActivity.this,null));
        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        select_address_list = (SwipeMenuRecyclerView) findViewById(R.id.select_address_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        select_address_list.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are turned off because the whole list comes from one
        // request.
        select_address_list.setPullRefreshEnabled(false);
        select_address_list.setLoadingMoreEnabled(false);
        select_address_list.setSwipeDirection(1);
        boolean showConfirmBtn = getIntent().getBooleanExtra("showConfirmBtn",true);
        mSelectAddressAdapter = new SelectAddressAdapter(this, R.layout.adapter_address_layout, showConfirmBtn);
        select_address_list.setAdapter(mSelectAddressAdapter);
        // After a delete, an empty adapter list switches to the no-record view.
        mSelectAddressAdapter.setOnItemDeleteListener(selectedChange -> {
            if (mSelectAddressAdapter.getList().isEmpty()) {
                setViewShow(2);
            }
        });
        if (showConfirmBtn){
            mSelectAddressAdapter.setOnItemClickListener((itemView, viewType, position) -> mSelectAddressAdapter.setSelectedPosition(position));
        }
        btn_sure.setOnClickListener(v -> {

            // With an empty list, confirming shows a toast instead of returning; otherwise the
            // selected address goes back under the key "UserAddressBean".
            if(mSelectAddressAdapter.getList().size()!=0){
                Intent intent = new Intent();
                intent.putExtra("UserAddressBean", mSelectAddressAdapter.getSelectedAddress());
                setResult(RESULT_CANCELED, intent);
                finish();
            }else{
                CommonToast.showErrorToast(mContext, mContext.getString(R.string.toast_add_address));
            }

        });

        if (! showConfirmBtn){
            btn_sure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up addresses added or edited on the screen opened from the
        // title bar.
        getUserAddress();
    }

    /**
     * 获取用户地址
     */
    private void getUserAddress() {
        mPresenter.getUserAddress(0);
    }

    private void setViewShow(int flag) {

        // Flag 1 shows the list; any other value shows the empty view.
        if (flag == 1) {
            select_address_list.setVisibility(View.VISIBLE);
            ll_no_record.setVisibility(View.GONE);
        } else {
            select_address_list.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserAddress(List<UserAddressBean> userAddressModels) {
        if (null == userAddressModels || userAddressModels.isEmpty()) {
            mSelectAddressAdapter.clear();
            setViewShow(2);
        } else {

            for (UserAddressBean userAddressBean : userAddressModels
            ) {
                // Only the entry whose id equals the passed address's id gets appoint 1, and all
                // others get 0; for example, a passed id of 5 marks just the entry with id 5.
                if (userAddressModel!=null && userAddressBean.getId() == userAddressModel.getId()){
                    userAddressBean.setAppoint(1);
                }else{
                    userAddressBean.setAppoint(0);
                }
            }
            mSelectAddressAdapter.setListAll(userAddressModels);
            setViewShow(1);
        }

    }

    @Override
    public void getUserAddressFailed() {
        // On failure the empty view is shown, and the adapter keeps whatever it already held.
        setViewShow(2);
    }
}
