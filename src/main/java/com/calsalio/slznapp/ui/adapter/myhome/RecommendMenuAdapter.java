/*
 * Binds a row of recipe cards plus one trailing cell at the last position, which gets margins but
 * no recipe content. setItemMargins converts dp values to pixels once, and bindRecipeItem applies
 * them so the first and last cells get the outer edge margin. Cover images are not loaded from the
 * recipe's image string directly. loadCover hands that string to the Tencent SDK service, and the
 * URL that comes back in onNext is set on the view.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.library.tencent.ITencentSDK;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sdk.HService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.RecipesBean;

import rx.Subscriber;

public class RecommendMenuAdapter extends HelperRecyclerViewAdapter {

    /**
     * Looked up once from HService in the constructor and used by loadCover for every cover.
     */
    private ITencentSDK tencentSdk;

    /**
     * These pixel values are all zero until setItemMargins is called, so it should be called
     * before the first bind.
     */
    private int edgeMargin;
    private int itemSpacing;
    private int verticalMargin;

    public RecommendMenuAdapter(Context context) {
        super(context, R.layout.item_recommend_menu, R.layout.view_whole_scene);

        tencentSdk = HService.getService(ITencentSDK.class);
    }

    public void setItemMargins(int edgeMagin, int itemSpacing) {
        // For example, at density 2, setItemMargins(16, 6) gives an edgeMargin of 32 px, an
        // itemSpacing of 12 px and a verticalMargin of 8 px.
        this.edgeMargin = DensityUtils.dip2px(mContext, edgeMagin);
        this.itemSpacing = DensityUtils.dip2px(mContext, itemSpacing);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindRecipeItem(helper, position, (RecipesBean) item);
    }

    @Override
    public int checkLayout(Object item, int pos) {
        return resolveLayoutType((RecipesBean) item, pos);
    }

    protected void bindRecipeItem(HelperRecyclerViewHolder helper,
                                  int position, final RecipesBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // The outer edge margin goes on the first cell's left and the last cell's right; every
        // other side gets itemSpacing. A list of one item takes the first branch.
        if (position == 0) {
            params.setMargins(edgeMargin, verticalMargin, itemSpacing, verticalMargin);
        } else if (position == getItemCount() - 1) {
            params.setMargins(itemSpacing, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemSpacing, verticalMargin, itemSpacing, verticalMargin);
        }
        helper.itemView.setLayoutParams(params);

        // The last cell gets no recipe content, matching the layout type 1 that resolveLayoutType
        // gives it.
        if (position != getItemCount() - 1) {
            TextView tvMenuLabel = (TextView) helper.getView(R.id.tv_menu_label);
            if (item.getTags() != null && item.getTags().size() > 0) {
                tvMenuLabel.setVisibility(View.VISIBLE);
                // Only the first tag is shown, prefixed with '#'.
                tvMenuLabel.setText("#" + item.getTags().get(0));
            } else {
                tvMenuLabel.setVisibility(View.GONE);
            }

            // With an empty name the previous text stays.
            if (!TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.tv_menu_name, item.getName());
            }
            SimpleDraweeView sdvbgIcon = (SimpleDraweeView) helper.getView(R.id.sdv_menu_icon);
            // With an empty image string nothing is fetched, so a recycled view keeps its previous
            // cover.
            if (!TextUtils.isEmpty(item.getImage())) {
                loadCover(sdvbgIcon, item.getImage());
            }
        }
    }

    public void loadCover(final SimpleDraweeView cover, String url) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logc.log("downloadUrlError=" + e);
            }

            @Override
            public void onNext(Object o) {
                // onNext must carry a String; any other type throws ClassCastException here.
                String downloadUrl = (String) o;
                setCoverUrl(downloadUrl);
            }

            public void setCoverUrl(String downloadUrl) {
                Logc.log("downloadUrl=" + downloadUrl);
                cover.setImageURI(Uri.parse(downloadUrl));
            }
        };
        // The fetch is asynchronous: the cover is set in onNext when the SDK delivers a URL, and
        // errors are only logged.
        tencentSdk.fetchData(mContext, url, subscriber);
    }

    public int resolveLayoutType(RecipesBean recipesBean, int pos) {
        // Type 1 depends on position alone: only the last position gets it, whatever the recipe
        // is.
        if (pos == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
}
