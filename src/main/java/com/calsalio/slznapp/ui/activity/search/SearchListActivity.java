/*
 * Search results screen with scene, news and menu tabs in a RadioGroup. A SparseArray maps each
 * radio button id to its fragment. The keyword from the intent fills the search box. Checking the
 * scene tab in initEvent starts onTabChanged, which gives the current keyword to that tab's
 * fragment and then shows it: the fragment is added on its first visit and the previous one is
 * hidden. A new submit saves history as SearchActivity does and searches again only in the checked
 * tab. Back posts "finish_activity" so SearchActivity closes as well.
 */
package com.calsalio.slznapp.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Delete;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.InputManager;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.common.widget.TortanexSearchView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.fragment.search.NewsSearchFragment;
import com.calsalio.slznapp.ui.fragment.search.SceneSearchFragment;
import com.calsalio.slznapp.utils.ModuleRouterUtils;

/**
 * Describe : 搜索列表显示
 */
public class SearchListActivity extends BaseTortaNexActivity {

  /**
   * Intent extra key for the keyword passed by start().
   */
  public static final String SEARCH_DESC_KEY = "searchDesc";

  private ImageView backView;
  private TortanexSearchView searchView;
  private RadioGroup tabGroup;

  /**
   * Fragments keyed by radio button id, filled in initFragments.
   */
  private SparseArray<Fragment> fragments;
  private SceneSearchFragment sceneFragment;
  private NewsSearchFragment newsFragment;
  private Fragment menuFragment;

  /**
   * The fragment now shown; it is null until the first tab change.
   */
  private Fragment currentFragment;
  /**
   * Latest keyword. It starts from the intent and is updated on each submit, and other tabs
   * receive it only when they are next selected.
   */
  private String keyword;


  public static void start(Context context, String searchDesc) {
    Intent intent = new Intent(context, SearchListActivity.class);
    intent.putExtra(SEARCH_DESC_KEY, searchDesc);
    context.startActivity(intent);
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_find_search_list, null);

    backView = (ImageView) view.findViewById(R.id.iv_back);
    searchView = (TortanexSearchView) view.findViewById(R.id.tortanex_search_view);
    tabGroup = (RadioGroup) view.findViewById(R.id.rg_tab);

    return view;
  }

  @Override
  protected void initData() {
    super.initData();
    // fragments and keyword must be set before initEvent checks the first tab, because
    // onTabChanged and searchInFragment read them.
    setupTitle();
    initFragments();

    keyword = getIntent().getStringExtra(SEARCH_DESC_KEY);

    searchView.setEditText(keyword);
    searchView.setEditClearFocus();

    searchView.setTvRightHide();
  }

  private void setupTitle() {
    mTitleView.setVisibility(View.GONE);

    BuildManager.applyStatusBarPadding(this, mBaseContent);
  }

  @Override
  protected void initEvent() {
    super.initEvent();
    backView.setOnClickListener(this);
    searchView.setISearchCallBack(callBack);

    tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChanged(group, checkedId));
    // Checking the tab fires the listener, which runs the first search and adds the scene
    // fragment.
    tabGroup.check(R.id.rb_find_scene);
  }

  private void onTabChanged(RadioGroup group, int checkedId) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    // Every tab switch runs the search with the current keyword before the fragment is shown.
    searchInFragment(checkedId);

    Fragment to = fragments.get(checkedId);

    // An id with no entry in the map yields null, and nothing is shown or hidden.
    if (to == null) {
      return;
    }

    // The first switch only adds the fragment. Later switches hide the old one and either show the
    // new one or add it once, so added fragments stay alive with their state.
    if (currentFragment == null) {
      currentFragment = to;
      ft.add(R.id.layout, to);
    } else if (to.isAdded()) {
      ft.hide(currentFragment);
      currentFragment = to;
      ft.show(to);
    } else {
      ft.hide(currentFragment);
      currentFragment = to;
      ft.add(R.id.layout, to);
    }

    // Runs the transaction at once and does not throw if the activity state is already saved.
    ft.commitNowAllowingStateLoss();

    InputManager.getInstance().hideKeyboard(this);
  }

  private void initFragments() {
    sceneFragment = SceneSearchFragment.newInstance();
    newsFragment = NewsSearchFragment.newInstance();
    menuFragment = RouteUtils.getMenuSearchFragment();

    // The initial capacity of 3 matches the three tabs put below.
    fragments = new SparseArray<>(3);
    fragments.put(R.id.rb_find_scene, sceneFragment);
    fragments.put(R.id.rb_find_news, newsFragment);
    fragments.put(R.id.rb_find_menu, menuFragment);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.iv_back:
        // SearchActivity finishes on this post, so back leaves both screens instead of returning
        // to the search entry.
        RxManage.getInstance().post("finish_activity", SearchActivity.class.getName());
        finish();
        break;
      default:
        break;
    }
  }

  private void searchInFragment(int keyId) {
    if (keyId == R.id.rb_find_scene) {
      sceneFragment.search(keyword);
    } else if (keyId == R.id.rb_find_news) {
      newsFragment.search(keyword);
    } else if (keyId == R.id.rb_find_menu) {
      // The menu tab is a plain Fragment, so its search goes through ModuleRouterUtils instead of
      // a typed search method.
      ModuleRouterUtils.refreshMenu(menuFragment, keyword);
    }
  }

  TortanexSearchView.ISearchCallBack callBack = new TortanexSearchView.ISearchCallBack()
  {

    @Override
    public void onTextChanged(CharSequence text) {
    }

    @Override
    public void getSearchList() {
      searchView.setEditClearFocus();
      searchView.setTvRightHide();
      keyword = searchView.getEditText();
      boolean isEmpty = TextUtils.isEmpty(keyword);
      if (isEmpty) {
        // As in SearchActivity, empty input searches for the hint string and saves no history.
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
      // Only the checked tab searches again; the others get the new keyword through onTabChanged
      // on their next selection.
      searchInFragment(tabGroup.getCheckedRadioButtonId());
    }

    @Override
    public void cancel() {
      finish();
    }
  };
}
