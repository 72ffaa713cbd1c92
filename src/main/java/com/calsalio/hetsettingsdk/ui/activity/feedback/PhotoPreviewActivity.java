/*
 * Pages through picture paths in a ViewPager whose adapter is built over the photos list and
 * notified after each removal. The title shows position/total and is refreshed on each page change
 * and after each delete. Every exit through onBackPressed sets RESULT_OK with the paths that
 * remain, including the top bar's left button and the deletion of the last photo.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.PhotoPagerAdapter;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.ArrayList;

/**
 * Shows the chosen pictures one by one, starting at extra_current_item; the delete button drops the shown one.
 * Going back answers the pictures that are left as preview_result.
 */
public class PhotoPreviewActivity extends HetBaseActivity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_RESULT = "preview_result";

    private final ArrayList<String> photos = new ArrayList<>();
    private ViewPager pager;
    private PhotoPagerAdapter adapter;
    private CommonTopBar top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (given != null) {
            photos.addAll(given);
        }
        top = (CommonTopBar) findViewById(R.id.tophead);
        top.setUpNavigateMode();
        top.setLeftClick(v -> onBackPressed());
        top.setRightText(getString(R.string.common_picture_delete), v -> deleteCurrent());
        pager = (ViewPager) findViewById(R.id.vp_photos);
        adapter = new PhotoPagerAdapter(this, photos);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        // Needed because setCurrentItem(0) on a pager already at 0 fires no onPageSelected, which
        // would leave the title blank.
        showTitle();
    }

    private void showTitle() {
        // Example: the third of five photos shows "3/5"; an empty list shows an empty title.
        top.setTitle(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    /** Drops the shown picture; when none is left the screen closes. */
    void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        // remove(int) drops by index, not by value, so when a path appears twice only the shown
        // copy goes.
        photos.remove(pager.getCurrentItem());
        adapter.notifyDataSetChanged();
        if (photos.isEmpty()) {
            // Leaving through onBackPressed means an empty list is still sent back as the result.
            onBackPressed();
        } else {
            showTitle();
        }
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, photos);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }
}
