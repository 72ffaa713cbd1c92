/*
 * Contract for views showing an empty-data state, with custom message and button text.
 */
package com.calsalio.ui.sdk.nulldataview;

public interface INullDataView {


    void showNullData(); // 显示空数据

    void showNullDataMessage(String errorMessage); // 显示空数据（提供自定义信息）

    void setNullDataText(String customString);  // 空数据信息

    void setNullDataButtonText(String buttonStr); // 空数据按钮文字
}
