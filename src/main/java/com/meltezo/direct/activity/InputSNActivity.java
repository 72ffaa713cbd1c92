/*
 * Screen where the user types a device identifier by hand for direct-connection binding. The bind
 * button trims the input and accepts 1 to 32 characters. An accepted value is stored in
 * DirectConnProductImpl.wifiId, sent as the identifier through DirectConnInterceptor.callback, and
 * the screen finishes. Any other input shows a centered toast and keeps the screen open.
 */
package com.meltezo.direct.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.direct.impl.DirectConnProductImpl;
import com.meltezo.direct.interceptor.DirectConnInterceptor;
import com.meltezo.directconsdk.R;
import com.calsalio.basic.utils.ScreenUtils;

public class InputSNActivity extends ClinkBaseBindActivity {

    public static final String TAG = "DirectConnInterceptor";
    private EditText snEditText;
    private Button bindButton;

    @Override
    public int getLayoutId() {

        return R.layout.activity_input_sn;
    }

    @Override
    protected void initUI() {
        // The left header button closes the screen without binding.
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        ScreenUtils.initStatusBarColorTransparent(this);
        tophead.setTitle("手动输入");
        snEditText = (EditText)findViewById(R.id.SNTEXT);
        bindButton = (Button)findViewById(R.id.bindBtn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed, so input made only of whitespace counts as empty.
                String productID = snEditText.getText().toString().trim();
                Log.d(TAG, "🦄点击开始");
                getIntent().getBundleExtra("DevProductBean");
                // For example, "  AB12  " trims to 4 characters and is accepted; an empty field or
                // 33 characters is rejected.
                if (productID.length()>0 && productID.length()<=32){
                    Log.d(TAG, "🦄标识符" + productID);

                    DeviceTempBean tmpDev = new DeviceTempBean();
                    tmpDev.identifier = productID;

                    // Set before the callback, so the product singleton already holds the
                    // identifier when intercept runs.
                    DirectConnProductImpl.getInstance().wifiId = productID;
                    DirectConnInterceptor.callback.intercept(tmpDev);
                    finish();
                    Log.d(TAG, "🦄点击结束");
                } else {
                    Log.d(TAG, "🦄非8位标识符");
                    Toast toast = Toast.makeText(InputSNActivity.this, "请核准标识符位数", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initData() {

    }
}
