/*
 * Starts a version check in onCreate. The callback fills the status line, and on a newer version
 * it stores that version and relabels the button, which from then on opens the manager's update
 * dialog instead of checking again. Only one check subscription is held at a time: a new check,
 * and onDestroy, unsubscribe the earlier one, so its answer no longer reaches the views.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

import rx.Subscription;

/**
 * About screen of the settings: the app's name and installed version, and whether the server offers a newer
 * one. While a newer version is known, the button offers it (the update dialog); otherwise it checks again.
 */
public class HetAboutActivity extends HetBaseActivity implements View.OnClickListener {

    private TextView versionView;
    private TextView newVersionView;
    private Button checkButton;
    /**
     * Set only by onNewVersion and never cleared here, so once set, the button stops re-checking.
     */
    private AppVersionBean newVersion;
    private Subscription checkSubscription;

    public static void startHetAboutActivity(Context context) {
        Intent intent = new Intent(context, HetAboutActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.het_version_activity_about);
        versionView = findView(R.id.tv_het_about_version);
        newVersionView = findView(R.id.tv_het_about_new_version);
        checkButton = findView(R.id.btn_het_about_check);
        checkButton.setOnClickListener(this);
        versionView.setText("V" + versionName());
        checkVersion();
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no version name the label reads just "V".
            return "";
        }
    }

    private void checkVersion() {
        // This text stays until one of the three callbacks below replaces it.
        newVersionView.setText(R.string.common_version_checking);
        // Drops the earlier check, so two answers cannot overwrite each other's status.
        if (checkSubscription != null) {
            checkSubscription.unsubscribe();
        }
        checkSubscription = HetVersionUpdateManager.getInstance().checkVersion(this, new HetVersionUpdateManager.VersionCheckCallback() {
            @Override
            public void onNewVersion(AppVersionBean appVersion) {
                newVersion = appVersion;
                newVersionView.setText(getString(R.string.common_version_new_version, appVersion.getExternalVersion()));
                checkButton.setText(R.string.common_version_dialog_update);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure leaves newVersion and the button text unchanged.
                newVersionView.setText(R.string.common_version_check_failed);
            }

            @Override
            public void onNoNewVersion() {
                newVersionView.setText(R.string.common_version_latest);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_het_about_check) {
            if (newVersion != null) {
                HetVersionUpdateManager.getInstance().showUpdateDialog(this, newVersion);
            } else {
                checkVersion();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here keeps a late answer from touching the views of a destroyed activity.
        if (checkSubscription != null) {
            checkSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
