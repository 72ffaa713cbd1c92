/*
 * Lets the user choose gallery pictures for a feedback. onCreate reads the limit (3 when the extra
 * is absent) and the earlier choice, wires the grid, the folder list and the done button, then
 * calls loadGallery. loadGallery queries MediaStore once and builds both a flat newest-first list
 * and per-directory folders. The ordered path list selected is the shared state: toggle edits it,
 * loadGallery and showFolder re-mark adapter items from it after each list swap, updateDone shows
 * its size on the button, and finishWithResult returns it.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FolderAdapter;
import com.calsalio.hetsettingsdk.adapter.ImagePickerAdapter;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.bean.ImageItem;
import com.calsalio.ui.sdk.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to max_select_count pictures of the phone's gallery (newest first, by folder) for a feedback.
 * default_result holds the paths chosen before; the confirm button answers them as select_result.
 */
public class PhotoPickerActivity extends HetBaseActivity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_RESULT = "select_result";

    private ImagePickerAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Paths in the order they were chosen. getSelected and the result extra both hand out this
     * same list object.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<FeedbackImageFolder> folders = new ArrayList<>();
    private int maxCount;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Earlier paths are all kept even when there are more than maxCount; toggle then refuses
        // additions until removals bring the count below the limit. A value of 0 refuses every
        // addition.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 3);
        ArrayList<String> before = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (before != null) {
            selected.addAll(before);
        }
        GridView grid = (GridView) findViewById(R.id.grid_pictures);
        ListView folderList = (ListView) findViewById(R.id.lv_folders);
        doneButton = (Button) findViewById(R.id.btn_picker_done);
        imageAdapter = new ImagePickerAdapter(this);
        folderAdapter = new FolderAdapter(this);
        grid.setAdapter(imageAdapter);
        folderList.setAdapter(folderAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(imageAdapter.getItem(position)));
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            folderAdapter.setSelectedIndex(position);
            // Position 0 is passed as null, which showFolder treats as every folder merged
            // together.
            showFolder(position == 0 ? null : folderAdapter.getItem(position));
            folderList.setVisibility(View.GONE);
        });
        findViewById(R.id.tv_folder_switch).setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        doneButton.setOnClickListener(v -> finishWithResult());
        loadGallery();
    }

    /** Reads the gallery's pictures, newest first, into folders. */
    private void loadGallery() {
        List<ImageItem> all = new ArrayList<>();
        Map<String, FeedbackImageFolder> byDir = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // try-with-resources closes the cursor. query can return null, which the loop condition
        // handles.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Rows with no path, or whose file is gone, are skipped, so they appear in neither
                // the flat list nor any folder.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageItem item = new ImageItem(path, c.getString(1), c.getLong(2));
                all.add(item);
                File dir = new File(path).getParentFile();
                // Folders are keyed by the parent directory's absolute path. A path with no parent
                // goes under the empty key with an empty name.
                String key = dir == null ? "" : dir.getAbsolutePath();
                FeedbackImageFolder folder = byDir.get(key);
                if (folder == null) {
                    folder = new FeedbackImageFolder();
                    folder.name = dir == null ? "" : dir.getName();
                    folder.path = key;
                    // Rows arrive newest first, so the first image seen for a directory, its
                    // newest, becomes the cover. The LinkedHashMap keeps the folders in the order
                    // of their newest pictures.
                    folder.cover = item;
                    byDir.put(key, folder);
                }
                folder.images.add(item);
            }
        }
        folders.clear();
        folders.addAll(byDir.values());
        folderAdapter.setFolders(folders);
        imageAdapter.setImages(all);
        // Paths that are not in the gallery stay in selected and still count toward the limit.
        imageAdapter.selectByPaths(selected);
        updateDone();
    }

    private void showFolder(FeedbackImageFolder folder) {
        List<ImageItem> images = new ArrayList<>();
        if (folder == null) {
            // With null, the folders are concatenated in folder order. The "all" view is therefore
            // grouped by directory, not strictly newest first as the list built by loadGallery is.
            for (FeedbackImageFolder f : folders) {
                images.addAll(f.images);
            }
        } else {
            images.addAll(folder.images);
        }
        imageAdapter.setImages(images);
        imageAdapter.selectByPaths(selected);
    }

    /** Adds or removes a picture; more than the maximum is refused with a tip. */
    void toggle(ImageItem item) {
        // Example with maxCount 3: with two chosen, a new picture is added; with three chosen, a
        // new one is refused with the tip, and the early return leaves the adapter and the button
        // untouched.
        if (selected.contains(item.path)) {
            selected.remove(item.path);
        } else if (selected.size() >= maxCount) {
            CommonToast.showToast(this, getString(R.string.common_picture_max, maxCount));
            return;
        } else {
            selected.add(item.path);
        }
        // The adapter mark is flipped only after the list has changed, which keeps the two in
        // step.
        imageAdapter.toggleSelection(item);
        updateDone();
    }

    private void updateDone() {
        doneButton.setText(getString(R.string.common_picture_done, selected.size(), maxCount));
        // The button stays disabled while nothing is chosen, so it never returns an empty result.
        doneButton.setEnabled(!selected.isEmpty());
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
