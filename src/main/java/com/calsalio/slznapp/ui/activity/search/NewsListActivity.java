/*
 * Shows a list of news items by putting a NewsSearchFragment into the fl_content container and
 * then calling its search with an empty string.
 */
package com.calsalio.slznapp.ui.activity.search;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.fragment.search.NewsSearchFragment;

/**
 * Describe : 资讯展示
 */
public class NewsListActivity extends BaseTortaNexActivity {

  @Override
  protected View initView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.activity_news_list, null);
  }

  @Override
  protected void initData() {
    super.initData();

    NewsSearchFragment fragment = NewsSearchFragment.newInstance();
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    // search is called right after commit(), which queues the fragment transaction instead of
    // running it at once.
    fragment.search("");
  }
}
