/*
 * Lists atmosphere entries in a single item layout, loading each entry's background image URL into
 * a SimpleDraweeView.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.vestibule.AtmosphereBean;

public class AtmosphereAdapter extends HelperRecyclerViewAdapter {
    public AtmosphereAdapter(Context context) {
        super(context, R.layout.item_atmosphere);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        // Every item must be an AtmosphereBean, or the cast throws.
        bindAtmosphere(viewHolder, position,   (AtmosphereBean)item);
    }

    protected void bindAtmosphere(HelperRecyclerViewHolder viewHolder, int position, AtmosphereBean item) {
        SimpleDraweeView sdvAtmosphere = (SimpleDraweeView) viewHolder.getView(R.id.sdv_atmosphere);
        // The URL string goes straight to setImageURI, without the Uri.parse step the scene
        // adapters use.
        sdvAtmosphere.setImageURI(item.getBackGroudUrl());
    }
}
