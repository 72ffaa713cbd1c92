/*
 * Browses recipe categories in two levels: a list of top categories and a grid of sub-type labels
 * for the selected one. initEvent asks for the full category list with id 0. That response fills
 * the left list and then requests the labels of the category at mTypeIndex, so the first
 * category's labels load on their own. Choosing another category clears the labels and requests
 * that category's sub-types, and tapping a label opens its recipe type list.
 */
package com.calsalio.appliances.menu.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.baseui.list.CustomListView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuTypeAdapter;
import com.calsalio.appliances.menu.adapter.MenuTypeLabelAdapter;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;
import com.calsalio.basic.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuTypeActivity extends BaseTortaNexActivity<MenuPresenter> implements MenuConstract.View {
    private RecyclerView mListType;
    private CustomListView mGridTypeLabel;

    private MenuTypeAdapter mMenuTypeAdapter;
    private MenuTypeLabelAdapter mMenuTypeLabelAdapter;

    /**
     * Position of the chosen top category; it is 0 until the user taps another one.
     */
    private int mTypeIndex = 0;
    /**
     * The label adapter is built over this list, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<MenuTypeBean> mMenuTypeList = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = View.inflate(this, R.layout.activity_menu_type, null);
        mListType = (RecyclerView) view.findViewById(R.id.list_type);
        mGridTypeLabel = (CustomListView) view.findViewById(R.id.grid_type_label);

        return view;
    }


    @Override
    protected void initEvent() {
        super.initEvent();

        mListType = new RecyclerViewManager()
                .initLinearRecyclerView(this, mListType);

        mGridTypeLabel.setDividerHeight(DensityUtils.dip2px(this, 14));
        mGridTypeLabel.setDividerWidth(DensityUtils.dip2px(this, 9));

        mMenuTypeAdapter = new MenuTypeAdapter(this);
        mListType.setAdapter(mMenuTypeAdapter);
        // mTypeIndex is set before the check, and tapping the already selected row sends no
        // request.
        mMenuTypeAdapter.setOnItemClickListener((view, menuTypeBean, position) -> {
            mTypeIndex = position;

            if (mMenuTypeAdapter.getSelectedPosition() == mTypeIndex)
                return;

            mMenuTypeAdapter.setSelectedPosition(mTypeIndex);
            getMenuType(((MenuTypeBean) menuTypeBean).getTypeId());
        });


        mMenuTypeLabelAdapter = new MenuTypeLabelAdapter(this, mMenuTypeList);
        mGridTypeLabel.setAdapter(mMenuTypeLabelAdapter);
        mGridTypeLabel.setOnItemClickListener((parent, view, position, id) ->
                MenuTypeListActivity.startMenuTypeListActivity(this, mMenuTypeList.get(position)));

        getMenuType(0);
    }

    /**
     * Id 0 means the full category list. Any other id first empties the label grid so old labels
     * are not shown while that category's request is pending.
     */
    private void getMenuType(int typeId) {

        if (typeId != 0) {
            mMenuTypeList.clear();
            mMenuTypeLabelAdapter.notifyDataSetChanged();
        }

        mPresenter.getMenuType(this, typeId);
    }

    @Override
    public void success(int requestCode, int page, Object bean) {
        if (MenuKey.TypeKey.GET_MENU_TYPE == requestCode) { //分类
            List<MenuTypeBean> list = (List<MenuTypeBean>) bean;
            if (list != null && list.size() > 0) {
                // page is compared with 0, the id requested in initEvent for the full list. Any
                // other page is taken as the sub-types of one category.
                if (page == 0) { //全部分类
                    mListType.setVisibility(View.VISIBLE);
                    mMenuTypeAdapter.setListAll(list);

                    // Loads the labels of the current selection right away; on first load this is
                    // the category at position 0.
                    getMenuType(list.get(mTypeIndex).getTypeId());

                } else {
                    mMenuTypeList.clear();
                    mMenuTypeList.addAll(list);
                    mMenuTypeLabelAdapter.notifyDataSetChanged();
                }
            }

            // The label grid is shown after any category response, even an empty one.
            mGridTypeLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Failed(int requestCode, int page, String failedMsg) {
        if (MenuKey.TypeKey.GET_MENU_TYPE == requestCode) {
            showMessage(page, getString(R.string.network_error));
        }
    }


}
