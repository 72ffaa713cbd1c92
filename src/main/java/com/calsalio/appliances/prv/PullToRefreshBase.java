package com.calsalio.appliances.prv;

public class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {
}
