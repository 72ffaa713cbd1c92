/*
 * Clears the window's not-touchable flag whenever the fragment resumes or is shown again, so touch
 * input blocked elsewhere comes back.
 */
package com.calsalio.slznapp.fragment;

import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }
    }

    /**
     * Does nothing here; subclasses override it to reload their data.
     */
    public void onRefreshData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

}
