/*
 * Callback with a single click hook taking any number of string arguments.
 */
package com.calsalio.appliances.scene.impl;

public interface SceneDialogCallBack {

    void onConfirmClick(String... args) ;

}
