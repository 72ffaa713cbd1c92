/*
 * Shows the kitchen ingredient list as a horizontal strip and sends taps to in-app H5 pages.
 * initView creates the shared ingredients list, the adapter that renders it and the header link,
 * so it must run before bindEvent and getDataList. bindEvent wires the item and empty-area taps.
 * getDataList fetches ingredients and refills that same list. Each successful non-empty load ends
 * the list with a blank bean, which the item click handler treats as a trailing "see all" entry.
 */
package com.calsalio.slznapp.ui.fragment.kitchen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.kitchen.IngredientsBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.kitchen.KitchenFoodManagerAdapter;
import com.calsalio.slznapp.ui.widget.ScrollRv;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class KitchenIngredientManagerView extends BaseView {

    private ScrollRv recyclerView;
    private ConstraintLayout emptyLayout;
    private KitchenFoodManagerAdapter adapter;
    private List<IngredientsBean> ingredients;

    public KitchenIngredientManagerView(Context context) {
        super(context);
    }


    public KitchenIngredientManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_list);
        emptyLayout = rootView.findViewById(R.id.con_empty);
        // The adapter is given this same list instance, so the later clear and addAll calls in
        // getDataList change what it shows once notifyDataSetChanged runs.
        ingredients = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        adapter = new KitchenFoodManagerAdapter(ingredients, mContext);
        adapter.initMargins(20, 8);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The header time text opens the ingredient entry list page, which differs from the page
        // opened by the empty area and the last item.
        rootView.findViewById(R.id.tv_time).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonH5Activity.start(mContext,
                        HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/entrylist"));

            }
        });
    }

    @Override
    public void bindEvent() {

        adapter.setOnItemClickListener(this::onIngredientItemClick);
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonH5Activity.start(mContext,
                        HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/list"));
            }
        });
    }

    private void onIngredientItemClick(View view, Object item, int position) {
        // The last position always holds the blank bean appended by getDataList, so it opens the
        // full list page instead of an item page.
        if (position == adapter.getItemCount() - 1) {
            CommonH5Activity.start(mContext,
                    HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/list"));

        } else {
            // The item page query takes the clicked bean's name as id and its description as
            // kindId.
            CommonH5Activity.start(mContext,
                    HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/add?id="
                            + ingredients.get(position).name + "&kindId=" + ingredients.get(position).description));
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_kitchen_ingredient_manager;
    }

    /**
     * Keeps the list and the empty placeholder mutually exclusive.
     */
    private void setEmptyState(boolean isEmpty) {
        recyclerView.setVisibility(isEmpty ? GONE : VISIBLE);
        emptyLayout.setVisibility(isEmpty ? VISIBLE : GONE);
    }

    public void getDataList() {
        //食材管理列表
        KitchenApi.getInstance().getIngredientsList().subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                handleIngredientsResult((ApiResult<List<IngredientsBean>>) object);
            }

            public void handleIngredientsResult(ApiResult<List<IngredientsBean>> apiResult) {
                // A result that is not OK changes nothing, not even the empty state.
                if (apiResult.isOk()) {
                    List<IngredientsBean> list = apiResult.getData();
                    // Null or empty data shows the placeholder but leaves the previous ingredients
                    // in place. The notify below still runs.
                    if (list != null && list.size() > 0) {
                        setEmptyState(false);
                        ingredients.clear();
                        // Results are capped at KitchenFragment.maxRecipeCount. With a cap of 5,
                        // eight results keep the first five and add the blank bean, giving six
                        // items in which position 5 opens the list page.
                        if (list.size() > KitchenFragment.maxRecipeCount) {
                            List<IngredientsBean> subList = list.subList(0, KitchenFragment.maxRecipeCount);
                            ingredients.addAll(subList);
                            IngredientsBean vBean = new IngredientsBean();
                            ingredients.add(vBean);
                        } else {
                            // At or under the cap all results are kept, and the blank bean is
                            // still appended so the last-position rule in onIngredientItemClick
                            // holds.
                            ingredients.addAll(list);
                            IngredientsBean vBean = new IngredientsBean();
                            ingredients.add(vBean);
                        }
                    } else {
                        setEmptyState(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleIngredientsError((Throwable) throwable);
            }

            public void handleIngredientsError(Throwable throwable) {
                // Any request error falls back to the empty placeholder and logs the throwable.
                setEmptyState(true);
                Logc.info("食材管理列表 Throwable>>" + throwable.toString());
            }
        });
    }
}
