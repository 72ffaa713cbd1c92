/*
 * Lists countries passed in by the caller in a RecyclerView, with a side bar for jumping between
 * sections. initView builds the list, adapter and side bar, and initParams relies on that adapter,
 * so initView has to run first. initParams fills the adapter from the "country_list" extra and
 * hands the adapter's sections to the side bar. Touching a section scrolls its first row to the
 * top, showing a floating letter for letter sections and hiding it for image sections. Picking a
 * row returns the chosen UserCountryBean in the result intent and closes the screen.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.adapter.UserCountryAdapter;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCountryActivity extends GeneralBaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {

    private final String TAG = UserCityDialog.class.getName();
    RecyclerView countryRv;
    EasyRecyclerViewSidebar countrySideBar;

    TextView sectionTextView;

    UserCountryAdapter adapter;

    LinearLayoutManager mLinearLayoutManager;

    private List<UserCountryBean> mCountryList = new ArrayList<>();

    /**
     * The cast only type-checks at compile time. At runtime the list object itself must be
     * Serializable (ArrayList is), or the cast throws ClassCastException.
     */
    public static void startUserCountryActivityForResult(Activity activity, int requestCode, List<UserCountryBean> list) {
        Intent intent = new Intent(activity, UserCountryActivity.class);
        intent.putExtra("country_list", (Serializable) list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    /**
     * An offset of 0 puts the row flush with the top of the list, unlike plain scrollToPosition,
     * which only brings it on screen.
     */
    private void scrollToPosition(int position) {
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_info_location_state));
        setUpNavigateMode();
        countryRv = (RecyclerView) findViewById(R.id.rv_country_list);
        countrySideBar = (EasyRecyclerViewSidebar) findViewById(R.id.sidebar_country);
        sectionTextView = (TextView) findViewById(R.id.tv_section_floating);
        RelativeLayout floatLayout = (RelativeLayout) findViewById(R.id.rl_country);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRv.setLayoutManager(mLinearLayoutManager);
        countryRv.setItemAnimator(new DefaultItemAnimator());
        countryRv.setHasFixedSize(true);


        adapter = new UserCountryAdapter(this);
        countryRv.setAdapter(adapter);

        countrySideBar.setFloatView(floatLayout);
        countrySideBar.setOnTouchSectionListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserCountryBean>() {
            @Override
            public void onItemClick(View v, UserCountryBean item, int position) {
                Intent intent = new Intent();
                intent.putExtra("UserCountryBean", item);
                // The result code is RESULT_CANCELED even when a country was picked. The caller
                // must look for the "UserCountryBean" extra rather than test for RESULT_OK.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initParams() {
        super.initParams();
        // Unchecked cast of the list written by the starter. If the activity is started without
        // that extra, null is passed to the adapter.
        mCountryList = (List<UserCountryBean>) getIntent().getSerializableExtra("country_list");
        adapter.setListAll(mCountryList);
        // The sections are read from the adapter only after it holds the list.
        countrySideBar.setSections(adapter.getSections());
    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        // An image section has no letter to show, so the floating label is hidden rather than left
        // showing the previous letter.
        sectionTextView.setVisibility(View.INVISIBLE);
        // The adapter maps the side bar's section index to a row position, and that row is then
        // scrolled to the top.
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection section) {
        sectionTextView.setVisibility(View.VISIBLE);
        sectionTextView.setText(section.letter);
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }
}
