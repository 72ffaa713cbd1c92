/*
 * Lets the user edit a scene's name and pick one cover from a grid of built-in icons. The starting
 * name comes from the intent. The cover choice is kept as one Boolean flag per icon in a list
 * shared with the adapter. While typing, the name is passed through SceneUtils.stringFilter2 and
 * cut to 10 characters. Save trims and checks the name, then passes the name and cover index on
 * and closes this screen.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.ui.adapter.SceneCoverAdapter;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Name a scene and pick its cover from the built-in pictures. Save hands the name and the cover's
 * index back to SceneConditionActionActivity, which stores them with the scene.
 */
public class SceneCoverNameActivity extends BaseTortaNexActivity {

    /**
     * The limits apply to the trimmed name, checked in save(); only MAX_LENGTH is also enforced
     * while typing.
     */
    private static final int MIN_LENGTH = 2;
    private static final int MAX_LENGTH = 10;

    private EditText mEdName;
    private GridView mGridCover;
    private SceneCoverAdapter mCoverAdapter;
    /**
     * The same list object is handed to SceneCoverAdapter, so it is only changed in place, never
     * replaced; it holds one entry per icon, with exactly one true.
     */
    private final List<Boolean> mChecked = new ArrayList<>();
    /**
     * Starts at 0, so the first cover is preselected; the intent carries no cover index to
     * restore.
     */
    private int mCoverIndex;

    /**
     * @param userSceneId       the scene being edited (0 for a new one)
     * @param userCustomScene   the scene's conditions and actions, or null
     */
    public static void startSceneCoverNameActivity(Context context, String sceneName, int userSceneId,
                                                   UserCustomSceneBean userCustomScene) {
        Intent intent = new Intent(context, SceneCoverNameActivity.class);
        intent.putExtra("sceneName", sceneName);
        intent.putExtra("userSceneId", userSceneId);
        // The scene is put in only when present, so a reader of the extra gets null for a new
        // scene.
        if (userCustomScene != null) {
            intent.putExtra("userCustomScene", userCustomScene);
        }
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_cover_name, null);
        mEdName = view.findViewById(R.id.ed_scene_name);
        mGridCover = view.findViewById(R.id.grid_scene_cover);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.scene_cover_name_title));
        mEdName.setText(getIntent().getStringExtra("sceneName"));
        mCoverAdapter = new SceneCoverAdapter(mChecked, this, R.layout.item_scene_cover);
        // Builds the flags to match the adapter's icon array; with the index still 0, the first
        // icon gets true and every other icon false.
        for (int i = 0; i < mCoverAdapter.getIconArr().length; i++) {
            mChecked.add(i == mCoverIndex);
        }
        mGridCover.setAdapter(mCoverAdapter);
        // Save lives in the title bar rather than the layout.
        mTitleView.setRightTextWithListener(getString(R.string.save), v -> save());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGridCover.setOnItemClickListener((parent, view, position, id) -> {
            // Single selection: the tapped position becomes true and every other flag false, then
            // the grid redraws from the shared list.
            mCoverIndex = position;
            for (int i = 0; i < mChecked.size(); i++) {
                mChecked.set(i, i == position);
            }
            mCoverAdapter.notifyDataSetChanged();
        });
        mEdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing or deleting text in the Editable runs this watcher again. A filtered
                // change is therefore rechecked for length on the next pass, and the loop stops
                // once the text is unchanged and within 10 characters. Pasting 12 characters that
                // the filter keeps as they are deletes characters 10 and 11. The second pass then
                // sees 10 characters and does nothing.
                String filtered = SceneUtils.stringFilter2(s.toString());
                if (!filtered.equals(s.toString())) {
                    s.replace(0, s.length(), filtered);
                } else if (s.length() > MAX_LENGTH) {
                    s.delete(MAX_LENGTH, s.length());
                }
            }
        });
    }

    public int getCoverIndex() {
        return mCoverIndex;
    }

    private void save() {
        // Trimming can bring a typed name under the minimum: " a " becomes "a", of length 1, and
        // gets the error toast.
        String name = mEdName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonToast.showToast(this, getString(R.string.scene_name_empty));
            return;
        }
        if (name.length() < MIN_LENGTH || name.length() > MAX_LENGTH) {
            CommonToast.showToast(this, getString(R.string.scene_name_error));
            return;
        }
        // Passes the chosen index, not an icon resource; the receiving screen stores that index
        // with the scene.
        SceneConditionActionActivity.startFromCoverNameActivity(this, name, mCoverIndex);
        finish();
    }
}
