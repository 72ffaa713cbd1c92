/*
 * Shows the user's scenes, filtered by `sceneType`, in a pull-to-refresh list where each row can
 * be started, switched on or off, opened in a bundled H5 page or deleted after confirmation.
 * Scenes come from an activity-shared `SceneModel`, both through its LiveData and through
 * `fetchUserScenes` callbacks. Every path ends in `displayScenes`, which filters the list, hands
 * it to the adapter and shows or hides the empty layout. The adapter draws each row from the
 * scene's first rule only. Server calls go through `SceneApi` with separate success and error
 * callbacks.
 */
package com.calsalio.slznapp.fragment.scenario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.SceneApi;
import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.databinding.FragmentScenarioManualBinding;
import com.calsalio.slznapp.databinding.ItemManualSceneBinding;
import com.calsalio.slznapp.model.SceneModel;

import java.util.List;

public class ScenarioListFragment extends Fragment {

    /**
     * Set in `onCreateView` before `initViews`; every display and refresh callback reads it.
     */
    private FragmentScenarioManualBinding binding;
    private SceneModel sceneModel;
    private SceneAdapter2 adapter;
    // 传给 SceneModel.filterScenesByType 的场景类型，子类可修改
    protected int sceneType = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logc.debug("onCreate ManualScenarioFragment");
        // Scoped to the activity, so every fragment of this activity that asks for `SceneModel`
        // gets the same instance.
        sceneModel = new ViewModelProvider(requireActivity()).get(SceneModel.class);
        binding = FragmentScenarioManualBinding.inflate(inflater);

