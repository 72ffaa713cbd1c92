/*
 * Drives a two-pane category browser: a vertical menu of device type names, and a three-column
 * grid of the selected type's products. attach must come first, since it finds both lists and
 * builds the menu adapter that setTypes, selectTypeByName and menu taps use. setTypes merges
 * duplicate products in types with show type 2, rebuilds the name list and shows the products at
 * the current index. A menu tap or selectTypeByName moves the index, tells the category listener
 * and rebuilds the grid with a new HomeAdapter. Product taps and long taps go out through the
 * product listeners.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.listener.DevProductCallback;
import com.dev.bind.ui.activity.index.listener.DevProductViewCallback;
import com.dev.bind.ui.activity.index.listener.DevTypeIdCallback;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuView implements MenuViewApi {


    private Activity activity;


    private XRecyclerView menuList;


    /**
     * Passed to MenuAdapter and kept index-parallel to typeList, so menu row i names typeList
     * entry i.
     */
    private List<String> menuNames = new ArrayList<String>();


    /**
     * Kept across setTypes calls, so a new type list shows the same position again if it still
     * exists.
     */
    private int selectedIndex = 0;


    private List<DevTypeIdBean> typeList = new ArrayList<DevTypeIdBean>();


    private MenuAdapter menuAdapter;


    private HomeAdapter homeAdapter;


    private DevTypeIdBean selectedType;


    private DevTypeIdCallback categoryListener;


    private XRecyclerView homeList;

    private DevProductCallback productClickListener;

    private DevProductViewCallback productLongClickListener;

    private void showTypeProducts(DevTypeIdBean typeIdBean) {

        selectedType = typeIdBean;

        // A fresh adapter is built on each selection, so the listeners below are attached to it
        // again every time.
        homeAdapter = new HomeAdapter(activity, typeIdBean);
        homeList.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();

        homeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<DevProductBean>() {
            @Override
            public void onItemClick(View view, DevProductBean item, int position) {
                if (item == null) {
                    return;
                }
                // Called without a null check, so setProductListener must run before any product
                // can be tapped.
                productClickListener.onSelected(item);
            }
        });

        // The long-click listener is wired only when a grid adapter is built. It must therefore be
        // set before setTypes or a selection for that grid to report long taps.
        if (productLongClickListener != null) {
            Logc.debug("Set on long click listener");
            homeAdapter.setOnItemLongClickListener(this::onProductLongClick);
        }
    }

    private void initMenu() {
        menuList = (XRecyclerView) activity.findViewById(R.id.lv_menu);


        // menuNames is still empty here; setTypes fills it and refreshes the adapter later.
        menuAdapter = new MenuAdapter(menuNames, activity, R.layout.item_menu);
        menuAdapter.setListAll(menuNames);

        //禁用下拉刷新和加载更多
        menuList.setPullRefreshEnabled(false);
        menuList.setLoadingMoreEnabled(false);


        LinearLayoutManager lin = new LinearLayoutManager(activity);
        lin.setOrientation(RecyclerView.VERTICAL);
        menuList.setLayoutManager(lin);
        menuList.setAdapter(menuAdapter);


        menuAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                if (item == null) {
                    return;
                }

                selectedIndex = position;
                menuAdapter.setSelectedIndex(position);
                menuAdapter.notifyDataSetChanged();

                // The menu row index goes straight into typeList, which relies on menuNames and
                // typeList having the same order and length.
                DevTypeIdBean typeIdBean = typeList.get(position);

                if (categoryListener != null) {
                    categoryListener.onSelected(typeIdBean);
                }

                showTypeProducts(typeIdBean);

            }
        });


        homeList = (XRecyclerView) activity.findViewById(R.id.lv_home);
        homeList.setPullRefreshEnabled(false);
        homeList.setLoadingMoreEnabled(false);


        // Three columns per row; the GridLayoutManager is held through its LinearLayoutManager
        // supertype.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeList.setLayoutManager(linearLayoutManager);

    }

    private void onProductLongClick(View view, Object item, int position) {
        if (item == null || productLongClickListener == null) {
            Logc.debug("Long click listener not set, skip long click" + item + productLongClickListener);
            return;
        }

        // The adapter hands over an untyped item, so this check guards the cast to DevProductBean.
        if (item instanceof DevProductBean) {
            Logc.debug("Calling on long click listener");
            productLongClickListener.onSelected(view, (DevProductBean) item);
        } else {
            Logc.debug("Error data type, expected DevProductBean, got " + item);
        }


    }

    // Keeps one product per type/subtype/module and marks the merged ones
    private List<DevProductBean> mergeProducts(List<DevProductBean> products) {


        // Null or empty lists come back unchanged.
        if (products == null || products.size() == 0) {
            return products;
        }


        Map<String, DevProductBean> map = new HashMap<>();

        if (products.size() > 0) {

            for (DevProductBean productBean : products) {

                // Worked example: A and B both have type 2, subtype 5 and module 7, and C has type
                // 2, subtype 6 and module 7. They give the keys "2-5-7", "2-5-7" and "2-6-7", so A
                // is kept and marked, B is dropped, and C is kept unmarked.
                String key = productBean.getDeviceTypeId() + "-" + productBean.getDeviceSubtypeId() + "-" + productBean.getModuleId();
                DevProductBean temp = map.get(key);

                if (temp == null) {
                    map.put(key, productBean);
                    continue;
                }

                // The first product for a key is the one kept, and it is marked once per later
                // duplicate, so three copies set the same values twice.
                temp.setMergeComm(1);
                temp.setProtocolVersion(0);
                temp.setBrandId(1);

            }
        }
        // HashMap iteration order decides the result order, so the input order is not kept.
        return new ArrayList<>(map.values());


    }


    private void mergeTypeProducts(List<DevTypeIdBean> types) {
        if (types == null) {
            return;
        }

        for (DevTypeIdBean type : types) {
            // Only types whose show type is 2 are merged; every other type keeps its products as
            // given.
            if (type.getShowType() == 2) {
                List<DevProductBean> productBeans = mergeProducts(type.getProduct());
                // The product list is replaced only when merging leaves something.
                if (productBeans != null && !productBeans.isEmpty()) {
                    type.setProduct(productBeans);
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return menuNames.isEmpty();
    }


    @Override
    public void selectTypeByName(String deviceType) {
        if (deviceType == null || deviceType.length() == 0) {
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            DevTypeIdBean dType = typeList.get(i);
            String deviceTypeName = dType.getDeviceTypeName();
            // The first type whose name matches exactly wins; with no match, nothing changes.
            if (deviceType.equals(deviceTypeName)) {
                selectedIndex = i;
                menuAdapter.setSelectedIndex(i);
                menuAdapter.notifyDataSetChanged();

                DevTypeIdBean typeIdBean = typeList.get(i);

                if (categoryListener != null) {
                    categoryListener.onSelected(typeIdBean);
                }

                showTypeProducts(dType);
                return;
            }

        }
    }

    public void setProductLongClickListener(DevProductViewCallback productLongClickListener) {
        this.productLongClickListener = productLongClickListener;
    }

    @Override
    public void setProductListener(DevProductCallback backListener) {
        this.productClickListener = backListener;
    }

    @Override
    public void setCategoryListener(DevTypeIdCallback categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public void setTypes(List<DevTypeIdBean> typeList) {

        // Merging changes the caller's type beans and their product beans in place, before they
        // are copied into typeList.
        mergeTypeProducts(typeList);

        menuNames.clear();


        this.typeList.clear();
        this.typeList.addAll(typeList);


        for (int i = 0; i < this.typeList.size(); i++) {
            DevTypeIdBean dType = this.typeList.get(i);
            menuNames.add(dType.getDeviceTypeName());
        }

        // If the old index is past the end of the new list, for example index 4 with three types,
        // the grid keeps its previous adapter and the menu still marks index 4.
        if (this.selectedIndex < this.typeList.size()) {
            DevTypeIdBean typeIdBean = this.typeList.get(this.selectedIndex);
            showTypeProducts(typeIdBean);
        }
        menuAdapter.notifyDataSetChanged();
    }


    @Override
    public void attach(Activity act) {
        this.activity = act;
        // initMenu looks up views in the activity, so the activity's layout must already be set.
        initMenu();
    }

}
