/*
 * Binds a list handed in at construction to rows of the popup prompt layout, putting each model's
 * icon resource, name and description into the row's three views.
 */
package com.calsalio.photoskin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.photoskin.R;
import com.calsalio.photoskin.bean.PopupPromptModel;

import java.util.ArrayList;
import java.util.List;

/** The explanations in the report's popups: an icon, a name and what it means, one row each. */
public class PopupPromptAdapter extends RecyclerView.Adapter<PopupPromptAdapter.Holder> {
    private final Context context;
    private final List<PopupPromptModel> items;

    public PopupPromptAdapter(Context context, List<PopupPromptModel> items) {
        this.context = context;
        // The given list is kept as it is, and the adapter makes no notify call of its own, so
        // whoever changes that list must tell the adapter; a null list becomes an empty one.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_skin_popup_prompt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PopupPromptModel item = items.get(position);
        // getIconId must name a drawable resource, because setImageResource loads it from the
        // app's resources.
        holder.icon.setImageResource(item.getIconId());
        holder.name.setText(item.getName());
        holder.desc.setText(item.getDesc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the icon, name and description views once, when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_popup_prompt_icon);
            name = view.findViewById(R.id.item_popup_prompt_name);
            desc = view.findViewById(R.id.item_popup_prompt_desc);
        }
    }
}
