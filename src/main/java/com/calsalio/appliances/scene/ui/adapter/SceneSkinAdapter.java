/*
 * Shows scene skins as rows built from two inputs. The constructor takes an array of icon resource
 * ids indexed by position, and the list data holds one Integer per row, where 1 marks the selected
 * skin. HelperBindData loads the icon for the position and swaps the check mark image.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SceneSkinAdapter extends HelperRecyclerViewAdapter<Integer> {
    /**
     * Read by position, so it must be at least as long as the data list.
     */
    private int[] mSkinIconList;

    public SceneSkinAdapter(Context cxt, int[] skinIconList) {
        super(cxt, R.layout.item_scene_skin);
        mSkinIconList = skinIconList;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Integer itemData) {
        // An id of -1 means no icon. The image is then cleared, so a recycled row shows no
        // picture.
        if (mSkinIconList[position] != -1) {
            ((SimpleDraweeView) viewHolder.getView(R.id.sdv_scene_skin)).setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(mSkinIconList[position]))
                    .build());
        } else {
            ((SimpleDraweeView) viewHolder.getView(R.id.sdv_scene_skin)).setImageURI((Uri) null);
        }

        // Only the value 1 shows the selected mark, and every other value shows the normal one.
        viewHolder.setImageResource(R.id.iv_skin_check, itemData == 1 ? R.mipmap.ic_skin_selected : R.mipmap.ic_skin_normal);
    }


}
