/*
 * Shows a room's scenes in two tabs, the scene list and a scene log, through a ViewPager linked to
 * a TabLayout. start passes a RoomInfoBean under "roomInfo". initData reads it for the title and
 * roomId before setupTabs builds both fragments with that id, so this order matters. Selecting a
 * page asks its fragment to refresh, and the add-scene view opens a bundled H5 page with the room
 * id in its route.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.adapter.BaseFragmentPagerAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.fragment.intelli.NewMySceneFragment;
import com.calsalio.slznapp.fragment.NewSceneLogFragment;

import java.util.ArrayList;
import java.util.List;

public class AllMySceneActivity extends BaseTortaNexActivity {
    public static void start(Context context, RoomInfoBean room) {
        Intent intent = new Intent(context, AllMySceneActivity.class);
        intent.putExtra("roomInfo", room);
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView addSceneView;
    private TextView rightView;

    private NewMySceneFragment mySceneFragment;
    private NewSceneLogFragment sceneLogFragment;
    private int roomId;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_all_my_scene, null);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        addSceneView = view.findViewById(R.id.tv_add_scene);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        RoomInfoBean room = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
        // Without a room the title keeps its default and roomId stays 0, which is then passed to
        // both fragments and to the add-scene route.
        if (room != null) {
            mTitleView.setTitleText(String.format(getString(R.string.room_name_format), room.getRoomName(), getString(R.string._my_scene)));
            roomId = room.getRoomId();
        }
        // Must be fetched before setupTabs, which gives this view to the scene fragment as its
        // edit button.
        rightView = mTitleView.getTvRightView();
        setupTabs();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addSceneView.setOnClickListener(this::onAddSceneClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 hides the title's right view, which serves as the scene list's edit
                // button. Page 0 only refreshes and does not touch that view's visibility.
                if (position == 0) {
                    mySceneFragment.refresh();
                } else if (position == 1) {
                    rightView.setVisibility(View.GONE);
                    sceneLogFragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onAddSceneClick(View v) {
        CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/addScene/" + roomId);
    }

    private void setupTabs() {
        // Title order must match the order in which fragments are added below.
        String[] titles = {
                getString(R.string.find_scene),
                getString(R.string.tab_log),
        };
        List<Fragment> fragments = new ArrayList<>();
        mySceneFragment = NewMySceneFragment.newInstance(roomId);
        mySceneFragment.setEditButton(rightView);
        fragments.add(mySceneFragment);
        sceneLogFragment = NewSceneLogFragment.newInstance(roomId, false);
        fragments.add(sceneLogFragment);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // With two pages, a limit of 2 keeps both fragments alive, so the fragment fields stay
        // attached while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
