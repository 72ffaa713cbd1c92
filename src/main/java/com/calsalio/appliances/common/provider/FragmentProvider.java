/*
 * ARouter IProvider contract with execute() plus showFragment, which receives a Fragment and a
 * string id.
 */
package com.calsalio.appliances.common.provider;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 基本Provider
 */
public interface FragmentProvider extends IProvider {

    void execute();

    void showFragment(Fragment fragment, String fragmentId);
}