        // Needs `binding` and `sceneModel` assigned first, because it reads both.
        initViews();
        return binding.getRoot();
    }

    private void initViews() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed;
        // every LiveData update re-renders through `displayScenes`.
        sceneModel.getUserSceneLiveData().observe(getViewLifecycleOwner(), this::onScenesChanged);
        // Initial fetch; failures are dropped and leave the list as it is.
        sceneModel.fetchUserScenes(this::displayScenes, t -> {});

        binding.sceneList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        // Starts with a null list, so `getItemCount` reports 0 until `setScenes` is called.
        adapter = new SceneAdapter2(null);
        binding.sceneList.setAdapter(adapter);

        // Pull-to-refresh goes through `loadScenes`, whose success and error callbacks both end
        // the refresh animation.
        binding.scrollContainer.setOnRefreshListener(this::onRefresh);

        binding.actionButton.setOnClickListener(this::openAddScene);
        binding.addIcon.setOnClickListener(this::openEmptyAddScene);
    }

    private void onRefresh(PullToRefreshBase refreshView) {
        loadScenes();
    }

    private void onScenesChanged(List scenes) {
        Logc.debug("observer is called");
        displayScenes(scenes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, for example after returning from a `CommonH5Activity`
        // page, so the list reflects the server.
        sceneModel.fetchUserScenes(this::displayScenes, t -> {});
    }

    private void openAddScene(View view) {
        // Opens the add-scene route inside the HTML bundled in the app's assets.
        final String url = "file:///android_asset/scene/index.html#/addScene/0";
        CommonH5Activity.start(requireActivity(), url);
    }

    private void openEmptyAddScene(View view) {
        final String url = "file:///android_asset/scene/index.html#/addScene/0";
        CommonH5Activity.start(requireActivity(), url);
    }

    /**
     * The filtered list becomes the adapter's own list, which `onDeleteSceneResult` later edits in
     * place. A null or empty result after filtering shows `noDeviceLayout`.
     */
    private void displayScenes(List<SceneBean> scenes) {
        scenes = SceneModel.filterScenesByType(scenes, sceneType);
        adapter.setScenes(scenes);
        if (scenes != null && scenes.size() > 0) {
            binding.noDeviceLayout.setVisibility(View.GONE);
        }
        else {
            binding.noDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadScenes() {
        // Unlike the other fetches, both callbacks here end the pull-to-refresh state.
        sceneModel.fetchUserScenes(this::onScenesLoaded, this::onLoadError);
    }
    private void onScenesLoaded(List scenes) {
        binding.scrollContainer.onRefreshComplete();
        displayScenes(scenes);
    }

    /**
     * Only ends the refresh; the list keeps whatever it showed before.
     */
    private void onLoadError(Throwable e) {
        Logc.error("ERROR! Failed to get scene list: " + e);
        binding.scrollContainer.onRefreshComplete();
    }



    /**
     * A `true` Boolean tag marks a change made by code. Any other tag means the user flipped the
     * switch, and `isChecked` chooses between starting and stopping the scene on the server.
     */
    private void onSceneToggled(final ItemManualSceneBinding viewBinding, final SceneBean scene, CompoundButton button, boolean isChecked) {
        if (viewBinding.state.getTag() instanceof Boolean && (boolean) viewBinding.state.getTag()) {
            // 主动设置组件的状态，不会触发事件，所以，查询状态时，设置正确状态，但是设置tag标记
            // 收到事件时，判断tag是否存在，是则直接返回
            viewBinding.state.setTag(false);
            return;
        }

        (isChecked ? new SceneApi().startScene(scene.getUserSceneId())
                : new SceneApi().stopScene(scene.getUserSceneId(), null))
                .subscribe(res -> {onToggleResult(isChecked, viewBinding, button, res);}, err -> {onToggleError(viewBinding, button, isChecked, err);});
    }

    private void onToggleError(final ItemManualSceneBinding viewBinding, CompoundButton button, boolean isChecked, Throwable err) {
            // The tag must be set before `setChecked`. Changing the state calls the listener, and
            // `onSceneToggled` then only clears the tag instead of sending the opposite request.
            viewBinding.state.setTag(true);
            // 呈现之前的状态
            button.setChecked(!isChecked);
            Toast.makeText(requireActivity(),
                    R.string.execution_failed, Toast.LENGTH_SHORT)
                    .show();
    }

    private void onToggleResult(boolean isChecked, final ItemManualSceneBinding viewBinding, CompoundButton button, com.calsalio.basic.model.ApiResult res) {
        // On success the switch stays where the user put it. On a non-OK response the switch is
        // reverted exactly as in `onToggleError`. Example: the user turns a scene on and the
        // server refuses, so the tag is set, `setChecked(false)` fires the listener, which clears
        // the tag and returns.
        if (res.isOk()) {
            // 不主动刷新，让用户操作之后就真实地反映开关的状态
            Toast.makeText(requireActivity(),
                    isChecked ? R.string.open_my_scene_success : R.string.close_my_scene_success,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        else {
            viewBinding.state.setTag(true);
            button.setChecked(!isChecked);
            Toast.makeText(requireActivity(),
                    R.string.execution_failed,
                        Toast.LENGTH_SHORT)
                        .show();
        }
    }

    /**
     * Returns true only if every given view is non-null and GONE. The first view that is null or
     * not GONE returns false, and an empty argument list returns true.
     */
    private boolean allViewsGone(@NonNull View ... views) {
        for (View i : views) {
            if (i == null || i.getVisibility() != View.GONE) {
                Logc.error("Null view!");
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether an image was set, and `showActionImage` uses that to show or hide the view.
     * Type 1 uses the remote picture URL when there is one, type 5 uses a fixed drawable, and any
     * other type returns false.
     */
    private boolean loadActionImage(@NonNull SimpleDraweeView view, @NonNull SceneBean.UserAction action) {
        switch (action.getUserActionsType()) {
            default:
                Logc.error("ERROR: unknown action type " + action.getUserActionsType());
                return false;
            case 1:
                if (action.getPictureUrl() != null) {
                    view.setImageURI(action.getPictureUrl());
                    return true;
                }
                else {
                    return false;
                }
            case 5:
                view.setImageResource(R.drawable.scene_action_notify);
                return true;
        }
    }

    /**
     * Types 1 and 9 use the remote picture and return false without one. Type 2 looks up an icon
     * by condition name and falls back to the location drawable when `getConditionIcon` returns 0,
     * so it always returns true. Types 3, 6, 4 and 8 map to fixed drawables.
     */
    private boolean loadConditionImage(@NonNull SimpleDraweeView view, @NonNull SceneBean.UserConditionInstance conditionInstance) {
        switch (conditionInstance.getConditionTypeId()) {
            default:
                Logc.error("ERROR: unknown condition type " + conditionInstance.getConditionTypeId());
                return false;
            case 1:
            case 9:
                if (conditionInstance.getPictureUrl() != null) {
                    view.setImageURI(conditionInstance.getPictureUrl());
                    return true;
                }
                else {
                    return false;
                }
            case 2:
                // The condition name must be non-null, because `SceneUtils` switches on it and a
                // switch on a null String throws.
                int res = SceneUtils.getConditionIcon(conditionInstance.getConditionName());
                if (res > 0) {
                    view.setImageResource(res);
                    return true;
                }
                else {
                    view.setImageResource(R.drawable.scene_condition_location);
                    return true;
                }
            case 3:
            case 6:
                view.setImageResource(R.drawable.scene_timer);
                return true;
            case 4:
                view.setImageResource(R.drawable.scene_manual);
                return true;
            case 8:
                view.setImageResource(R.drawable.scene_condition_location);
                return true;

        }
    }

    private void showActionImage(@NonNull SimpleDraweeView view, @NonNull SceneBean.UserAction action) {
        if (loadActionImage(view, action)) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    private void showConditionImage(@NonNull SimpleDraweeView view, @NonNull SceneBean.UserConditionInstance conditionInstance) {
        if (loadConditionImage(view, conditionInstance)) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the very list object passed to `setScenes` or the constructor, and removes from it in
     * place after a successful delete.
     */
    private class SceneAdapter2 extends RecyclerView.Adapter<SceneViewHolder> {
        private List<SceneBean> scenes;

        public SceneAdapter2(List<SceneBean> scenes) {
            this.scenes = scenes;
        }

        @NonNull
        @Override
        public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // `attachToParent` is false because `RecyclerView` attaches the item view itself.
            ItemManualSceneBinding viewBinding = ItemManualSceneBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SceneViewHolder(viewBinding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull final SceneViewHolder holder, int position) {
            // Binds the recycled item view again on every bind. The lambdas below capture this
            // binding and this scene.
            final ItemManualSceneBinding viewBinding = ItemManualSceneBinding.bind(holder.itemView);
            final SceneBean scene = scenes.get(holder.getAbsoluteAdapterPosition());

            viewBinding.name.setText(scene.getSceneName());

            final View[] images = {viewBinding.icCondition0, viewBinding.icCondition1, viewBinding.icCondition2,
                    viewBinding.device0, viewBinding.device1, viewBinding.device2, viewBinding.device3, viewBinding.device4, viewBinding.device5};
            // Holders are recycled, so every icon and marker is reset here before only the ones
            // this scene needs are shown again.
            for (View i : images) {
                i.setVisibility(View.GONE);
            }
            viewBinding.conditionMore.setVisibility(View.GONE);
            viewBinding.deviceMore.setVisibility(View.GONE);
            viewBinding.icLeftArrow.setVisibility(View.VISIBLE);

            // The old listener is removed before the stored state is applied, so restoring a
            // recycled row does not call `onSceneToggled` or send a request. Running status 1
            // shows as checked.
            viewBinding.state.setOnCheckedChangeListener(null);
            viewBinding.state.setChecked((scene.getRunStatus()) == 1);
            viewBinding.state.setOnCheckedChangeListener((v, b) -> {onSceneToggled(viewBinding, scene, v, b);});

            // The long press returns true, so the click listener set on the same root does not
            // also run.
            viewBinding.getRoot().setOnLongClickListener(view -> onSceneLongClick(scene, holder, view));
            viewBinding.start.setOnClickListener(view -> startScene(scene, view));
            viewBinding.getRoot().setOnClickListener(view -> openSceneDetail(scene, view));

            // 只针对第一条规则进行展示
            final SceneBean.UserRule sceneRule;
            final List<SceneBean.UserAction> actions;
            // A scene with a null or empty rule list gets a null rule, and then no condition or
            // action icons.
            if (scene.getUserRules() != null && scene.getUserRules().size() > 0) {
                sceneRule = scene.getUserRules().get(0);
            }
            else {
                sceneRule = null;
            }

            if (scene.isSmartScene()) {
                // Smart scenes show the switch and hide the start button. INVISIBLE keeps the
                // button's space in the layout.
                viewBinding.start.setVisibility(View.INVISIBLE);
                viewBinding.state.setVisibility(View.VISIBLE);
                if (sceneRule != null && sceneRule.getUserConditionInstances() != null) {
                    if (sceneRule.getUserConditionInstances().size() > 0) {
                        showConditionImage(viewBinding.icCondition0, sceneRule.getUserConditionInstances().get(0));
                    } else {
                        Logc.error("ERROR! No condition for scene " + scene);
                    }
                    if (sceneRule.getUserConditionInstances().size() > 1) {
                        showConditionImage(viewBinding.icCondition1, sceneRule.getUserConditionInstances().get(1));
                    }

                    // With exactly 3 conditions the third icon is shown. With 4 or more, only two
                    // icons appear, followed by the `conditionMore` marker.
                    if (sceneRule.getUserConditionInstances().size() > 2) {
                        if (sceneRule.getUserConditionInstances().size() == 3) {
                            showConditionImage(viewBinding.icCondition2, sceneRule.getUserConditionInstances().get(2));
                        }
                        else {
                            viewBinding.conditionMore.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else {
                // Non-smart scenes always show the fixed manual icon in the first condition slot.
                viewBinding.icCondition0.setImageResource(R.drawable.scene_manual);
                viewBinding.icCondition0.setVisibility(View.VISIBLE);
                viewBinding.icCondition1.setVisibility(View.GONE);
                viewBinding.icCondition2.setVisibility(View.GONE);
            }

            actions = sceneRule != null ? sceneRule.getUserActions() : null;
            if (actions != null) {
                if (actions.size() > 0) {
                    showActionImage(viewBinding.device0, actions.get(0));
                }
                if (actions.size() > 1) {
                    showActionImage(viewBinding.device1, actions.get(1));
                }
                if (actions.size() > 2) {
                    showActionImage(viewBinding.device2, actions.get(2));
                }
                if (actions.size() > 3) {
                    showActionImage(viewBinding.device3, actions.get(3));
                }
                if (actions.size() > 4) {
                    showActionImage(viewBinding.device4, actions.get(4));
                }

                // With exactly 6 actions the sixth icon is shown. With 7 or more, five icons
                // appear, followed by the `deviceMore` marker.
                if (actions.size() > 5) {
                    if (actions.size() == 6) {
                        showActionImage(viewBinding.device5, actions.get(5));
                    }
                    else {
                        viewBinding.deviceMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            // When no icon ended up visible (no rule, or every loader returned false), the arrow
            // and both markers are hidden. Non-smart rows never reach this, because their first
            // condition icon is visible.
            if (allViewsGone(images)) {
                viewBinding.icLeftArrow.setVisibility(View.GONE);
                viewBinding.conditionMore.setVisibility(View.GONE);
                viewBinding.deviceMore.setVisibility(View.GONE);
            }
        }

        private void openSceneDetail(@NonNull final SceneBean scene, View view) {
            // Opens the detail route of the bundled page with the scene id and two fixed zero path
            // segments.
            final String url = "file:///android_asset/scene/index.html#/scene/detail/" + scene.getUserSceneId() + "/0/0";
            CommonH5Activity.start(requireActivity(), url);
            Logc.debug("SCENE_DETAIL_URL", url);
        }

        /**
         * Asks for confirmation before deleting the scene. Returns true, so the long press is
         * consumed and the row's click does not run too.
         */
        private boolean onSceneLongClick(@NonNull final SceneBean scene, @NonNull final SceneViewHolder holder, View view) {
            new AlertDialog.Builder(requireActivity())
                    .setMessage(getString(R.string.scene_delete_prompt, scene.getSceneName()))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {dialog.dismiss();})
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {onConfirmDelete(scene, holder, dialog, which);})
                    .show();

            return true;
        }

        private void onConfirmDelete(@NonNull final SceneBean scene, @NonNull final SceneViewHolder holder, DialogInterface dialog, int which) {
            // Each confirmation sends a new delete request; `dialog` and `which` are not used.
            SceneApi api = new SceneApi();
            api.deleteScene(scene.getUserSceneId())
                    .subscribe(res -> {
                        onDeleteSceneResult(holder, scene,res);
                    },
                    t -> {onDeleteSceneError(scene, t);});
        }

        private void onDeleteSceneError(@NonNull final SceneBean scene, Throwable t) {
            Logc.error("Fail to delete scene " + scene.getUserSceneId() + ", " + t);
            Toast.makeText(requireActivity(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
        }

        private void onDeleteSceneResult(@NonNull SceneViewHolder holder, @NonNull SceneBean scene, com.calsalio.basic.model.ApiResult res) {
            if (res.isOk()) {
                // The scene is looked up when the response arrives, because the list may have been
                // reloaded and the row's holder rebound or recycled while the request was pending.
                final int pos = scenes == null ? -1 : scenes.indexOf(scene);
                // If the scene is no longer in the list, for example because a reload replaced it,
                // the local removal is skipped.
                if (pos >= 0) {
                    scenes.remove(pos);
                    notifyItemRemoved(pos);
                }
                // Fetches again after any successful delete so the list matches the server,
                // whether or not the local removal happened.
                sceneModel.fetchUserScenes(ScenarioListFragment.this::displayScenes, e -> {});
            }
            else {
                Logc.error("Fail to delete scene " + scene.getUserSceneId() + ", " + res);
                // The prompt text includes the server's message from the response.
                Toast.makeText(requireActivity(), getString(R.string.delete_fail_with_prompt, res.getMsg()), Toast.LENGTH_SHORT).show();
            }
        }

        private void startScene(@NonNull final SceneBean scene, View view) {
            SceneApi api = new SceneApi();
            // One-shot start used by the start button of non-smart rows. The row's switch state is
            // not touched.
            api.startScene(scene.getUserSceneId())
                    .subscribe(res -> {onStartSceneResult(scene, res);},
                            e -> {onStartSceneError(scene, e);});
        }

        private void onStartSceneError(@NonNull final SceneBean scene, Throwable e) {
            Logc.error("Failed in start scene " + scene.getUserSceneId() + ", " + e);
            Toast.makeText(requireActivity(), R.string.execution_failed, Toast.LENGTH_SHORT).show();
        }

        private void onStartSceneResult(@NonNull final SceneBean scene, com.calsalio.basic.model.ApiResult res) {
            // A null response counts as a failure.
            if (res != null && res.isOk()) {
                Logc.debug("OK in starting scene " + scene.getUserSceneId());
                Toast.makeText(requireActivity(), R.string.open_my_scene_success, Toast.LENGTH_SHORT).show();
                // Posts the `"SCENE_OPERATE_SUCCESS"` key through `RxManage` with no payload.
                RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
            }
            else {
                Logc.error("ERROR in starting scene " + scene.getUserSceneId() + " : "  + res);
                Toast.makeText(requireActivity(), R.string.execution_failed, Toast.LENGTH_SHORT).show();
            }
        }

        public void setScenes(List<SceneBean> scenes) {
            this.scenes = scenes;
            // Replaces the list reference (null allowed) and redraws every row.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return scenes == null ? 0 : scenes.size();
        }

    }


    /**
     * Holds only the item view; the row binding is rebuilt in `onBindViewHolder`.
     */
    private static class SceneViewHolder extends RecyclerView.ViewHolder {
        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
