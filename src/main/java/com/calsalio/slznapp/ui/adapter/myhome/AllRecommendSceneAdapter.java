/*
 * Shows recommended scenes in a grouped two-column grid. Each ExpandableGroup gives a header title
 * and a list of NewRecommendSceneBean children, and each child card shows the scene's image and
 * name. Card width, height and side margins are worked out as in the user's own scene grid. There
 * are no click handlers and no state.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.model.NewRecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.ExpandableGroup;

import java.util.List;

public class AllRecommendSceneAdapter extends GroupedRecyclerViewAdapter {

    private int                  margin;
    private DisplayMetrics       displayMetrics;
    /**
     * Every element of list must be an ExpandableGroup, because each binding casts to that type.
     * margin is 9 dp in pixels.
     */
    public AllRecommendSceneAdapter(Context context, List list) {
        super(context, list);
        displayMetrics = context.getResources().getDisplayMetrics();
        this.margin = DensityUtils.dip2px(context, 9);
    }


    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child list must be non-null here, because its size is read without a check.
        return ((ExpandableGroup)getGroup(groupPosition)).getChildren().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // A group with a null or empty child list gets no header, so it takes no rows.
        return ((ExpandableGroup)getGroup(groupPosition)).getChildren() != null && ((ExpandableGroup)getGroup(groupPosition)).getChildren().size() > 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Footers are off for every group, which matches getFooterLayout returning 0 and
        // bindFooter doing nothing.
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_my_scene_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_recommend_scene_child;
    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object groupItem) {
        bindHeader(holder, groupPosition, (ExpandableGroup)groupItem);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object groupItem) {
        bindFooter(holder, groupPosition, (ExpandableGroup)groupItem);
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object childItem) {
        // childItem is cast to the group, and bindChild picks the scene from getChildren by
        // childPosition.
        bindChild(holder, groupPosition, childPosition, (ExpandableGroup)childItem);
    }

    public void bindHeader(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup bean) {
        holder.setText(R.id.tv_scene_head,  bean.getHeader());
    }

    public void bindFooter(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup bean) {

    }

    public void bindChild(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, ExpandableGroup bean) {
        // Even positions form the left column and odd ones the right, so the 9 dp margin lands on
        // the outer side of each card.
        int columnPosition = childPosition % 2;

        RelativeLayout relContainer = (RelativeLayout) holder.getView(R.id.rel_container);
        //计算item  宽高

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final int itemWidth = (displayMetrics.widthPixels - DensityUtils.dp2px(mContext, 18)) / 2;
        // Example: 1080 px wide at density 3 gives 18 dp = 54 px, so the width is (1080 - 54) / 2
        // = 513. The height is 513 * 113 = 57969, then 57969 / 149 = 389, because the multiplication runs first.
        final int itemHeight = itemWidth * 113 / 149;
        layoutParams.width = itemWidth;
        layoutParams.leftMargin = columnPosition == 0  ? margin : 0;
        layoutParams.rightMargin = columnPosition == 0  ? 0 : margin;
        relContainer.setLayoutParams(layoutParams);

        SimpleDraweeView sdvSceneSkin = (SimpleDraweeView)holder.getView(R.id.sdv_scene_skin);

        // The image gets LinearLayout params sized to the full card width and the 113:149 height,
        // while the container above uses RelativeLayout params.
        LinearLayout.LayoutParams animParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        animParmas.width = itemWidth;
        animParmas.height = itemHeight;
        sdvSceneSkin.setLayoutParams(animParmas);



        // The cast assumes every child is a NewRecommendSceneBean. A null entry returns after
        // sizing, leaving the image and name unset.
        NewRecommendSceneBean item = (NewRecommendSceneBean)bean.getChildren().get(childPosition);
        if (item == null) {
            return;
        }

        //加载场景皮肤
        sdvSceneSkin.setImageURI(Uri.parse("" + item.getSceneIcon()));

        //设置场景名字
        holder.setText(R.id.tv_scene_name, item.getSceneName());

    }

}
