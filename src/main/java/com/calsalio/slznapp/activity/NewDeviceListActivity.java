/*
 * Adds a CoAP discovery row below the search field of the inherited device-search bind screen. A
 * CoapSdk added as a lifecycle observer reports events to an interceptor. An unbound device starts
 * a product-info flow, whose StartBindConfirm event fills in the row's name and icon; tapping the
 * row runs ConfirmBindFlow on the last flow seen. A BindSuccess event finishes the screen two
 * seconds later. A bind result reported through the static BaseBindActivity.devBindListener opens
 * BindSuccessActivity and asks DeviceModel to reload devices.
 */
package com.calsalio.slznapp.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProvider;

import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapSdk;
import com.meltezo.coap.EventFlow;
import com.meltezo.coap.flow.ConfirmBindFlow;
import com.meltezo.coap.flow.GetProductInfoFlow;
import com.dev.bind.ui.activity.MainBindActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.DeviceModel;

public class NewDeviceListActivity extends MainBindActivity {
    private ImageView coapImage;
    private RelativeLayout coapItem;
    private TextView productName;
    private ImageView productIcon;
    private TextView notFoundText;
    private DevProductBean<?> product;
    /**
     * The most recent flow passed to the interceptor, whatever its type; the row's click confirms
     * binding on it.
     */
    private EventFlow eventFlow;
    private OnDevBindListener<DeviceBean> bindListener;
    /**
     * Message 0 finishes the activity on the UI thread; other what values are ignored. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewDeviceListActivity.this.finish();
                            }
                        });
                    }
                });

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row goes into search_content2 of the inherited layout, placed under search_edit, so
        // it depends on those ids from the parent bind screen.
        RelativeLayout searchContent = (RelativeLayout) getWindow().getDecorView().findViewById(R.id.search_content2);
        View view = getLayoutInflater().inflate(R.layout.layout_coap_device, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.search_edit);
        view.setLayoutParams(lp);
        searchContent.addView(view);
        coapImage = (ImageView) view.findViewById(R.id.iv_coap);
        coapItem = (RelativeLayout) view.findViewById(R.id.id_coap_item);
        productName = (TextView) view.findViewById(R.id.id_coap_name);
        productIcon = (ImageView) view.findViewById(R.id.id_coap_icon);
        notFoundText = (TextView) view.findViewById(R.id.notfinddevice);
        // Discovery is registered before the click and bind listeners below are set; the
        // interceptor posts its view changes through runOnUiThread.
        startCoapDiscovery();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        //LinearInterpolator为匀速效果，Accelerateinterpolator为加速效果、DecelerateInterpolator为减速效果
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        coapImage.startAnimation(anim);

        coapItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms the bind on the flow kept by the interceptor, which at that point is
                // normally the StartBindConfirm flow that made the row visible.
                new ConfirmBindFlow(eventFlow).onProcess();
            }
        });

        bindListener = new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindSucess(DeviceBean bindBean) {
                // A null result skips the success screen and the reload, but the screen still
                // finishes.
                if (bindBean != null) {
                    BindSuccessActivity.start(NewDeviceListActivity.this, bindBean);
                    new ViewModelProvider(NewDeviceListActivity.this).get(DeviceModel.class).reloadDevices(null, null);
                }
                finish();
            }

            @Override
            public void onDevBindFailed(Exception e) {
            }
        };
        // Published on a static field so the inherited bind flow can report the result back to
        // this screen.
        BaseBindActivity.devBindListener = bindListener;

        //修改扫一扫图标的颜色
        ImageView imageView = topBar.findViewById(R.id.common_top_bar_right_image);
        // From API 21 the existing drawable is tinted; older versions switch to the ic_scan
        // resource instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SRC_IN is passed on to the drawable, so its #333333 tint list recolours the image.
            imageView.setImageTintMode(PorterDuff.Mode.SRC_IN);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // mutate() comes before wrapping so the tint does not spread to other users of the
                // same drawable state.
                drawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#333333")));
                imageView.setImageDrawable(drawable);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_scan);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this screen's listener, so a listener set
        // by another screen is kept.
        if (BaseBindActivity.devBindListener == bindListener) {
            BaseBindActivity.devBindListener = null;
        }
        super.onDestroy();
    }

    private void startCoapDiscovery() {
        getLifecycle().addObserver(new CoapSdk(this, 10000, null,

                new EventFlow.EventInterceptor() {
                    @Override
                    public boolean intercept(EventFlow eventFlow) {
                        // Every event is recorded before its type is checked, so eventFlow always
                        // holds the latest one.
                        NewDeviceListActivity.this.eventFlow = eventFlow;
                        Logc.log("event type=" + eventFlow.getType());
                        if (eventFlow.getType() == CoapGenericImpl.EventType.CheckDeviceState.getValue()) {

                            CoapGenericImpl.CoapRspBean coapRspBean = eventFlow.getInfo().extras.getParcelable("key.coap.resp");
                            Logc.log("Found " + coapRspBean.toString());
                            // A device that is already bound hides both the not-found text and the
                            // row; an unbound one starts GetProductInfoFlow, which leads to
                            // StartBindConfirm.
                            if (coapRspBean.isBind()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        notFoundText.setVisibility(View.GONE);
                                        coapItem.setVisibility(View.GONE);
                                    }
                                });

                            } else {
                                new GetProductInfoFlow(eventFlow).dispatch();
                            }
                            return true;
                        } else if (eventFlow.getType() == CoapGenericImpl.EventType.StartBindConfirm.getValue()) {
                            CoapGenericImpl.CoapRspBean coapRspBean = eventFlow.getInfo().extras.getParcelable("key.coap.resp");
                            product = (DevProductBean<?>) eventFlow.getInfo().extras.getSerializable("key.device.product.bean");
                            Bitmap icon = eventFlow.getInfo().extras.getParcelable("key.product.icon");
                            // Without a product bean the row is left as it was; the event still
                            // counts as handled.
                            if (product != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notFoundText.setVisibility(View.GONE);
                                        coapItem.setVisibility(View.VISIBLE);
                                        productName.setText(product.getProductName());
                                        productIcon.setImageBitmap(icon);
                                    }
                                });
                            }
                            return true;
                        } else if (eventFlow.getType() == CoapGenericImpl.EventType.BindSuccess.getValue()) {
                            // Waits 2000 ms before posting message 0, which then finishes the
                            // screen.
                            finishHandler.sendEmptyMessageDelayed(0, 2000);
                            return true;
                        }
                        // Event types other than the three handled above are not claimed here.
                        return false;
                    }
                }));
    }
}
