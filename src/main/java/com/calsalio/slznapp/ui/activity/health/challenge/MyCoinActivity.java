/*
 * Shows the user's platform coin balance and a paged list of coin records. The balance comes only
 * from the launching intent and is shown once; the records come from the presenter, which answers
 * through showCoinList or showEmpty. Refresh and load-more each wait 1.5 seconds before moving
 * pageIndex and requesting. The first page replaces the list, while later pages are appended after
 * another 750 ms delay, and the pager's hasNextPage flag turns load-more on or off.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.NumberUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.my.user.UserCoinBean;
import com.calsalio.slznapp.presenter.health.QueryCoinListConstract;
import com.calsalio.slznapp.presenter.health.QueryCoinListPresenter;
import com.calsalio.slznapp.ui.adapter.health.MyCoinAdapter;

/**
 * 我的平台币列表
 */
public class MyCoinActivity extends BaseTortaNexActivity<QueryCoinListPresenter>
		implements XRecyclerView.LoadingListener, QueryCoinListConstract.View
{

	private TitleView    titleView;
	private TextView     coinText;
	private XRecyclerView detailList;

	/**
	 * Taken from the intent, defaulting to 0; it is not reloaded from the server on this screen.
	 */
	private double         coinAmount;
	private MyCoinAdapter  adapter;
	/**
	 * One-based page number: refresh sets it to 1, load-more raises it, rollbackPage lowers it
	 * after an empty page or showEmpty.
	 */
	private int pageIndex = 1;

	public static void start(Context context, double coinAmount)
	{
		Intent intent = new Intent(context, MyCoinActivity.class);
		intent.putExtra(Key.IntentKey.COIN_AMOUNT, coinAmount);
		context.startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		mView = View.inflate(this, R.layout.activity_my_coin, null);
		titleView = (TitleView) mView.findViewById(R.id.title_my_coin);
		coinText = (TextView) mView.findViewById(R.id.tv_coin);
		detailList = (XRecyclerView) mView.findViewById(R.id.list_detail);
		return mView;
	}

	@Override
	protected void initData()
	{
		super.initData();
		coinAmount = getIntent().getDoubleExtra(Key.IntentKey.COIN_AMOUNT, 0);
		// 页面标题的设置
		setupTitleBar();
		// 动态窗口，可以使顶部的标题栏叠在布局的上方
		BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);
		//  我的平台币的展示
		coinText.setText(NumberUtil.doubleTrans(coinAmount));
		// 列表相关内容的初始化
		RecyclerViewManager manager = new RecyclerViewManager();
		detailList = manager.initXRecyclerView(this, detailList, true, true);
		detailList.setLoadingListener(this);
		adapter = new MyCoinAdapter(this);
		detailList.setAdapter(adapter);
		requestCoinList();
	}

	/**
	 * 标题栏的设置
	 */
	private void setupTitleBar()
	{
		mTitleView.setVisibility(View.GONE);
		titleView.setBackgroundColor(
				ContextCompat.getColor(this, R.color.transparent));
		titleView.setTitleText(getString(R.string.my_coin));
		titleView.setRightTextSize(14);
		// The right-hand text of the custom title bar opens the coin explanation screen.
		titleView.setRightTextWithListener(getString(R.string.coin_explain), this::onExplainClick);
	}

	/**
	 * 平台币说明的点击
	 *
	 * @param view 点击的View
	 */
	private void onExplainClick(View view)
	{
		CoinExplainActivity.start(mContext);
	}

	/**
	 * 请求平台币列表数据
	 */
	private void requestCoinList()
	{
		// Fixed page size of 20 records per request.
		mPresenter.queryCoinList(pageIndex, 20);
	}

	@Override
	public void onRefresh()
	{
		new Handler().postDelayed(this::refreshPage, 1500);
	}

	/**
	 * 页面的下拉刷新
	 */
	private void refreshPage()
	{
		pageIndex = 1;
		requestCoinList();
	}

	@Override
	public void onLoadMore()
	{
		new Handler().postDelayed(this::loadNextPage, 1500);
	}

	/**
	 * 页面的上拉加载
	 */
	private void loadNextPage()
	{
		pageIndex++;
		requestCoinList();
	}

	@Override
	public void showCoinList(PagerListBean<UserCoinBean> result)
	{
		detailList.refreshComplete();
		// An empty or missing list changes nothing in the adapter and only undoes the page
		// increment.
		if (result.getList() == null || result.getList().size() == 0) {
			rollbackPage();
			return;
		}
		if (result != null && result.getList() != null && result.getPager() != null) {
			// pageIndex is read when the response arrives. A refresh that set it to 1 replaces the
			// list, and a load-more that raised it appends.
			if (pageIndex == 1) {
				//正常刷新
				detailList.setLoadingMoreEnabled(result.getPager().isHasNextPage());
				adapter.setListAll(result.getList());
			}
			else {
				//上拉加载的延时处理
				new Handler().postDelayed(() ->
				{
					detailList.setLoadingMoreEnabled(result.getPager().isHasNextPage());
					adapter.addItemsToLast(result.getList());
				}, 750);
			}
		}
	}

	@Override
	public void showEmpty()
	{
		// Rolls the page back before ending the loading indicator, e.g. a failed load of page 2
		// leaves pageIndex at 1.
		rollbackPage();
		detailList.refreshComplete();
	}

	/**
	 * Keeps pageIndex at 1 or more, so the next load-more asks for the same page again.
	 */
	private void rollbackPage()
	{
		// 上拉加载失败，还原页码
		if (pageIndex > 1) {
			pageIndex--;
		}
		else {
			pageIndex = 1;
		}
	}
}
