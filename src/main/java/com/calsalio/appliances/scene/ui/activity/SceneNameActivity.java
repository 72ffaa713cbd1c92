/*
 * Lets the user rename a scene and pick one of twelve background skins, then returns both to the
 * caller. The current name and a scene bean arrive as intent extras written by
 * startSceneNameActivity, and the name fills the text field. While the user types, the text is
 * filtered through SceneUtils.stringFilter2. The skin row is a horizontal RecyclerView whose
 * adapter gets a parallel list of 0/1 flags, with 1 only at mSkinIndex. Save checks the name and,
 * if it passes, sets result code 1 carrying the name and the skin index, then finishes.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.ui.adapter.SceneSkinAdapter;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class SceneNameActivity extends BaseTortaNexActivity {
    private EditText mEdName;
    private RecyclerView mListSkin;

    private SceneSkinAdapter mShinAdapter;
    private UserCustomSceneBean mUserCustomSceneBean;
    private String mSceneName;
    /**
     * Cap applied by afterTextChanged while typing; the save check uses its own bounds of 2 to 10
     * on the trimmed text.
     */
    private final int MAX_LENGTH = 10;

    /**
     * A skin's index in this array is the value sent back as skin_position, so reordering it
     * changes what every saved index means.
     */
    private int mIconArr[] = {R.mipmap.scene_bg_00, R.mipmap.scene_bg_01, R.mipmap.scene_bg_02,
            R.mipmap.scene_bg_03, R.mipmap.scene_bg_04, R.mipmap.scene_bg_05, R.mipmap.scene_bg_06, R.mipmap.scene_bg_07,
            R.mipmap.scene_bg_08, R.mipmap.scene_bg_09, R.mipmap.scene_bg_10, R.mipmap.scene_bg_11                                                                                                                                                                                                                 };
    /**
     * The selected skin starts at 0 on every launch; nothing here reads a skin from the passed
     * bean.
     */
    private int mSkinIndex = 0;

    /**
     * One flag per entry of mIconArr, 1 for the selected skin; it is rewritten in place on click
     * and handed whole to the adapter again.
     */
    private List<Integer> mSkinStatusList = new ArrayList<Integer>();

    public static void startSceneNameActivity(Context context, String sceneName,UserCustomSceneBean userCustomScene) {
        Intent intent = new Intent(context, SceneNameActivity.class);
        intent.putExtra("sceneName", sceneName);
        intent.putExtra("userCustomScene", userCustomScene);
        // The saved name and skin come back as a result, so an activity starts it for one.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            // A plain start from a non-activity context means no result ever reaches that caller.
            context.startActivity(intent);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_name, null);
        mEdName = (EditText) view.findViewById(R.id.ed_scene_name);
        mListSkin = (RecyclerView) view.findViewById(R.id.list_scene_skin);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mSceneName = getIntent().getStringExtra("sceneName");
        mUserCustomSceneBean = getIntent().getParcelableExtra("userCustomScene");

        initTitle();

        mEdName.setText(mSceneName);
    }

    private void initTitle() {
        SceneNameActivity activity = this;
        // The checks run in order (empty, checkFace, then trimmed length 2 to 10), and the first
        // failure shows its toast and stops. "a" trims to length 1 and is rejected, while "abc "
        // trims to 3 and passes. The result still carries the untrimmed "abc ".
        mTitleView.setRightTextWithListener(getString(R.string.save), v -> {
            String sceneName = mEdName.getText().toString();
            if (StringUtils.isNull(sceneName)) {
                CommonToast.showErrorToast(activity, getString(R.string.scene_name_empty));
                return;
            }

            if (!StringUtils.checkFace(sceneName)) {
                CommonToast.showErrorToast(activity, getString(R.string.scene_expression_symbol));
                return;
            }

            if (sceneName.trim().length() < 2 || sceneName.trim().length() > 10) {
                CommonToast.showErrorToast(mContext, getString(R.string.scene_name_error));
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("sceneName", sceneName);
            intent.putExtra("skin_position", mSkinIndex);
            // Result code is 1, not RESULT_OK (-1), so the caller must test for 1.
            setResult(1, intent);
            finish();

        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mEdName.addTextChangedListener(new TextWatcher() {
            private int textCount = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                textCount = arg2 + arg3;
                // Calling setText inside onTextChanged fires this method again. On that second
                // pass the content already equals its filtered form, so no further setText runs,
                // which ends the re-entry.
                String content = mEdName.getText().toString();
                String lastTwo = SceneUtils.stringFilter2(content);
                if (!content.equals(lastTwo)) {
                    mEdName.setText(lastTwo);
                }
                // Moves the cursor to the end after every change, including edits made in the
                // middle of the text.
                mEdName.setSelection(mEdName.length());
                // The length after filtering is what afterTextChanged compares with MAX_LENGTH.
                textCount = mEdName.length();


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (textCount > MAX_LENGTH) {
                    selectionEnd = mEdName.getSelectionEnd();
                    // With 12 characters and the cursor at the end (12), delete(10, 12) removes
                    // the last two.
                    s.delete(MAX_LENGTH, selectionEnd);

                }


            }
        });


        for (int i = 0; i < mIconArr.length; i++) {
            // With mSkinIndex 0 and twelve icons this builds [1,0,0,...,0].
            mSkinStatusList.add(i == mSkinIndex ? 1 : 0);
        }

        mListSkin = new RecyclerViewManager().initHorizontalRecyclerView(this, mListSkin);
        mShinAdapter = new SceneSkinAdapter(this, mIconArr);
        mListSkin.setAdapter(mShinAdapter);
        mShinAdapter.setListAll(mSkinStatusList);

        mShinAdapter.setOnItemClickListener((view, t, position) -> {
            // Tapping the skin that is already selected does nothing. Otherwise every flag is
            // rewritten, so exactly one stays 1: choosing position 3 when 0 was selected moves the
            // 1 from index 0 to index 3.
            if (position != mSkinIndex) {
                mSkinIndex = position;
                for (int i = 0; i < mSkinStatusList.size(); i++) {
                    mSkinStatusList.set(i, i == mSkinIndex ? 1 : 0);

                }
                mShinAdapter.setListAll(mSkinStatusList);
            }



        });
    }
}
