/*
 * Pages one SleepKnowledgeFragment per title, pairing each title with the subtitle at the same
 * index and using the title as the tab label.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calsalio.slznapp.ui.fragment.bedroom.SleepKnowledgeFragment;

public class MoreSleepKnowledgeAdapter extends FragmentPagerAdapter {


	private String[] titles;
	private String[] subtitles;

	public MoreSleepKnowledgeAdapter(FragmentManager fm, String[] titles, String[] subtitles) {

		super(fm);
		this.titles = titles;
		this.subtitles = subtitles;
	}

	@Override
	public Fragment getItem(int position) {

		// subtitles needs at least as many entries as titles, since the page count comes from
		// titles only.
		return SleepKnowledgeFragment.newInstance(titles[position], subtitles[position]);
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {

		return titles[position];
	}

	@Override
	public int getCount() {

		// A null titles array gives zero pages.
		return titles == null ? 0 : titles.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
}
