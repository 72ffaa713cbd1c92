/*
 * Shows recommended recipes from the latest recommendation record as a horizontal list under a
 * category label, and opens H5 pages for items, the "all" button and the empty card. getDataList
 * reads the last recommendation details. The filter parses them and updates the UI itself. Only
 * when the record has no group does the chain go on to the recommend-list request, and that
 * request's result triggers one more getDataList. The reloading flag is shared between these
 * passes, so an empty record leads to at most one extra request and reload per outside call.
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
import com.calsalio.slznapp.model.kitchen.RecipeRecommendationBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.kitchen.RecipeMenuAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class KitchenRecipeRecommendationView extends BaseView {

    private RecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private List<RecipeRecommendationBean.ResultsBean.RecipesBean> recipes;
    private RecipeMenuAdapter adapter;
    private TextView menuTip, menuDescribe, centerBottomTip, allButton;
    private ImageView centerTopTip;
    /**
     * True only during the reload started by the success subscriber. The next filter pass reads it
     * to block a further request, then resets it to false.
     */
    private boolean reloading;

    public KitchenRecipeRecommendationView(Context context) {
        super(context);
    }

    public KitchenRecipeRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(View rootView) {
        menuTip = findViewById(R.id.tv_menu_tip);
        menuDescribe = findViewById(R.id.tv_menu_describe);
        centerBottomTip = findViewById(R.id.tv_center_bottom_tip);
        recyclerView = findViewById(R.id.rv_list);
        emptyLayout = findViewById(R.id.cv_empty);
        centerTopTip = findViewById(R.id.iv_center_top_tip);
        allButton = (TextView) findViewById(R.id.tv_all);

        // initTexts uses the views just looked up, so it must follow the findViewById calls.
        initTexts();

        recipes = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        adapter = new RecipeMenuAdapter(recipes, mContext);
        adapter.initMargins(20, 5);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        emptyLayout.setOnClickListener(this::onRecommendClick);

        allButton.setOnClickListener(this::onSuggestClick);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, Object o, int position) {
                // Positions at or past the cap can only be the blank bean added when results were
                // trimmed, so they open the suggestion page, as the "all" button does.
                if (position >= KitchenFragment.maxRecipeCount) {
                    onSuggestClick(mView);
                    return;
                }
                // The detail page id is taken from the recipe's imageUrl field.
                String url = HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/recipe/detail?id=" + recipes.get(position).imageUrl);
                CommonH5Activity.start(mContext, url);
            }
        });
    }


    private void onRecommendClick(View view) {
        CommonH5Activity.start(mContext,
                HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/recipe/recommend"));
    }

    private void onSuggestClick(View view) {
        CommonH5Activity.start(mContext,
                HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/recipe/suggest"));
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_kitchen_recommendation;
    }

    private void initTexts() {
        menuTip.setText(R.string.kitchen_recommendation);
        centerTopTip.setImageResource(R.mipmap.ic_empty_caipu);
        centerBottomTip.setText(R.string.cp_tip);
        allButton.setText(R.string.all_tip_1);
    }

    public void getDataList() {
        // Built on every call. The concatMap below switches to it only after the filter lets an
        // item through.
        Observable<ApiResult<String>> upstream2 = KitchenApi.getInstance().getRecipeRecommendList();

        // Only an empty recommendation passes the filter; it then requests a new recommendation and reloads
        Observable<ApiResult<String>> upstream3 = KitchenApi.getInstance().getLastRecommendDetails("1")
                .filter((Func1<ApiResult<String>, Boolean>) req -> {

                    RecipeRecommendationBean recipeRecommendationBean =
                            GsonUtil.getInstance().toObject(req.getData(), RecipeRecommendationBean.class);
                    // A record that parses to null shows the empty state. It then requests a fresh
                    // recommendation, unless this pass is already the reload.
                    if (recipeRecommendationBean == null) {
                        setEmptyState(true);
                        boolean request = !reloading;
                        reloading = false;
                        return request;
                    }
                    String recommendDetails = recipeRecommendationBean.recommendDetails;
                    Type typeToken = new TypeToken<List<RecipeRecommendationBean.ResultsBean>>() {
                    }.getType();
                    List<RecipeRecommendationBean.ResultsBean> resultBeans =
                            (List<RecipeRecommendationBean.ResultsBean>) GsonUtil.getInstance().toObject(recommendDetails, typeToken);
                    // True means there is no group. It is worked out before the UI changes, and it
                    // decides whether a new recommendation is requested.
                    boolean filter = resultBeans == null || resultBeans.size() == 0;
                    if (resultBeans != null && resultBeans.size() > 0) {
                        // Starts empty, so a group without a category clears the previous label.
                        String text = "";
                        if (!TextUtils.isEmpty(resultBeans.get(0).category)) {
                            // Categories over 10 characters are cut to their first 9 plus "...". A
                            // 12-character name shows 9 characters and the ellipsis, while one of
                            // exactly 10 is shown whole. Both keep two trailing spaces.
                            if (resultBeans.get(0).category.length() > 10) {
                                text = resultBeans.get(0).category.substring(0, 9) + "...  ";
                            } else {
                                text = resultBeans.get(0).category + "  ";
                            }
                        }
                        menuDescribe.setText(text);

                        List<RecipeRecommendationBean.ResultsBean.RecipesBean> temp = resultBeans.get(0).recipes;
                        if (temp != null && temp.size() > 0) {
                            setEmptyState(false);
                            recipes.clear();
                            // Past the cap, a blank bean is appended as the last item, and the
                            // item listener treats it as the suggestion entry. At or under the
                            // cap, no blank is added.
                            if (temp.size() > KitchenFragment.maxRecipeCount) {
                                recipes.addAll(temp.subList(0, KitchenFragment.maxRecipeCount));
                                RecipeRecommendationBean.ResultsBean.RecipesBean bean = new RecipeRecommendationBean.ResultsBean.RecipesBean();
                                recipes.add(bean);
                            } else {
                                recipes.addAll(temp);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // A first group without recipes shows the empty state. Because the
                            // group exists, filter stays false and no new recommendation is
                            // requested.
                            setEmptyState(true);
                        }
                    } else {
                        setEmptyState(true);
                    }
                    Log.i("--RxJava---", "call: ---  filter");
                    // Trace: on the first call reloading is false, so an empty record returns
                    // true, the recommend list is fetched, and the subscriber sets reloading and
                    // calls getDataList. On that second pass an empty record still gives filter
                    // true, but request is false, which ends the loop. reloading goes back to
                    // false either way.
                    boolean request = filter && !reloading;
                    reloading = false;
                    return request;
                })
                .concatMap(new Func1<ApiResult<String>, Observable<ApiResult<String>>>() {
                    @Override
                    public Observable<ApiResult<String>> call(ApiResult<String> req) {
                        Log.i("--RxJava---", "call: ---  concatMap");
                        // Ignores req and switches to the recommend-list request. Its emission is
                        // what reaches the subscriber.
                        return upstream2;
                    }
                });

        upstream3.subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                // Set before the recursive call so the next filter pass knows it is the reload.
                reloading = true;
                getDataList();
                Log.i("--RxJava---", "call: ---  subscribe");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i("--RxJava---", "call: ---  Throwable");
                // Cleared on error so a later getDataList can request again.
                reloading = false;

                setEmptyState(true);
                Logc.info("获取菜谱推荐列表失败 --->" + throwable.toString());
            }
        });
    }

    /**
     * The "all" button is hidden along with the list, leaving the empty card as the tap target.
     */
    private void setEmptyState(boolean isEmpty) {
        allButton.setVisibility(isEmpty ? GONE : VISIBLE);
        recyclerView.setVisibility(isEmpty ? GONE : VISIBLE);
        emptyLayout.setVisibility(isEmpty ? VISIBLE : GONE);
    }
}
