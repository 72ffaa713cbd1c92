/*
 * Extends SceneDialogCallBack, so implementers also provide buyDevice with variable string
 * arguments.
 */
package com.calsalio.appliances.scene.impl;

public interface SceneBuyDeviceDialogCallBack  extends SceneDialogCallBack{

    void buyDevice(String... args);
}
