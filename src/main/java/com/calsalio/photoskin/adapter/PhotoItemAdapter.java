/*
 * A RecyclerView adapter over a copied PhotoItem list and a fixed array of drawable ids, matched
 * to rows by position. Binding prefers the item's URL, falls back to the icon at the row's index,
 * and always sets the caption.
 */
package com.calsalio.photoskin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.photoskin.R;
import com.calsalio.photoskin.bean.BaseAnalysisReportModel.PhotoItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The report's photos of one finding, each with its caption; an item without a photo address shows the icon
 * given for its position, when there is one.
 */
public class PhotoItemAdapter extends RecyclerView.Adapter<PhotoItemAdapter.Holder> {
    private final Context context;
    private final int[] icons;
    private final List<PhotoItem> items = new ArrayList<>();

    public PhotoItemAdapter(Context context, int[] icons) {
        this.context = context;
        // A null array becomes an empty one, so the bounds check in binding needs no null test; a
        // non-null array is kept as the same array.
        this.icons = icons == null ? new int[0] : icons;
    }

    /** Replaces the items with these. */
    public void setListAll(List<PhotoItem> list) {
        // A null list empties the adapter; the caller's list is copied, so changes made to it
        // later need another setListAll.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_skin_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PhotoItem item = items.get(position);
        if (!TextUtils.isEmpty(item.getUrl())) {
            holder.image.setImageURI(Uri.parse(item.getUrl()));
        } else if (position < icons.length) {
            holder.image.setActualImageResource(icons[position]);
        }
        holder.text.setText(item.getDesc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView text;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.item_photo_skin_image);
            text = view.findViewById(R.id.item_photo_skin_text);
        }
    }
}
