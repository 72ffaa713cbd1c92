/*
 * Shows atmosphere scenes in a two-column grid, split into a "mine" group and a "recommended"
 * group. initData triggers loadData, which fetches the list through KitchenApi. On data it passes
 * grouped results to the adapter; otherwise it hides the grid and shows a placeholder view.
 * groupScenes sorts each scene by whether it has a user scene id and adds an inflated header above
 * the grid when the user has none. The room id comes from the fragment arguments and is handed to
 * the adapter.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.ui.adapter.livingroom.AtmosphereSceneAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LivingAtmosphereSceneFragment extends BaseTortaNexFragment
{
    private XRecyclerView recyclerView;
    private AtmosphereSceneAdapter adapter;
    private List<ExpandableGroup> groups;
    private View headView;


    /**
     * Create the fragment through this factory, because initView reads roomId from the arguments
     * bundle that only this method sets.
     */
    public static LivingAtmosphereSceneFragment newInstance(int roomId)
    {
        LivingAtmosphereSceneFragment fragment = new LivingAtmosphereSceneFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    public LivingAtmosphereSceneFragment()
    {
        // Created in the constructor so the adapter built in initView receives a non-null list.
        groups = new ArrayList<>();
    }

    @Override
    protected View initView(LayoutInflater inflater)
    {
        mView = inflater.inflate(R.layout.fragment_atmo_scene, null);
        recyclerView = mView.findViewById(R.id.rv_scene);
        // Pull-to-refresh and load-more are both off, so the grid changes only when loadData runs.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        int roomId = getArguments().getInt("roomId", 0);
        adapter = new AtmosphereSceneAdapter(this, groups, roomId);
        recyclerView.setAdapter(adapter);

        // Inflated without a parent and not attached here. groupScenes adds it as a grid header
        // when a response has no user scenes.
        headView = inflater.inflate(R.layout.view_head_atmo, null);
        return mView;
    }

    @Override
    protected void initData()
    {
        super.initData();
        loadData();
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
    }

    public void loadData()
    {
        // This placeholder comes from the fragment's own layout and is a different view from the
        // header inflated into headView.
        View head = mView.findViewById(R.id.con_head);
        KitchenApi.getInstance().getAtmosphereList().subscribe(new Action1<ApiResult<List<LivingAtmosphereBean>>>()
        {
            @Override
            public void call(ApiResult<List<LivingAtmosphereBean>> result)
            {
                if (result.isOk())
                {
                    List<LivingAtmosphereBean> atmospheres = result.getData();
                    // A null or empty list is handled like a failure on screen: the grid is hidden
                    // and the placeholder shown, but no message appears.
                    if (atmospheres != null && atmospheres.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        head.setVisibility(View.GONE);
                        if (recyclerView.getHeadersCount() > 0)
                        {
                            recyclerView.removeHeaderView(head);
                        }
                        // The new groups reach the adapter through setGroups. The groups field
                        // passed at construction is not refilled.
                        List<ExpandableGroup> groupBeans = groupScenes(atmospheres);
                        adapter.setGroups(groupBeans);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        head.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    recyclerView.setVisibility(View.GONE);
                    head.setVisibility(View.VISIBLE);
                    // Only a non-ok result shows the server code and message. A thrown error in
                    // the second callback just swaps the views.
                    showMessage(result.getCode(), result.getMsg());
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                recyclerView.setVisibility(View.GONE);
                head.setVisibility(View.VISIBLE);
            }
        });
    }

    private List<ExpandableGroup> groupScenes(List<LivingAtmosphereBean> scenes)
    {
        List<ExpandableGroup> groups = new ArrayList<>();
        List<LivingAtmosphereBean> mineScenes = new ArrayList<>();
        List<LivingAtmosphereBean> recommendScenes = new ArrayList<>();
        for (LivingAtmosphereBean scene : scenes)
        {
            // TextUtils.isEmpty treats both null and "" as empty. For example, user scene ids "7",
            // null and "" give one mine scene and two recommended scenes.
            if (TextUtils.isEmpty(scene.userSceneId))
            {
                recommendScenes.add(scene);
            }
            else
            {
                mineScenes.add(scene);
            }
        }
        // This runs on every grouping, so the header is added each time a response contains no
        // user scenes.
        if (mineScenes.size() == 0)
        {
            recyclerView.addHeaderView(headView);
            headView.findViewById(R.id.con_head).setVisibility(View.VISIBLE);
        }
        // The mine group is always first and the recommended group second, even when either list
        // is empty.
        ExpandableGroup groupBean1 = new ExpandableGroup<LivingAtmosphereBean>("我的场景", mineScenes);
        ExpandableGroup groupBean2 = new ExpandableGroup<LivingAtmosphereBean>("推荐场景", recommendScenes);
        groups.add(groupBean1);
        groups.add(groupBean2);
        return groups;
    }
}
