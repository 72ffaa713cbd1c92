/*
 * Asks for runtime permissions only when at least one is missing, checked with ContextCompat.
 * Missing ones go through a headless PermissionFragment, added once under a fixed tag to the
 * FragmentActivity found by unwrapping the context. The fragment holds at most one pending
 * PublishSubject. A new request answers the previous one false before replacing it, and the system
 * result answers the current one and clears it.
 */
package com.calsalio.basic.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 运行时权限：{@link #request(String...)} 得到一个 Boolean（全部授予为 true）。
 * 已授予时直接为 true；界面为 FragmentActivity 时弹出系统请求并等待结果；否则为当前授予状态。
 */
public class RxPermissions {

    /**
     * Lets a later request find the fragment already added instead of adding a second one.
     */
    private static final String TAG = "RxPermissionsFragment";
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean all = true;
        for (String p : permissions) {
            // An empty permission list leaves all true, so it answers true without asking.
            all &= isGranted(p);
        }
        if (all) {
            return Observable.just(true);
        }
        FragmentActivity activity = activity(context);
        // With no FragmentActivity behind the context, or a finishing one, the answer is false
        // without asking.
        if (activity == null || activity.isFinishing()) {
            return Observable.just(false);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment synchronously, so the request below runs on an
            // attached fragment; allowing state loss keeps it from throwing after the activity
            // saved its state.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment.request(permissions);
    }

    /**
     * Walks the chain of base contexts; a plain Activity that is not a FragmentActivity ends the
     * walk with null, as does any context that is not a wrapper.
     */
    private static FragmentActivity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            if (c instanceof Activity) {
                return null;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * 接收系统权限请求结果的无界面 Fragment
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> pending;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance outlives a configuration change, so the pending subject is not
            // lost on rotation.
            setRetainInstance(true);
        }

        @SuppressWarnings("deprecation")
        Observable<Boolean> request(String[] permissions) {
            PublishSubject<Boolean> subject = PublishSubject.create();
            if (pending != null) {
                PublishSubject<Boolean> previous = pending;
                // Cleared before emitting, so a subscriber that starts a new request from onNext
                // is not answered false itself.
                pending = null;
                previous.onNext(false);
                previous.onCompleted();
            }
            pending = subject;
            requestPermissions(permissions, REQUEST_CODE);
            // A PublishSubject only emits to current subscribers, so the caller must subscribe
            // before the system result comes back.
            return subject;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results for other request codes, or with nothing pending, are ignored.
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            // An empty result array counts as not granted; e.g. {GRANTED, DENIED} gives false.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(all);
            subject.onCompleted();
        }
    }
}
