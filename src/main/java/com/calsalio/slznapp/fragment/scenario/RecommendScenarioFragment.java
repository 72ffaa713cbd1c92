/*
 * Shows the recommended scenes from a shared SceneModel in a pull-to-refresh list and marks each
 * one as usable only when every product it names has at least one device in the shared
 * DeviceModel. Scenes arrive through an immediate fetch and through the model's live data, and
 * both paths end in showScenes. showScenes replaces the adapter contents, stops the refresh
 * indicator and switches the empty layout. Tapping a row opens AddRecommendSceneActivity through a
 * launcher registered while the view is built, and an OK result makes the model reload its scenes.
 */
package com.calsalio.slznapp.fragment.scenario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.databinding.FragmentScenarioManualBinding;
import com.calsalio.slznapp.databinding.ItemRecommendSceneBinding;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.SceneModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendScenarioFragment extends Fragment {
    private FragmentScenarioManualBinding manualBinding;
    private RecommendSceneAdapter sceneAdapter;
    private SceneModel sceneModel;
    private DeviceModel deviceModel;
    /**
     * Registered in onCreateView and used by openSceneEditor for every row tap.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manualBinding = FragmentScenarioManualBinding.inflate(inflater);

        // Must run before the first fetch, because the showScenes callback writes into
        // sceneAdapter, which initViews creates.
        initViews();

        // Both models come from the activity's provider, so every fragment of that activity that
        // asks for the same class gets the same instance.
        sceneModel = new ViewModelProvider(requireActivity()).get(SceneModel.class);
        // 立即尝试加载一次
        sceneModel.fetchScenes(this::showScenes, (code) -> {
        });
        // 同时出发实时监听
        sceneModel.getSceneLiveData().observe(getViewLifecycleOwner(), this::showScenes);

        // isSceneSupported reads this model whenever a row is bound.
        deviceModel = new ViewModelProvider(requireActivity()).get(DeviceModel.class);
        deviceModel.getDevices().observe(getViewLifecycleOwner(), (listDeviceDataMap) -> {
        });

        // Registering here places the registration before the fragment is started, which the
        // Activity Result API requires.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSceneEditResult);

        return manualBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding every row runs isSceneSupported again, so the usable or insufficient icons
        // follow the device list as it is when the screen returns.
        sceneAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false at the first device entry whose product id has no matching device, and true
     * otherwise; a null or empty device list counts as supported. For example, a scene naming
     * products 12 and 34 while only devices of product 12 exist gives false.
     */
    private boolean isSceneSupported(@NonNull SceneBean scene) {
        List<SceneBean.SceneDeviceVOListItem> sceneDeviceList = scene.getSceneDeviceVOList();
        if (sceneDeviceList != null) {
            for (SceneBean.SceneDeviceVOListItem sceneDevice : sceneDeviceList) {
                if (deviceModel.getDevicesByProductId((int) sceneDevice.getProductId()).size() <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private void onLoadFailed(Object code) {
        // Only stops the refresh indicator; the rows already shown stay as they were.
        manualBinding.scrollContainer.onRefreshComplete();
    }

    private void onSceneEditResult(ActivityResult activityResult) {
        // Any result code other than OK leaves the list untouched.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            // 更新场景列表, UI 会自动观察到数据的变化
            Logc.debug("Result OK, update user scene list");
            sceneModel.loadUserScenes(); // 手动触发刷新
            sceneModel.fetchScenes(null, null); // 实时刷新视图
        } else {
            Logc.debug("Result FAILED");
        }

    }

    /**
     * Called by the pull gesture; success goes through showScenes and failure through
     * onLoadFailed, and both stop the indicator.
     */
    private void refreshScenes(PullToRefreshBase view) {
        sceneModel.fetchScenes(this::showScenes, (code) -> onLoadFailed(code));
    }
    private void showScenes(List<SceneBean> scenes) {
        // update status
        sceneAdapter.setScenes(scenes);
        manualBinding.scrollContainer.onRefreshComplete();
        // The empty layout is shown for a null or empty list and hidden as soon as there is one
        // scene.
        if (scenes != null && scenes.size() > 0) {
            manualBinding.noDeviceLayout.setVisibility(View.GONE);
        } else {
            manualBinding.noDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // This screen uses the manual-scene layout, so its add icon and action button are hidden
        // here.
        manualBinding.addIcon.setVisibility(View.GONE);
        manualBinding.actionButton.setVisibility(View.GONE);

        sceneAdapter = new RecommendSceneAdapter();
        manualBinding.sceneList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        manualBinding.sceneList.setAdapter(sceneAdapter);

        manualBinding.scrollContainer.setOnRefreshListener(this::refreshScenes);
    }


    // adapter
    private class RecommendSceneAdapter extends RecyclerView.Adapter<RecommendSceneViewHolder> {
        /**
         * The adapter's own list; setScenes replaces its contents rather than keeping the caller's
         * list.
         */
        private final List<SceneBean> scenes = new ArrayList<>();

        @NonNull
        @Override
        public RecommendSceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemRecommendSceneBinding binding = ItemRecommendSceneBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecommendSceneViewHolder(binding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendSceneViewHolder holder, int position) {
            // The holder keeps no binding, so the child views are looked up again from itemView on
            // every bind.
            ItemRecommendSceneBinding binding = ItemRecommendSceneBinding.bind(holder.itemView);


            SceneBean scene = scenes.get(holder.getAbsoluteAdapterPosition());
            binding.name.setText(scene.getSceneName());
            binding.summary.setText(scene.getSummary());
            binding.logo.setImageURI(scene.getPictureUrl());
            // A null adapt count is shown as "0".
            binding.rate.setText(scene.getAdaptCount() == null ? "0" : scene.getAdaptCount());
            // check device support status
            if (isSceneSupported(scene)) {
                binding.iconUsable.setVisibility(View.VISIBLE);
                binding.iconInsufficientDevice.setVisibility(View.GONE);
            } else {
                binding.iconUsable.setVisibility(View.GONE);
                binding.iconInsufficientDevice.setVisibility(View.VISIBLE);
            }

            // set listener OpenSceneEditor
            binding.getRoot().setOnClickListener((view) -> {
                openSceneEditor(scene, view);
            });
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        public void setScenes(List<SceneBean> scenes) {
            this.scenes.clear();
            this.scenes.addAll(scenes);
            notifyDataSetChanged();
        }

        private void openSceneEditor(final SceneBean scene, View view) {
            Intent addSceneIntent = new Intent(view.getContext(), AddRecommendSceneActivity.class);
            // The whole SceneBean goes in as the extra, so it must be Serializable or Parcelable
            // for putExtra to take it.
            addSceneIntent.putExtra("key.scene.id", scene);
            activityResultLauncher.launch(addSceneIntent);
        }
    }

    /**
     * Holds nothing beyond itemView; onBindViewHolder binds the row's views from it.
     */
    private static class RecommendSceneViewHolder extends RecyclerView.ViewHolder {

        public RecommendSceneViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
