/*
 * Lays out the devices of a recommended scene as fixed-width cells, five per row. The constructor
 * stores the display metrics. HelperBindData works out the cell width from the screen width and
 * applies it to the cell and to a square icon. It then loads the device picture and sets the
 * device type name.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

public class ScreenDeviceAdapter extends HelperRecyclerViewAdapter<RecommendSceneDetailBean.SceneDeviceVOBean> {
    private DisplayMetrics displayMetrics;
    private Context context;

    public ScreenDeviceAdapter(List<RecommendSceneDetailBean.SceneDeviceVOBean> data, Context context) {
        super(data, context, R.layout.item_screen_device);
        displayMetrics = context.getResources().getDisplayMetrics();

        this.context = context;

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RecommendSceneDetailBean.SceneDeviceVOBean itemData) {
        RelativeLayout rlRoot = (RelativeLayout) viewHolder.getView(R.id.rl_root);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Five cells with 20dp side margins and four 15dp gaps. Example: 1080px wide, 20dp=60px
        // and 15dp=45px gives (1080 - 120 - 180) / 5 = 156px, with the remainder dropped.
        int width = (displayMetrics.widthPixels - DensityUtils.dp2px(context, 20)*2 - DensityUtils.dp2px(context, 15)*4) / 5;
        layoutParams.width = width;
        // Each cell carries its own 15dp right gap and 17dp bottom gap, matching the four gaps
        // counted in the width.
        layoutParams.rightMargin = DensityUtils.dp2px(context, 15);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 17);
        rlRoot.setLayoutParams(layoutParams);


        SimpleDraweeView device_icon = (SimpleDraweeView)viewHolder.getView(R.id.iv_device_icon);
        // The icon is made square at the cell width, so its height follows the screen size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width=width;
        lp.height=width;
        device_icon.setLayoutParams(lp);


        // An empty or null URL clears the image, so a recycled row does not keep its previous one.
        if (!TextUtils.isEmpty(itemData.getPictureUrl())){
            device_icon.setImageURI(Uri.parse(itemData.getPictureUrl()));
        } else {
            device_icon.setImageURI((Uri) null);
        }
        viewHolder.setText(R.id.tv_device_name,itemData.getDeviceTypeName());

    }

}
