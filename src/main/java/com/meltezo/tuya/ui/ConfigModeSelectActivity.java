/*
 * Screen where the user picks EZ or AP configuration for a TortanexTuYaUser received as the
 * "tortanexTuYaUser" intent extra; the choice is stored as config mode 0 for EZ or 1 for AP, and
 * the user object is passed to the static callback that TuYaInterceptor saved.
 */
package com.meltezo.tuya.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltezo.tuya.R;
import com.meltezo.tuya.bean.TortanexTuYaUser;
import com.meltezo.tuya.interceptor.TuYaInterceptor;
import com.calsalio.basic.base.BaseActivity;

public class ConfigModeSelectActivity extends BaseActivity {

    private TortanexTuYaUser mTortanexTuYaUser;
    private Button mEzButton;
    private Button mApButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_config_mode;
    }

    @Override
    public void initView() {
        mEzButton = (Button) findView(R.id.ez_button);
        mApButton = (Button) findView(R.id.ap_button);

        mTortanexTuYaUser = (TortanexTuYaUser) getIntent().getSerializableExtra("tortanexTuYaUser");
        // With no user extra the screen closes and the callback gets null; this requires
        // onInterceptor to have stored a callback first, otherwise the call throws
        // NullPointerException.
        if (mTortanexTuYaUser == null) {
            Log.d("tortanex==", "TuYaInterceptor received: mTortanexTuYaUser == null");
            finish();
            TuYaInterceptor.wiFiInoutActivityCallback.intercept(null);
        } else {
            // select EZ mode by default
            mEzButton.setSelected(true);
        }
    }

    public void selectEZMode(View v) {
        selectMode(0);
    }

    public void selectAPMode(View v) {
        selectMode(1);
    }

    private void selectMode(int mode) {
        // Guards both buttons when the extra was missing and the screen is already finishing.
        if (mTortanexTuYaUser == null) return;

        Toast.makeText(this, (mode == 0 ? "EZ" : "AP") + "模式配网", Toast.LENGTH_LONG).show();
        // If no callback was stored, the mode is not recorded and the screen stays open, though
        // the toast still shows.
        if (TuYaInterceptor.wiFiInoutActivityCallback != null) {
            mTortanexTuYaUser.setConfigMode(mode);
            Log.d("tortanex==", "ConfigModeSelectActivity pass: " + mTortanexTuYaUser.toString());
            finish();
            TuYaInterceptor.wiFiInoutActivityCallback.intercept(mTortanexTuYaUser);
        }
    }
}
