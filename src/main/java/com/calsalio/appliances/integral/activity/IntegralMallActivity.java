/*
 * Runs the points mall screen: a banner of recommended goods, a paged list of goods that can be
 * filtered to exchangeable items, and the user's point balance. Every list request goes through
 * getGoodsList, which reads the shared curPage, canExchage and hot fields and hands them to the
 * presenter. The presenter answers through showGoodsList, getGoodsListFailed, showCommendGoods and
 * showUserPoint. initView must run before initData, because initData uses the banner and list
 * views found there. Event-bus handlers refresh the list after a login and bump exchange counts
 * after an exchange.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.adapter.CommendGoodsBannerAdapter;
import com.calsalio.appliances.integral.adapter.IntegralAdapter;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.appliances.integral.presenter.IntegralMallConstract;
import com.calsalio.appliances.integral.presenter.IntegralMallPresenter;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.CommonBanner;

import java.util.ArrayList;
import java.util.List;

public class IntegralMallActivity extends BaseTortaNexActivity<IntegralMallPresenter>
    implements IntegralMallConstract.View, BaseRecyclerViewAdapter.OnItemClickListener {

    /**
     * TYPE_REFRESH replaces the list and TYPE_LOAD_MORE appends to it; the value goes to the
     * presenter and comes back unchanged in showGoodsList.
     */
    private final int TYPE_REFRESH = 1, TYPE_LOAD_MORE = 2;
    private GoodModelListBean mGoodModelCommendListModel;
    private UserPointBean mUserPointBean;
    /**
     * Holds the latest page result; its pager decides whether onLoadMore fetches another page.
     */
    GoodModelListBean mGoodModelListModel;
    /**
     * Set on every item click; the CHANGE_SUCCESS handler matches list items against this good's
     * id.
     */
    private GoodBean mGoodModel;//点击商品的实体类
    private List<GoodBean> goodCommendList;//banner的数据
    private CommendGoodsBannerAdapter mCommendGoodsBannerAdapter;
    /**
     * curPage starts at 1 and every filter change or refresh resets it to 1; canExchage and hot
     * default to 0, meaning no filter.
     */
    private int curPage = 1, canExchage, hot;//参数：页码、是否可兑换(1可兑)、是否热销(1热销)
    private String color_normal = "#555555", color_select = "#FF803B";//textView的颜色

    private TextView tv_exchange_record, tv_exchange, tv_default_order, mTvIntegral;//兑换记录、兑换、默认排序textview、积分textView
    private RelativeLayout rlBottom, rl_exchange, default_order;//兑换、默认排序Layout
    private View mOrderView, mExchangeView;//默认排序、兑换标识的view
    private CommonBanner integralBanner;
    private IntegralAdapter integralAdapter;
    XRecyclerView mRecyclerView;
    private LinearLayout mContainer;
    private PageStateHolder mPageStateHolder;

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = View.inflate(this, R.layout.activity_integral_mall, null);
        mTvIntegral = rootView.findViewById(R.id.tv_integral_balance_value);
        rlBottom = rootView.findViewById(R.id.rl_bottom);
        tv_exchange_record = rootView.findViewById(R.id.tv_exchange_record);
        mRecyclerView = rootView.findViewById(R.id.find_list);
        mContainer = rootView.findViewById(R.id.container);
        // The holder wraps the container so it can switch between empty, error and success states.
        mPageStateHolder = new PageStateHolder(mContainer);
        initHeaderView(rootView);
        initListView();
        return rootView;
    }

    private void initHeaderView(View rootView) {
        integralBanner = rootView.findViewById(R.id.integral_banner);
        rl_exchange = rootView.findViewById(R.id.rl_exchange);
        default_order = rootView.findViewById(R.id.default_order);
        tv_exchange = rootView.findViewById(R.id.tv_exchange);
        // The header starts with "default order" selected, matching canExchage = 0.
        tv_exchange.setTextColor(Color.parseColor(color_normal));
        tv_default_order = rootView.findViewById(R.id.tv_default_order);
        tv_default_order.setTextColor(Color.parseColor(color_select));
        mOrderView = rootView.findViewById(R.id.view_order);
        mExchangeView = rootView.findViewById(R.id.view_exchange);
    }

    private void initListView() {
        // The manager returns the list view to use, so the field is reassigned to its result.
        mRecyclerView =
            new RecyclerViewManager().initXRecyclerView(this, mRecyclerView, true, true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 1500 ms delay, the list reloads from page 1 with the current filters.
                new Handler().postDelayed(() -> {
                    curPage = 1;
                    getGoodsList(TYPE_REFRESH);
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    //判断是否还有下一页 有：加载下一页  没有：停止加载
                    if (mGoodModelListModel == null || mGoodModelListModel.getPager() == null || !mGoodModelListModel.getPager().isHasNextPage()) {
                        mRecyclerView.refreshComplete();
                    } else {
                        curPage++;
                        getGoodsList(TYPE_LOAD_MORE);
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        goodCommendList = new ArrayList<>();
        List<GoodBean> goodBanList = new ArrayList<>();
        mCommendGoodsBannerAdapter = new CommendGoodsBannerAdapter(this);
        // The banner starts with an empty list and 0 points; showCommendGoods later fills this
        // same list instance.
        mCommendGoodsBannerAdapter.setBannerData(goodCommendList, 0);
        integralBanner.setAdapter(mCommendGoodsBannerAdapter);
        integralAdapter = new IntegralAdapter(this);
        integralAdapter.setListAll(goodBanList);
        mRecyclerView.setAdapter(integralAdapter);
        integralAdapter.setOnItemClickListener(this);

        // The first request uses the defaults: page 1, canExchage 0, hot 0.
        getGoodsList(TYPE_REFRESH);

        // Registered after the adapter exists, because both handlers use integralAdapter.
        initRxManager();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tv_exchange_record.setOnClickListener(v -> startActivity(new Intent(this, ExchangeIntegralRecordActivity.class)));

        rl_exchange.setOnClickListener(v -> {
            //点击兑换 将默认排序设为非选中状态，将兑换设为选中状态
            tv_exchange.setTextColor(Color.parseColor(color_select));
            tv_default_order.setTextColor(Color.parseColor(color_normal));
            mOrderView.setVisibility(View.GONE);
            mExchangeView.setVisibility(View.VISIBLE);
            // Selecting the exchangeable filter always clears hot; if the user is not logged in,
            // getGoodsList opens login instead of requesting.
            canExchage = 1;
            hot = 0;
            curPage = 1;
            getGoodsList(TYPE_REFRESH);
        });
        default_order.setOnClickListener(v -> {
            setDefault();
            curPage = 1;
            getGoodsList(TYPE_REFRESH);
        });
    }

    //监听兑换成功后消息刷新兑换数量
    private void initRxManager() {
        // Each item whose id equals the last clicked good gets its exchange count raised by one,
        // then the whole list is redrawn.
        RxManage.getInstance().register("CHANGE_SUCCESS", o -> {
            List<GoodBean> list = integralAdapter.getList();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                GoodBean goodBean = list.get(i);
                if (goodBean.getId() == mGoodModel.getId()) {
                    goodBean.setExchangeTime(goodBean.getExchangeTime() + 1);
                }
            }
            integralAdapter.notifyDataSetChanged();
        });

        //监听登录成功后刷新列表
        RxManage.getInstance().register("login_success", o -> {
            curPage = 1;
            getGoodsList(TYPE_REFRESH);
        });
    }

    //将页面的textView恢复成默认排序的
    private void setDefault() {
        tv_exchange.setTextColor(Color.parseColor(color_normal));
        tv_default_order.setTextColor(Color.parseColor(color_select));
        mOrderView.setVisibility(View.VISIBLE);
        mExchangeView.setVisibility(View.GONE);
        canExchage = 0;
        hot = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points and the banner are requested again each time the screen returns to the
        // foreground.
        getUserInfo();
        getCommendGoodList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one getGoodsList uses to open login, and result code 0 equals
        // Activity.RESULT_CANCELED. So backing out of login drops the exchangeable filter and
        // reloads the default list instead of prompting again.
        if (requestCode == 0 && resultCode == 0) {
            setDefault();
            curPage = 1;
            getGoodsList(TYPE_REFRESH);
        }
    }

    final void getGoodsList(int type) {
        // Only the exchangeable filter needs login; when it is blocked, the list is cleared rather
        // than left showing the previous filter's goods.
        if (canExchage == 1 && !TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActy(this, HetLoginActivity.LaunchMode.NORMAL_RESULT, null,
                0);
            integralAdapter.clear();
        } else {
            // Each request asks for 20 items per page.
            mPresenter.getGoodsList(type, canExchage, hot, curPage, 20);
        }
    }

    private void getCommendGoodList() {
        mPresenter.getCommendGoods();
    }

    private void getUserInfo() {
        if (TokenManager.getInstance().isLogin()) {
            if (rlBottom != null) {
                rlBottom.setVisibility(View.VISIBLE);
            }
            mPresenter.getUserPoint();
        } else {
            if (rlBottom != null) {
                rlBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The adapter lists hold GoodBean items, so the cast matches what onItemClick receives.
        mGoodModel = (GoodBean) o;
        //商品不在有效期不能点击
        if (mGoodModel.isOutOfDate()) {
            return;
        }
        GiftActivity.startGiftActivity(this, mGoodModel.getId());
    }

    @Override
    public void showGoodsList(int type, GoodModelListBean listModel) {
        // This stops whichever indicator is showing, refresh or load-more, before the result is
        // applied.
        mRecyclerView.refreshComplete();
        mGoodModelListModel = listModel;
        // A null list leaves the adapter contents unchanged, but the page state below is still
        // updated.
        if (mGoodModelListModel.getList() != null) {
            if (type == TYPE_REFRESH) {
                integralAdapter.setListAll(mGoodModelListModel.getList());
                // Load-more stays enabled only while the pager reports a next page.
                mRecyclerView.setLoadingMoreEnabled(mGoodModelListModel.getPager().isHasNextPage());
            } else {
                // Appending waits 750 ms, so the empty check below runs on the list as it was
                // before these items are added.
                new Handler().postDelayed(() -> {
                    integralAdapter.addItemsToLast(listModel.getList());
                    mRecyclerView.setLoadingMoreEnabled(listModel.getPager().isHasNextPage());
                }, 750);
            }
        }

        // The page shows EMPTY only when the adapter holds no items at all, whether the call was a
        // refresh or a load-more.
        if (integralAdapter.getList().size() == 0) {
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
        } else {
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

    @Override
    public void getGoodsListFailed() {
        mRecyclerView.refreshComplete();
        // Undoes the increment from onLoadMore so the same page is retried; for example, a failed
        // page 3 sets curPage back to 2, and the next load-more asks for 3 again.
        if (curPage > 1) {
            curPage--;
        }

        mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        // The error button restarts from page 1 with the current filters.
        mPageStateHolder.setErrorButtonClickListener(v -> {
            curPage = 1;
            getGoodsList(TYPE_REFRESH);
        });
    }

    @Override
    public void showCommendGoods(GoodModelListBean listModel) {
        mGoodModelCommendListModel = listModel;
        if (mGoodModelCommendListModel != null) {
            // An empty or missing recommendation list keeps the previous banner items, but the
            // point value is still passed on.
            if (mGoodModelCommendListModel.getList() != null && mGoodModelCommendListModel.getList().size() > 0) {
                goodCommendList.clear();
                goodCommendList.addAll(mGoodModelCommendListModel.getList());
            }
            // Points count as 0 until a showUserPoint result has been stored.
            mCommendGoodsBannerAdapter.setBannerData(goodCommendList, mUserPointBean == null ? 0 : mUserPointBean.getPoint());
        }
    }

    @Override
    public void showUserPoint(UserPointBean userPointBean) {
        mUserPointBean = userPointBean;
        if (mUserPointBean != null) {
            // The balance text is updated only for a non-null result; the bottom bar holding it is
            // shown only when logged in, as set in getUserInfo.
            mTvIntegral.setText(String.valueOf(mUserPointBean.getPoint()));
        }
    }

}
