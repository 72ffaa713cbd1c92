/*
 * Shows a challenge's leaderboard of successful users: a paged list plus a header row with the
 * current user's rank, avatar, name and coin amount. initData reads the challenge id from the
 * intent, styles the header, builds the list and asks the presenter for the first page and for the
 * rank. The presenter answers through showChallengeSuccessList, hideRefresh and
 * showChallengeSuccess. Pull-to-refresh and load-more both wait 1.5 seconds, then move pageIndex
 * and request again. Every list callback ends in updateListState, so the refresh indicator is
 * released and an empty adapter hides the list.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ChallengeSuccessBean;
import com.calsalio.slznapp.presenter.health.ChallengeSuccessConstract;
import com.calsalio.slznapp.presenter.health.ChallengeSuccessPresenter;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.ui.adapter.health.ChallengeSuccessAdapter;

/**
 * 挑战成功的排行榜
 */
public class ChallengeSuccessListActivity extends BaseTortaNexActivity<ChallengeSuccessPresenter>
		implements XRecyclerView.LoadingListener, ChallengeSuccessConstract.View
{

	private ImageView        closeButton;
	private TextView         challengeNameView;
	private RelativeLayout   rankInfoLayout;
	private TextView         rankText;
	private ImageView        rankImage;
	private SimpleDraweeView avatarView;
	private TextView         userNameText;
	private TextView         userCoinText;
	private XRecyclerView    successList;

	/**
	 * Read from the intent in initData, 0 when the extra is absent, and passed unchanged to both
	 * presenter requests.
	 */
	private int                     challengeId;
	private ChallengeSuccessAdapter adapter;

	/**
	 * One-based page number sent with each request. Refresh resets it to 1 and load-more raises
	 * it. rollbackPage lowers it again when a page comes back empty or the request ends through
	 * hideRefresh.
	 */
	private int pageIndex = 1;

	/**
	 * Both extras must be put under these keys because initData and setupHeader read them back by
	 * the same keys.
	 */
	public static void start(Context context, String challengeName, int challengeId)
	{
		Intent intent = new Intent(context, ChallengeSuccessListActivity.class);
		intent.putExtra(Key.IntentKey.CHALLENGE_NAME, challengeName);
		intent.putExtra(Key.IntentKey.CHALLENGE_ID, challengeId);
		context.startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		mView = View.inflate(this, R.layout.activity_challenge_success_list, null);

		closeButton = (ImageView) mView.findViewById(R.id.iv_close);
		challengeNameView = (TextView) mView.findViewById(R.id.tv_challenge_name);

		rankInfoLayout = (RelativeLayout) mView.findViewById(R.id.rel_rank_info);
		rankText = (TextView) mView.findViewById(R.id.tv_rank);
		rankImage = (ImageView) mView.findViewById(R.id.iv_rank);

		avatarView = (SimpleDraweeView) mView.findViewById(R.id.sdv_avatar);
		userNameText = (TextView) mView.findViewById(R.id.tv_user_name);
		userCoinText = (TextView) mView.findViewById(R.id.tv_user_coin);

		successList = (XRecyclerView) mView.findViewById(R.id.list_success);
		return mView;
	}

	@Override
	protected void initData()
	{
		super.initData();
		challengeId = getIntent().getIntExtra(Key.IntentKey.CHALLENGE_ID, 0);
		setupHeader();
		rankInfoLayout.setBackgroundColor(getResources().getColor(R.color.color_389bff));
		rankText.setTextColor(ContextCompat.getColor(this, R.color.white));
		userNameText.setTextColor(ContextCompat.getColor(this, R.color.white));
		userCoinText.setTextColor(ContextCompat.getColor(this, R.color.white));
		RecyclerViewManager manager = new RecyclerViewManager();
		// The returned view replaces the field, so every later call uses the configured instance.
		successList = manager.initXRecyclerView(this, successList, true, false);
		successList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
				.color(ContextCompat.getColor(mContext, R.color.color_d4)).margin(1).build());
		successList.setLoadingListener(this);
		adapter = new ChallengeSuccessAdapter(this);
		successList.setAdapter(adapter);
		// The two requests are independent and either callback may arrive first. The rank row only
		// becomes visible once showChallengeSuccess runs.
		requestPage();
		requestRank();
	}

	private void setupHeader()
	{
		mTitleView.setVisibility(View.GONE);
		closeButton.setOnClickListener(this::onCloseClick);
		challengeNameView.setText(getIntent().getStringExtra(Key.IntentKey.CHALLENGE_NAME));
	}

	private void onCloseClick(View view)
	{
		// Closing goes back to the main screen (A's health tab, HealthFragment, is there) with
		// clear-top, instead of only finishing this screen.
		startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * 请求当前页的列表数据
	 */
	private void requestPage()
	{
		// Page size is fixed at 20 rows per request.
		mPresenter.loadChallengeSuccessList(challengeId, pageIndex, 20);
	}

    /**
     * 请求挑战成功用户的排名情况
     */
    private void requestRank()
    {
        mPresenter.loadChallengeSuccess(challengeId);
    }

	@Override
	public void onRefresh()
	{
		// The reload runs 1.5 seconds after the pull, and each pull posts its own delayed request.
		new Handler().postDelayed(this::refreshPage, 1500);
	}

	/**
	 * 页面的下拉刷新
	 */
	private void refreshPage()
	{
		pageIndex = 1;
		requestPage();
	}

	@Override
	public void onLoadMore()
	{
		// Same 1.5 second delay as refresh before the page number is raised.
		new Handler().postDelayed(this::loadNextPage, 1500);
	}

	/**
	 * 页面的上拉加载
	 */
	private void loadNextPage()
	{
		pageIndex++;
		requestPage();
	}

	@Override
	public void showChallengeSuccessList(PagerListBean<ChallengeSuccessBean> result)
	{
		// A null or empty page leaves the adapter as it was and only rolls the page number back.
		// updateListState still runs on this path so the refresh header is released.
		if (result.getList() == null || result.getList().size() == 0) {
			updateListState();
			rollbackPage();
			return;
		}
		// 展示排行列表的数据
		adapter.setListAll(result.getList());
		updateListState();
	}

	/**
	 * Presenter callback that releases the refresh state and undoes the last page change without
	 * touching the adapter's rows.
	 */
	@Override
    public void hideRefresh()
    {
        updateListState();
        rollbackPage();
    }

	@Override
	public void showChallengeSuccess(ChallengeSuccessBean result)
	{
		// Made visible here, so the header row stays hidden until the rank request returns.
		rankInfoLayout.setVisibility(View.VISIBLE);
		// 展示挑战成功的用户的信息
		//  头像展示
		avatarView.setImageURI(Uri.parse(result.getAvatar()));
		//  用户姓名展示
		userNameText.setText(result.getUserName());
		//  平台币的展示
		userCoinText.setText(
				String.format(mContext.getString(R.string.label_coin_number),
				              String.valueOf(result.getWinMoney())));
		//  排名情况的展示
		switch (result.getRank()) {
			case 1:
				rankImage.setImageResource(R.mipmap.ic_challenge_first);
				break;
			case 2:
				rankImage.setImageResource(R.mipmap.ic_challenge_second);
				break;
			case 3:
				rankImage.setImageResource(R.mipmap.ic_challenge_third);
				break;
			default:
				rankImage.setVisibility(View.GONE);
				rankText.setVisibility(View.VISIBLE);
				rankText.setText(String.valueOf(result.getRank()));
				break;
		}
	}

	/**
	 * Keeps pageIndex at 1 or more. From 3 it goes back to 2, so the next load-more asks for page
	 * 3 again; from 1 it stays 1.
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

	/**
	 * 更新列表展示状态
	 */
	private void updateListState()
	{
		// Called first so the loading state ends whether or not rows arrived.
		successList.refreshComplete();
		// 对空列表的展示处理
		if (adapter.getItemCount() == 0) {
			successList.setVisibility(View.GONE);
		}
		else {
			successList.setVisibility(View.VISIBLE);
		}
	}
}
