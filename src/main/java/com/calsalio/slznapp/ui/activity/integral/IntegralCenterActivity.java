/*
 * Shows the user's points, a daily sign-in button and a short list of redeemable goods, with links
 * to the points rules, the full mall, a points history and each gift. The activity asks
 * IntegralCenterPresenter for the point summary and the goods list; the presenter answers through
 * the View callbacks, which store the result and redraw the header or the list. Both loads run on
 * start, on pull-to-refresh after a 1.5-second delay, and whenever a CHANGE_SUCCESS bus event
 * arrives. The header with the score, sign-in hint and score bar is a separate layout added as the
 * list's first row.
 */
package com.calsalio.slznapp.ui.activity.integral;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.integral.activity.GiftActivity;
import com.calsalio.appliances.integral.activity.IntegralMallActivity;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.appliances.integral.presenter.IntegralCenterConstract;
import com.calsalio.appliances.integral.presenter.IntegralCenterPresenter;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.widget.my.LinearScoreView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

/**
 * Desc 积分中心界面
 */
public class IntegralCenterActivity extends BaseTortaNexActivity<IntegralCenterPresenter>
        implements IntegralCenterConstract.View {

    /**
     * Shown whenever the adapter holds no items after a goods response.
     */
    private RelativeLayout noGoodsLayout;// 无商品
    private Button lookWholeButton;// 查看全部商品
    private Button signButton;// 签到按钮
    private TextView scoreTextView;// 积分
    private TextView integralHintTextView;// 获得积分提示
    private LinearScoreView scoreView;// 积分提示条
    private XRecyclerView recyclerView;

    private IntegralAdapter integralAdapter;
    /**
     * Replaced by each goods response.
     */
    private List<GoodBean> goodsList = new ArrayList<>();
    /**
     * Latest point summary from showUserPoint or signSuccess; null until the first one arrives.
     */
    private UserPointBean userPoint;
    private Subscription changeSubscription;

    @Override
    protected View initView(LayoutInflater inflater) {
        //加载布局
        mView = View.inflate(this, R.layout.activity_integral_center, null);

        //找寻控件
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_integral_center);
        noGoodsLayout = (RelativeLayout) mView.findViewById(R.id.rel_no_goods);
        lookWholeButton = (Button) mView.findViewById(R.id.btn_look_whole);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        //加载数据
        mTitleView.setRightTextColor(getResources().getColor(R.color.color_30));
        //积分说明
        mTitleView.setRightTextWithListener(getString(R.string.integral_explanation), view -> openIntegralDescription(view));

        //立即兑换,跳转查看全部商品
        lookWholeButton.setOnClickListener(view -> openIntegralMall(view));

        // The header is inflated separately, so its views are looked up on it, not on mView.
        View view = View.inflate(this, R.layout.view_integral_center_header, null);

        //找寻控件
        scoreTextView = (TextView) view.findViewById(R.id.tv_score);
        integralHintTextView = (TextView) view.findViewById(R.id.tv_get_integral);
        scoreView = (LinearScoreView) view.findViewById(R.id.linearScoreView);
        signButton = (Button) view.findViewById(R.id.btn_sign);

        //我的积分,跳转积分明细
        scoreTextView.setOnClickListener(v -> openIntegralDetail(v));

        //签到
        signButton.setOnClickListener(v -> signIn2(v));


        // The list is looked up again and handed to RecyclerViewManager, whose returned view
        // replaces the field.
        recyclerView = (XRecyclerView) findViewById(R.id.list_integral_center);
        recyclerView = new RecyclerViewManager().initXRecyclerView(this, recyclerView, true, false);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2)).size(1).margin(1).build();
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The header becomes the first row and scrolls with the goods.
        recyclerView.addHeaderView(view);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Offline, the pull spinner is stopped at once and nothing is requested.
                if (!NetworkUtil.isNetworkAvailable(IntegralCenterActivity.this)) {
                    CommonToast.showErrorToast(IntegralCenterActivity.this, getString(R.string.network_error));
                    recyclerView.refreshComplete();
                    return;
                }

                // The reload starts 1.5 s later; only showGoodsList or getGoodsListFailed stops
                // the spinner afterwards.
                new Handler().postDelayed(() -> refreshAll(), 1500);
            }

            @Override
            public void onLoadMore() {

            }


            private void refreshAll() {
                loadUserPoint();
                loadGoodsList();
            }
        });
        integralAdapter = new IntegralAdapter(this);
        recyclerView.setAdapter(integralAdapter);
        // A tapped row opens that good's gift screen.
        integralAdapter.setOnItemClickListener((v, obj, position) -> openGift(v, obj, position));


        // Any CHANGE_SUCCESS post reloads points and goods; the payload is ignored.
        changeSubscription = RxBus.getInstance().register("CHANGE_SUCCESS", object -> onPointUpdated(object));


        loadUserPoint();
        loadGoodsList();
    }

    @Override
    protected void onDestroy() {
        // Other screens receive CHANGE_SUCCESS too, so only this screen's receiver is cancelled.
        changeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void openIntegralDescription(View view) {
        toActivity(IntegralDescriptionActivity.class);
    }

    private void openIntegralMall(View view) {
        toActivity(IntegralMallActivity.class);
    }

    private void openIntegralDetail(View view) {
        // Passes the shown point total to the history screen, or 0 before the summary has loaded.
        IntegralDetailActivity.startActivity(this, userPoint != null ? userPoint.getPoint() : 0);
    }

    private void signIn2(View v) {
        // Checks the network before asking the presenter to sign in; signSuccess then redraws the
        // header.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
            return;
        }
        mPresenter.signIn();
    }

    private void openGift(View v, Object good, int position) {
        GiftActivity.startGiftActivity(this, ((GoodBean) good).getId());
    }

    private void onPointUpdated(Object object) {
        loadUserPoint();
        loadGoodsList();
    }

    /**
     * 加载用户积分
     */
    private void loadUserPoint() {
        mPresenter.getUserPoint();
    }

    /**
     * 更新界面
     */
    private void refreshHeader() {
        // Nothing is drawn until a summary arrives.
        if (null != userPoint) {
            scoreTextView.setText(String.valueOf(userPoint.getPoint()));//用户积分
            int todaySign = userPoint.getTodaySign();
            String getdayPoint = userPoint.getDayPoints();
            // Day points arrive as a comma-separated list, e.g. "5,10,15". If not signed in today
            // (todaySign 0), the hint shows 5 as today's reward; once signed, it shows 10 as the
            // next reward. All three values feed the score bar. With fewer than two entries, the
            // hint and the bar are left as they were.
            String[] getdayPoints = getdayPoint.split(",");
            if (getdayPoints.length > 1) {
                if (todaySign == 0) {
                    String curGetIntegral = getResources().getString(R.string.cur_get_integral);
                    integralHintTextView.setText(String.format(curGetIntegral, getdayPoints[0]));
                } else {
                    String nextGetIntegral = getResources().getString(R.string.next_get_integral);
                    integralHintTextView.setText(String.format(nextGetIntegral, getdayPoints[1]));
                }
                scoreView.setScoreList(Arrays.asList(getdayPoints));
                scoreView.setVisibility(View.VISIBLE);
            }
            // The button is enabled and labelled only from todaySign, even when the day list is
            // too short.
            signButton.setEnabled(todaySign == 0);//如果签到过了就不能再签到了
            signButton.setText(todaySign == 0 ? R.string.sign_in : R.string.have_signed_in);
        }
    }

    /**
     * 加载商品列表
     */
    private void loadGoodsList() {
        // The same fixed request is used on start, on refresh and on the bus event.
        mPresenter.getGoodsList(0, 0, 1, 5);
    }

    /**
     * 显示商品列表
     *
     * @param goodsListBean(GoodModelListBean
     */
    @Override
    public void showGoodsList(GoodModelListBean goodsListBean) {
        // The spinner is stopped first, so it ends even when the list is null.
        recyclerView.refreshComplete();
        goodsList = goodsListBean.getList();
        // A null list keeps the adapter's previous items; the empty-state layout follows the
        // adapter's count, not the response.
        if (goodsList != null) {
            integralAdapter.setListAll(goodsList);
        }

        if (integralAdapter.getList().size() == 0) {
            noGoodsLayout.setVisibility(View.VISIBLE);
        } else {
            noGoodsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getGoodsListFailed() {
        // Only the spinner is stopped; the current list stays.
        recyclerView.refreshComplete();
    }

    @Override
    public void signSuccess(UserPointBean userPointBean) {
        // signSuccess and showUserPoint both replace userPoint and redraw the header.
        this.userPoint = userPointBean;
        refreshHeader();
    }

    @Override
    public void showUserPoint(UserPointBean userPointBean) {
        this.userPoint = userPointBean;
        refreshHeader();
    }

    /**
     * Binds each GoodBean to an item_integral row with its picture, name and point label.
     */
    private class IntegralAdapter extends HelperRecyclerViewAdapter {
        public IntegralAdapter(Context context) {
            super(context, R.layout.item_integral);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object o) {
            bindGoodItem(viewHolder, position, (GoodBean) o);
        }

        protected void bindGoodItem(HelperRecyclerViewHolder helper, int position, GoodBean good) {
            // Image is set from the URL, or cleared when the URL is empty.
            SimpleDraweeView sdv = (SimpleDraweeView) helper.getView(R.id.sdv_goods_icon);
            if (!TextUtils.isEmpty(good.getPicUrl())) {
                sdv.setImageURI(Uri.parse(good.getPicUrl()));
            } else {
                sdv.setImageURI((Uri) null);
            }
            helper.setText(R.id.tv_goods_name, good.getName());
            helper.setText(R.id.tv_integral_number, good.getShowPoint());
        }
    }
}
