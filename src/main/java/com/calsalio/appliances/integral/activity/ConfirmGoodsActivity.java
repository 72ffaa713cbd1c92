/*
 * Confirms a points exchange for one item passed in the intent, showing the item and the receiver
 * address and gating the confirm button on the user's points. The address comes from the presenter
 * on create and on every resume, or from a selection screen through onActivityResult; when none
 * exists, the user is sent to the address form. Points are fetched directly from IntegralApi on
 * each resume, and until a response arrives, confirm only fetches them again. A successful
 * exchange broadcasts the item id and opens the result screen, which a failure opens with null.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.appliances.integral.presenter.ConfirmGoodsConstract;
import com.calsalio.appliances.integral.presenter.ConfirmGoodsPresenter;
import com.calsalio.basic.base.RxManage;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;

/**
 * 功能描述：兑换确认商品界面
 */
public class ConfirmGoodsActivity extends BaseTortaNexActivity<ConfirmGoodsPresenter>
        implements ConfirmGoodsConstract.View {

    private SimpleDraweeView gift_picture;
    private TextView tv_gift_name, tv_gift_integral;
    private RelativeLayout rl_address, rl_no_address;
    private TextView tv_user_name, tv_user_phone, tv_user_address;
    private Button btn_confirm;

    /**
     * Read once from the "GoodBean" extra in initData and used for display, the points check and
     * the exchange request.
     */
    private GoodBean mGoodModel;

    /**
     * The address the exchange ships to; set by the selection screen's result or by
     * showUserAddress.
     */
    private UserAddressBean userAddressModel;

    /**
     * Points balance from the last successful getUserPoint; it means something only once
     * userPointLoaded is true.
     */
    private int userPoint;

    private boolean userPointLoaded;

    public static void startConfirmGoodsActivity(Context context, GoodBean goodModel) {
        Intent intent = new Intent(context, ConfirmGoodsActivity.class);
        intent.putExtra("GoodBean", goodModel);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_confirm_goods, null);
    }

    @Override
    protected void initData() {
        super.initData();

        gift_picture = (SimpleDraweeView) findViewById(R.id.good_icon);
        tv_gift_name = (TextView) findViewById(R.id.good_name);
        tv_gift_integral = (TextView) findViewById(R.id.good_integral);

        mGoodModel = (GoodBean) getIntent().getSerializableExtra("GoodBean");

        refreshGoodView();

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_no_address = (RelativeLayout) findViewById(R.id.rl_no_address);

        rl_address.setOnClickListener((View view) -> {
            Intent intent = new Intent(ConfirmGoodsActivity.this, SelectAddressActivity.class);
            intent.putExtra("UserAddressBean", userAddressModel);
            // Request code 0 is what onActivityResult matches to take the chosen address back.
            startActivityForResult(intent, 0);
        });

        rl_no_address.setOnClickListener((View view) -> {
            // The form opens empty; the new address is picked up by the getUserAddress call in
            // onResume when this screen returns.
            AddOrEditAddressActivity.startAddOrEditAddressActivity(ConfirmGoodsActivity.this, null);
        });

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_user_address = findViewById(R.id.tv_user_address);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener((View view) -> {
            // Until getUserPoint has answered, a click asks for the points again instead of
            // comparing them.
            if (!userPointLoaded) {
                getUserPoint();
                return;
            }
            // Example: 80 points against an item costing 100 shows the lack-of-points toast and
            // sends nothing.
            if (userPoint < mGoodModel.getPoint()) {
                CommonToast.showToast(ConfirmGoodsActivity.this, getString(R.string.lack_of_integral));
                return;
            }

            if (!DoubleClickUtils.isFastDoubleClick(R.id.btn_confirm)) {
                // The exchange goes by address id and item id; the presenter answers through
                // exchangeSuccess or exchangeFailed.
                mPresenter.exchangeGoods(userAddressModel.getId(), mGoodModel.getId());
            }
        });

        getUserAddress();
    }

    /**
     * 功能描述：刷新商品信息界面
     */
    private void refreshGoodView() {
        tv_gift_name.setText(mGoodModel.getName());
        tv_gift_integral.setText(mGoodModel.getShowPoint());

        String picture_url = mGoodModel.getPicUrl();
        // An empty or null URL leaves the image view as it was.
        if (!TextUtils.isEmpty(picture_url)) {
            gift_picture.setImageURI(Uri.parse(picture_url));
        }
    }

    /**
     * 功能描述：刷新地址信息界面
     *
     * @param userAddressModel
     */
    private void refreshReceiverView(UserAddressBean userAddressModel) {
        // A null address leaves the previous texts in place.
        if (userAddressModel != null) {
            tv_user_name.setText(userAddressModel.getReceiver());
            tv_user_phone.setText(userAddressModel.getPhone());
            tv_user_address.setText(userAddressModel.getAreaAddress());
        }
    }

    /**
     * 功能描述：获取用户收货地址
     */
    private void getUserAddress() {
        // The presenter answers through showUserAddress.
        mPresenter.getUserAddress(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Points and address are both refreshed on every return, so changes made on the address
        // screens show up here.
        getUserPoint();
        getUserAddress();
    }

    private void getUserPoint(){
        IntegralApi.getInstance().getUserPoint()
                .subscribe(userPointApiResult -> {
                    // A null data payload leaves userPointLoaded unchanged, so confirm keeps
                    // fetching again.
                    UserPointBean userPointModel = userPointApiResult.getData();
                    if (userPointModel != null) {
                        userPoint = userPointModel.getPoint();
                        userPointLoaded = true;
                    }
                }, throwable -> {
                    // Only a socket timeout ends the screen through timeOutFinish; other errors
                    // are ignored and leave the points unloaded.
                    if (throwable instanceof SocketTimeoutException) {
                        timeOutFinish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no intent keeps the current address.
        if (data != null) {
            if (requestCode == 0) {
                userAddressModel = (UserAddressBean) data.getSerializableExtra("UserAddressBean");
                refreshReceiverView(userAddressModel);
            }
        }
    }

    @Override
    public void exchangeSuccess(ExchangeGoodsResultBean exchangeGoodsResultModel) {
        // Listeners on the "CHANGE_SUCCESS" event receive the exchanged item's id before the
        // result screen opens.
        RxManage.getInstance().post("CHANGE_SUCCESS", mGoodModel.getId());

        ExchangeResultActivity.startExchangeResultActivity(this, exchangeGoodsResultModel);
    }

    @Override
    public void exchangeFailed() {
        ExchangeResultActivity.startExchangeResultActivity(this, null);
    }

    @Override
    public void showUserAddress(List<UserAddressBean> resultList) {
        // The chosen address is kept (the list holds only the default one), else the first one is
        // used.
        // An empty or null list disables confirm and shows the add prompt instead.
        if (resultList != null && resultList.size() >= 1) {
            btn_confirm.setEnabled(true);
            rl_no_address.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);

            UserAddressBean chosen = userAddressModel != null ? userAddressModel : resultList.get(0);
            if (userAddressModel != null) {
                for (UserAddressBean bean : resultList) {
                    // When the held address is in the list, the list's fresher entry replaces it;
                    // otherwise the held one stays.
                    if (bean != null && Objects.equals(bean.getId(), userAddressModel.getId())) {
                        chosen = bean;
                        break;
                    }
                }
            }
            userAddressModel = chosen;
            refreshReceiverView(userAddressModel);
        } else {
            btn_confirm.setEnabled(false);
            rl_no_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
        }
    }
}
