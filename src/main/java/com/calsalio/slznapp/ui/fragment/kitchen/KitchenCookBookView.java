/*
 * Shows a kitchen recipe card: a horizontal list of recipes, a description line, an "all" link and
 * an empty placeholder, with clicks opening H5 pages through CommonH5Activity. getDataList
 * requests the latest recommendation details, and its filter parses the JSON, fills the shared
 * recipes list and toggles the empty state. When the result is empty on a first pass, the chain
 * switches to the ingredients recommendation request and then calls getDataList once more with
 * reloading set. That second pass stops the chain. Detaching from the window unsubscribes the
 * stored subscription.
 */
package com.calsalio.slznapp.ui.fragment.kitchen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.kitchen.CookBookBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.kitchen.KitchenCookAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class KitchenCookBookView extends BaseView {

    private TextView menuTip;
    private TextView menuDescribe;
    private TextView allButton;
    private TextView centerBottomTip;
    private ImageView centerTopTip;
    private ConstraintLayout emptyView;
    private RecyclerView recyclerView;
    private KitchenCookAdapter adapter;
    /**
     * Shared with the adapter. It holds at most KitchenFragment.maxRecipeCount recipes, plus one
     * blank entry when more were returned.
     */
    private List<CookBookBean.ResultsBean.RecipesBean> recipes;
    private Subscription subscription;
    /**
     * True only during the repeat pass started from the subscribe callback, so the filter blocks a
     * further round.
     */
    private boolean reloading;

    public KitchenCookBookView(Context context) {
        super(context);
    }

    public KitchenCookBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(View fragmentView) {
        menuTip = findViewById(R.id.tv_menu_tip);
        menuDescribe = findViewById(R.id.tv_menu_describe);
        centerBottomTip = findViewById(R.id.tv_center_bottom_tip);
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.cv_empty);
        centerTopTip = findViewById(R.id.iv_center_top_tip);
        allButton = findViewById(R.id.tv_all);

        applyTexts();

        recipes = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter = new KitchenCookAdapter(recipes, mContext);
        adapter.initMargins(20, 5);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void bindEvent() {
        emptyView.setOnClickListener(v -> onRecommendClick(v));
        allButton.setOnClickListener(v -> onAllClick(v));
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                // Positions at or beyond maxRecipeCount can only be the blank trailing entry,
                // which opens the "all" page. Example: 8 recipes with a max of 6 give 7 items, and
                // tapping position 6 opens the suggest page.
                if (position >= KitchenFragment.maxRecipeCount) {
                    onAllClick(v);
                    return;
                }
                String url = "/chome/smarthome/#/kitchen/food/detail?id=";
                // The recipe's imageUrl value is appended as the id query parameter.
                url = url + recipes.get(position).imageUrl;
                CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url(url));
            }
        });
    }

    private void onRecommendClick(View view) {
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/recommend"));
    }

    private void onAllClick(View view) {
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/food/suggest"));
    }

    private void applyTexts() {
        menuTip.setText(R.string.kitchen_cook);
        centerTopTip.setImageResource(R.mipmap.ic_empty_sp);
        centerBottomTip.setText(R.string.sp_tip);
        allButton.setText(R.string.all_tip);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_kitchen_recommendation;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the most recently stored subscription is cancelled here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }




    public void getDataList() {
        // Created now but subscribed only through concatMap, after the filter lets a result pass.
        Observable<ApiResult<String>> ingredientsObservable = KitchenApi.getInstance().getIngredientsRecommendList();
        subscription = KitchenApi.getInstance()
                .getLastRecommendDetails("2")
                .filter(new Func1<ApiResult<String>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<String> stringApiResult) {
                        CookBookBean cookBookBean = GsonUtil.getInstance().toObject(stringApiResult.getData(), CookBookBean.class);

                        if (cookBookBean == null) {
                            setEmptyState(true);
                            // An unparsable result shows the empty state and passes only on a
                            // first pass.
                            boolean request = !reloading;
                            reloading = false;
                            return request;
                        }


                        String menuDescribeStr = cookBookBean.imageUrl;

                        String describeContent = "";
                        if (!TextUtils.isEmpty(menuDescribeStr)) {
                            describeContent = menuDescribeStr;
                            // Descriptions longer than 10 characters keep their first 9 characters
                            // plus "...  ". For example, a 12-character text becomes 9 characters
                            // and the ellipsis. Shorter text keeps all its characters plus two
                            // spaces, and an empty value leaves the line blank.
                            if (menuDescribeStr.length() > 10) {
                                describeContent = describeContent.substring(0, 9) + "...  ";
                            } else {
                                describeContent = describeContent + "  ";
                            }
                        }
                        menuDescribe.setText(describeContent);

                        String results = cookBookBean.createTime;
                        Type type = new TypeToken<List<CookBookBean.ResultsBean>>() {
                        }.getType();
                        // createTime holds a JSON list of ResultsBean, and only the first
                        // element's recipes are shown.
                        List<CookBookBean.ResultsBean> list = GsonUtil.getInstance().toObject(results, type);
                        boolean isEmpty = (list == null || list.size() == 0);

                        if (list != null && list.size() > 0) {
                            List<CookBookBean.ResultsBean.RecipesBean> recipes = list.get(0).recipes;
                            if (recipes != null && recipes.size() > 0) {
                                setEmptyState(false);
                                KitchenCookBookView.this.recipes.clear();
                                // Example: 8 recipes with a max of 6 add the first 6 and then a
                                // blank bean, 7 items in all.
                                if (recipes.size() > KitchenFragment.maxRecipeCount) {
                                    KitchenCookBookView.this.recipes.addAll(recipes.subList(0,KitchenFragment.maxRecipeCount));
                                    KitchenCookBookView.this.recipes.add(new CookBookBean.ResultsBean.RecipesBean());
                                } else {
                                    KitchenCookBookView.this.recipes.addAll(recipes);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                setEmptyState(true);
                            }
                        } else {
                            setEmptyState(true);
                        }
                        Log.i("--食材推荐RxJava--", "call: ---  filter");
                        // Passes only when no result list came back on a first pass. reloading is
                        // cleared in every case, so the next external call starts fresh.
                        boolean request = isEmpty && !reloading;
                        reloading = false;
                        return request;
                    }
                })
                .concatMap(new Func1<ApiResult, Observable<ApiResult<String>>>() {
                    @Override
                    public Observable<ApiResult<String>> call(ApiResult apiResult) {
                        Log.i("--食材推荐RxJava--", "call: ---  concatMap");
                        // The details result is ignored here; the chain continues with the
                        // ingredients request.
                        return ingredientsObservable;
                    }
                })
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> listApiResult) {
                        Log.i("--食材推荐RxJava--", "call: ---  subscribe");
                        // Each ingredients emission starts one repeat pass with reloading set, and
                        // that pass's filter returns false, so at most one extra round happens.
                        reloading = true;
                        getDataList();

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain clears reloading and shows the empty
                        // placeholder.
                        reloading = false;
                        setEmptyState(true);
                        Log.i("--食材推荐RxJava--", "call: ---  Throwable");
                        Logc.error("获取菜谱推荐列表失败 --->" + throwable.toString());
                    }
                });

    }

    private void setEmptyState(boolean empty) {
        allButton.setVisibility(empty ? GONE : VISIBLE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

}
