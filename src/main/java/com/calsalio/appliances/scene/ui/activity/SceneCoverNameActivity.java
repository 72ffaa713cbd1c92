package com.calsalio.appliances.scene.ui.activity;

public abstract class SceneCoverNameActivity extends com.calsalio.appliances.common.base.BaseTortaNexActivity {
}
