/*
 * Binds fruit or tea entries into a row of image cards whose outer margins depend on list
 * position. itemType, set in the constructor, picks the icon shape and size and the detail page a
 * tap opens. A bean with an empty name gets layout type 1 and all others type 0, matching the two
 * layouts handed to the base class. setSpacingDp must run before binding, or every margin stays 0.
 */
package com.calsalio.slznapp.ui.adapter.livingroom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.livingroom.FruitAndTeaBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingRoomMemberSetActivity;

import java.util.List;

public class DayFruitAdapter extends HelperRecyclerViewAdapter<FruitAndTeaBean> {
    /**
     * Start and end spacing in px are filled only by setSpacingDp, and both default to 0.
     */
    private int startMargin;
    private int endMargin;
    private int verticalMargin;
    private int itemType;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FruitAndTeaBean item) {
        bindItem(holder,position,item);
    }

    @Override
    public int checkLayout(FruitAndTeaBean item, int position) {
        return getLayoutType(item,position);
    }

    public DayFruitAdapter(List<FruitAndTeaBean> items, Context context,int itemType) {
        super(items, context, R.layout.item_living_fruit,R.layout.layout_select_member);
        this.itemType = itemType;
    }

    /**
     * Converts both dp values and a fixed 4dp vertical gap to px for later binds.
     */
    public void setSpacingDp(int startDpMargin,int endDpMargin){
        startMargin = DensityUtils.dip2px(mContext,startDpMargin);
        endMargin = DensityUtils.dip2px(mContext,endDpMargin);
        verticalMargin = DensityUtils.dip2px(mContext,4);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, final FruitAndTeaBean item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first item gets startMargin on its left and the last gets it on its right, while
        // inner gaps use endMargin. With startMargin 48 and endMargin 12, two neighbours are 24 px
        // apart. A one-item list takes the first branch.
        if (position == 0){
            layoutParams.setMargins(startMargin,verticalMargin,endMargin,verticalMargin);
        }else if (position == getItemCount() - 1){
            layoutParams.setMargins(endMargin,verticalMargin,startMargin,verticalMargin);
        }else {
            layoutParams.setMargins(endMargin,verticalMargin,endMargin,verticalMargin);
        }

        holder.itemView.setLayoutParams(layoutParams);
        SimpleDraweeView sdvFruit = holder.getView(R.id.iv_menu_icon);
        // The icon is looked up by id and skipped when null, so a layout without it binds only
        // text and clicks.
        if (sdvFruit!=null){
            ViewGroup.LayoutParams simpleParams = sdvFruit.getLayoutParams();
            RoundingParams roundingParams = new RoundingParams();
            // Type 10003 gets an 80dp circle and every other type a 96dp square-cornered image.
            if (itemType == 10003){
                roundingParams.setRoundAsCircle(true);
                simpleParams.width = simpleParams.height = DensityUtils.dip2px(mContext,80);
            }else {
                roundingParams.setRoundAsCircle(false);
                simpleParams.width = simpleParams.height = DensityUtils.dip2px(mContext,96);
            }
            sdvFruit.getHierarchy().setRoundingParams(roundingParams);
            // Without an image URL, a recycled view keeps its earlier picture.
            if (!TextUtils.isEmpty(item.image)){
                sdvFruit.setImageURI(Uri.parse(item.image));
            }
            sdvFruit.setLayoutParams(simpleParams);
        }
        holder.setText(R.id.iv_menu_name,item.description);
        holder.itemView.setOnClickListener(v -> openDetail(item,v));

        // The member-setup click is attached on every bind, whichever layout the holder uses.
        holder.setOnClickListener(R.id.con_add_member, v -> openMemberSet(v));
    }
    /**
     * The bean's name is sent as the id query. Types other than 10002 and 10003 open nothing.
     */
    private void openDetail(FruitAndTeaBean item,View v){
        if (itemType == 10002){
            //点击打开茶叶详情
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/tea/detail?id=" + item.name));
        }else if (itemType == 10003){
            //点击打开水果详情
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/fruit/detail?id=" + item.name));
        }
    }

    private void openMemberSet(View v){
        //设置成员
        LivingRoomMemberSetActivity.start(mContext,null, itemType);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either name gives type 1.
     */
    public int getLayoutType(FruitAndTeaBean bean, int position){
        if (TextUtils.isEmpty(bean.name)){
            return 1;
        }
        return 0;
    }
}
