/*
 * Lists the user's scenes on the home page and starts a scene when its card is tapped. setScenes
 * copies the given list, treating null as empty. A scene whose user scene type is -1 gets the
 * empty-state layout instead of a card. onCreateViewHolder picks the layout by view type, and
 * onBindViewHolder tells the two holder classes apart with instanceof, binding through view
 * binding on the holder's item view.
 */
package com.calsalio.slznapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.SceneApi;
import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.databinding.ItemSceneOnHomePageBinding;
import com.calsalio.slznapp.databinding.ItemSceneOnHomePageEmptyBinding;

import java.util.ArrayList;
import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * User scene type that marks a placeholder entry drawn with the empty layout.
     */
    private static final int SCENE_TYPE_EMPTY = -1;
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private final List<SceneBean> scenes = new ArrayList<>();

    public void setScenes(List<SceneBean> scenes) {
        this.scenes.clear();
        if (scenes != null) {
            this.scenes.addAll(scenes);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @Override
    public int getItemViewType(int position) {
        SceneBean scene = scenes.get(position);
        if (scene.getUserSceneType() == SCENE_TYPE_EMPTY) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyVH) {
            ItemSceneOnHomePageEmptyBinding.bind(holder.itemView);
        } else if (holder instanceof VH) {
            // Reads the scene at the holder's absolute adapter position rather than at the
            // position argument.
            SceneBean scene = scenes.get(holder.getAbsoluteAdapterPosition());
            ItemSceneOnHomePageBinding bi = ItemSceneOnHomePageBinding.bind(holder.itemView);
            bi.name.setText(scene.getSceneName());
            Logc.debug("Setting icon " + scene.getPictureUrl());
            // The picture URL string is passed straight to setImageURI.
            bi.logo.setImageURI(scene.getPictureUrl());

            // Each tap builds a new SceneApi and subscribes to startScene. An ok result shows the
            // success toast, while a non-ok result or an error shows the failure toast.
            bi.getRoot().setOnClickListener(v -> new SceneApi().startScene(scene.getUserSceneId()).subscribe(result -> {
                if (result.isOk()) {
                    Logc.debug("Start scene ok " + scene.getUserSceneId());
                    Toast.makeText(v.getContext(), R.string.open_my_scene_success, Toast.LENGTH_SHORT).show();
                } else {
                    Logc.debug("Start scene failed: " + scene.getUserSceneId() + ", " + result);
                    Toast.makeText(v.getContext(), R.string.execution_failed, Toast.LENGTH_SHORT).show();
                }
            }, throwable -> {
                Logc.debug("Start scene failed: " + scene.getUserSceneId() + ", " + throwable);
                Toast.makeText(v.getContext(), R.string.execution_failed, Toast.LENGTH_SHORT).show();
            }));
        } else {
            Logc.error("ERROR: unknown holder type: " + holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return new EmptyVH(ItemSceneOnHomePageEmptyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
        } else {
            return new VH(ItemSceneOnHomePageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
        }
    }

    public void reset() {
    }

    /**
     * Holder for the empty-state layout; binding reads nothing from it.
     */
    public static class EmptyVH extends RecyclerView.ViewHolder {

        public EmptyVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }

}
