/*
 * Lets the user type a device identifier, checks its length, and then looks it up over HTTP on a
 * background thread. The response's data map supplies a deviceId and a mac, which are stored on
 * the product singleton next to the typed identifier. A DeviceTempBean carrying the identifier is
 * then passed to the interceptor's static callback, and the screen closes. HTTP failures and
 * exceptions show a centred toast and keep the screen open, while a response without a data map is
 * dropped silently.
 */
package com.meltezo.clinkhetlifesensesdk.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltezo.clinkhetlifesensesdk.bean.CalroViaDeviceBean;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImpl;
import com.meltezo.clinkhetlifesensesdk.interceptor.CalroViaInterceptor;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calrovia.wificonfig.clink.R;

import java.net.URLEncoder;
import java.util.Map;

import utils.HttpResponse;
import utils.HttpUtil;

/**
 * 手动输入标识符
 */
public class InputSNActivity extends ClinkBaseBindActivity {
    private EditText snEditText;
    private Button bindButton;
    /**
     * Holds the trimmed input from the latest click.
     */
    private String snText; // ＳＮ文本内容
    public final static String logTag = "DirectConnInterceptor";

    //设备的信息
    private ClinkTempDeviceBean deviceBean;
    /**
     * Built once when the activity is created from the slzn.cloud system property, or the default
     * base if that property is unset, followed by the lookup path; each request appends the
     * encoded identifier.
     */
    private String deviceInfoUrl = System.getProperty("slzn.cloud", "https://api.example/") + "apigateway/calrovia/api/calrovia/getDeviceInfo?keyType=sn&deviceKey=";

    /**
     * Left empty: all loading starts from the bind button.
     */
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_sn;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initUI() {
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        ScreenUtils.initStatusBarColorTransparent(this);
        tophead.setTitle("手动输入");
        snEditText = findViewById(R.id.SNTEXT);
        bindButton = findViewById(R.id.bindBtn);

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are removed before the length check, so input made
                // only of spaces counts as empty.
                snText = snEditText.getText().toString().trim();
                Log.d(logTag, "🦄点击开始");
                Bundle bundle = getIntent().getExtras();
                // The device bean is read again from the intent extras under
                // "CalroViaDevProductBean" on every click.
                deviceBean = (ClinkTempDeviceBean) bundle.getSerializable("CalroViaDevProductBean");
                // Accepts 1 to 32 characters after trimming: an empty entry and a 33-character
                // entry both get the toast, while a 32-character entry starts the lookup.
                if (snText.length() > 0 && snText.length() <= 32) {
                    Log.d(logTag, "🦄标识符" + snText);
                    //先走云端接口 获取对应信息
                    loadDeviceInfo(snText);
                    // loadDeviceInfo returns as soon as its thread starts, without waiting for the
                    // response.
                    Log.d(logTag, "🦄点击结束");
                } else {//不在0~32
                    Log.d(logTag, "🦄标识符不在0~32之间");
                    // The click handler already runs on the UI thread, so runOnUiThread shows the
                    // toast at once.
                    InputSNActivity.this.runOnUiThread(new Runnable() {   //提示框
                        public void run() {
                            Toast toast = Toast.makeText(InputSNActivity.this, "请核准标识符位数", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        });
    }

    private void noOp() {
    }

    /**
     * Each call starts a new thread, so repeated clicks start lookups that overlap; the identifier
     * is URL-encoded as UTF-8 before it is appended to the address.
     */
    private void loadDeviceInfo(final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil contentHttp = null;
                try {
                    contentHttp = HttpUtil.getInstance();
                    contentHttp.request(deviceInfoUrl + URLEncoder.encode(sn, "UTF-8"), CalroViaDeviceBean.class, new HttpResponse<CalroViaDeviceBean>() {
                        @Override
                        public void onSuccess(CalroViaDeviceBean response) {
                            //获取真实的设备id和mac地址
                            Map<String, String> deviceInfo = response.getData();
                            // A response without a data map ends the lookup silently: no toast, no
                            // callback, and the screen stays open.
                            if (deviceInfo == null) {
                                return;
                            }

                            // A missing key gives null, which is still stored and passed on
                            // unchecked.
                            String deviceId = deviceInfo.get("deviceId");
                            String macAddress = deviceInfo.get("mac");
                            Log.d(logTag, "🦄乐心deviceId:" + deviceId);
                            Log.d(logTag, "🦄乐心mac:" + macAddress);

                            DeviceTempBean deviceTempBean = new DeviceTempBean();
                            deviceTempBean.identifier = sn;
                            //设置合作方的设备id
                            CalroViaProductImpl.getInstance().wifiId = sn;
                            CalroViaProductImpl.getInstance().deviceId = deviceId;
                            CalroViaProductImpl.getInstance().macAddress=macAddress;
                            //使用合作方提供的回调即可返回所需设备
                            CalroViaInterceptor.callback.intercept(deviceTempBean);
                            // This is the only path that closes the screen.
                            finish();//关闭此界面
                        }

                        @Override
                        public void onFailure(String message) {
                            // The server's failure message is only dropped; the user sees a fixed
                            // toast text.
                            Log.d(logTag, "🦄:获取该乐心设备的信息失败");
                            InputSNActivity.this.runOnUiThread(new Runnable() {   //提示框
                                public void run() {
                                    Toast toast = Toast.makeText(InputSNActivity.this, "获取该乐心设备的信息失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // An exception while building or sending the request is printed, and the
                    // user sees the failure message.
                    e.printStackTrace();
                    InputSNActivity.this.runOnUiThread(new Runnable() {   //提示框
                        public void run() {
                            Toast toast = Toast.makeText(InputSNActivity.this, "获取该乐心设备的信息失败", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        }).start();
    }


}
