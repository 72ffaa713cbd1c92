/*
 * Search entry screen. It shows saved search history (searchType 3) from the ActiveAndroid table,
 * newest first, and reloads it in initEvent and on each onResume. When the search box submits, the
 * callback stores the keyword as history, replacing any equal entry, and opens SearchListActivity.
 * Tapping a history item fills the box and goes through that same callback. The activity listens
 * for the RxManage "finish_activity" event and closes itself when the payload is its own class
 * name, which SearchListActivity's back button posts. Two shortcuts log an event and open the news
 * list or the menu page.
 */
package com.calsalio.slznapp.ui.activity.search;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.appliances.baseui.list.CustomListView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.common.widget.TortanexSearchView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.adapter.search.SearchHistoryAdapter;

import java.util.List;

/**
 * Describe : 搜索界面
 */
public class SearchActivity extends BaseTortaNexActivity {

  /**
   * 搜索控件
   */
  private TortanexSearchView searchView;
  private TextView informationView;
  private TextView menuView;
  private CustomListView historyList;
  private Drawable searchIcon;
  private Drawable clearIcon;
  private ImageView deleteView;
  /**
   * Its getHistories() list is indexed directly by the clicked position in onHistoryItemClick.
   */
  private SearchHistoryAdapter historyAdapter;
  /**
   * 搜索内容
   */
  private String keyword;

  @Override
  protected View initView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_search_tortanex, null);

    searchView = (TortanexSearchView) view.findViewById(R.id.tortanex_search_view);
    informationView = (TextView) view.findViewById(R.id.tv_information);
    menuView = (TextView) view.findViewById(R.id.tv_menu);
    historyList = (CustomListView) view.findViewById(R.id.grid_search_history);
    deleteView = (ImageView) view.findViewById(R.id.iv_search_delete);

    // Each icon gets bounds equal to its minimum size, because a Drawable needs bounds before it
    // is drawn.
    searchIcon = ContextCompat.getDrawable(this, R.mipmap.find_search_icon);
    searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
    clearIcon = ContextCompat.getDrawable(this, R.mipmap.edit_clear);
    clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());

    return view;
  }

  @Override
  protected void initData() {
    super.initData();

    setupTitle();

    // 12dp gaps are converted to pixels for both row and column spacing.
    historyList.setDividerHeight(DensityUtils.dip2px(SearchActivity.this, 12));
    historyList.setDividerWidth(DensityUtils.dip2px(SearchActivity.this, 12));
    historyAdapter = new SearchHistoryAdapter(this);
    historyList.setAdapter(historyAdapter);
    historyList.setOnItemClickListener((view, view1, i, l) -> onHistoryItemClick(view, view1, i, l));

    //关闭按钮点击事件处理
    RxManage.getInstance()
        .register("finish_activity", o -> onFinishEvent(o));
  }

  /**
   * 历史记录列表的点击事件
   *
   * @param view    点击项
   * @param view1   视图
   * @param i       列表序号
   * @param aLong   对应Id
   */
  private void onHistoryItemClick(CustomListView view, View view1, int i, long aLong) {
    // Position i indexes the same list the adapter shows, so the list must not change between
    // showing and clicking.
    SearchHistoryBean historyBean = historyAdapter.getHistories().get(i);

    searchView.setEditText(historyBean.getSearchDesc());
    searchView.setEditClearFocus();
    // This runs the normal submit path, so the tapped keyword is deleted and saved again with the
    // current time, which moves it to the top.
    callBack.getSearchList();
  }

  private void onFinishEvent(Object o) {
    // Only a payload equal to this class name closes the activity; other "finish_activity" posts
    // are ignored.
    if (SearchActivity.class.getName().equals(o)) {
      finish();
    }
  }

  private void setupTitle() {
    mTitleView.setVisibility(View.GONE);

    // With the title bar hidden, the content gets status bar padding so it is not drawn under the
    // status bar.
    BuildManager.applyStatusBarPadding(this, mBaseContent);
  }

  @Override
  protected void initEvent() {
    super.initEvent();

    searchView.setISearchCallBack(callBack);
    informationView.setOnClickListener(this);
    menuView.setOnClickListener(this);
    deleteView.setOnClickListener(this);

    // History is loaded here and again in onResume, so the first start queries it twice.
    loadHistory();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId())
    {
      case R.id.iv_search_delete:
        // Removes every type-3 history row, then passes null to the adapter to empty the on-screen
        // list.
        new Delete().from(SearchHistoryBean.class).where("searchType = ?", "3").execute();
        historyAdapter.setHistories(null);
        break;
      case R.id.tv_information:
        // The analytics event is logged before navigating.
        Hetlogmanager.getInstance().onEvent("f_ss_zx");
        toActivity(NewsListActivity.class);
        break;
      case R.id.tv_menu:
        Hetlogmanager.getInstance().onEvent("f_ss_ms");
        RouteUtils.startMenuPageActivity();
        break;
      default:
        break;
    }
  }

  /**
   * Shared callback for the search box; it is also invoked directly by onHistoryItemClick.
   */
  TortanexSearchView.ISearchCallBack callBack = new TortanexSearchView.ISearchCallBack()
  {

    @Override
    public void onTextChanged(CharSequence text) {
    }

    @Override
    public void getSearchList() {
      searchView.setEditClearFocus();
      keyword = searchView.getEditText();
      boolean isEmpty = TextUtils.isEmpty(keyword);
      // Empty input is replaced by the hint string, which is not saved as history but is still
      // searched.
      if (isEmpty) {
        keyword = getString(R.string.search_hint);
      } else {
        //保存数据作为历史保存
        new Delete().from(SearchHistoryBean.class).where("searchDesc =? and searchType = ?", keyword, "3").execute();

        SearchHistoryBean historyBean = new SearchHistoryBean();
        historyBean.setSearchDesc(keyword);
        historyBean.setTime(System.currentTimeMillis());
        historyBean.setSearchType(3);
        historyBean.save();
      }
      SearchListActivity.start(mContext, keyword);
    }

    @Override
    public void cancel() {
      finish();
    }
  };


  @Override
  protected void onResume() {
    super.onResume();
    loadHistory();
  }

  private void loadHistory() {
    try {
      List<SearchHistoryBean> models = new Select()
          .from(SearchHistoryBean.class)
          .where("time > ? and searchType = ?", "0", "3")
          .orderBy("time DESC")
          .execute();
      // An empty result does not touch the adapter, so whatever it showed before stays.
      if (models.size() > 0) {
        historyAdapter.setHistories(models);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
