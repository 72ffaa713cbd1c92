/*
 * Decides what happens when a device product is picked from a list or read from a QR code.
 * onDeviceSelected passes the bean through the static DevSelectInterceptor list, then an
 * OnItemClickInterceptor service, then a DevGuideInterceptor matched by module ID. The first of
 * these that reports the bean as handled ends the flow, and only if none does, the bean's bind
 * type picks an instruction page or the bind page. startQrScan feeds decoded beans either into
 * that same method or straight into NewScanAndBindActivity. Both HTTP bind methods end in
 * onBindResult, which fetches the bound device's details before passing them to openDeviceBinding.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.interceptor.DevSelectInterceptor;
import com.dev.bind.ui.interceptor.OnItemClickInterceptor;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.base.ServiceApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryService;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class ScanBindPresenter extends BindPresenter {

    /**
     * 前置拦截，直接返回true终止了后续逻辑
     */
    private static final List<DevSelectInterceptor> interceptors
            = new ArrayList<>();
    private DevGuideInterceptor guideInterceptor = null;

    /**
     * Because the list is static, a registered interceptor applies to every presenter instance.
     * Null is ignored, and an interceptor already in the list (by equals) is not added again, so
     * each one runs at most once per selection.
     */
    public static void addInterceptor(DevSelectInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public ScanBindPresenter(Activity activity) {
        super(activity);
    }

    /**
     * A null bean is dropped before logging. The local interceptors run in registration order. The
     * first one that returns true stops every later step, including the service interceptor, the
     * guide lookup and the bind-type switch.
     */
    public void onDeviceSelected(final DevProductBean bean) {
        //判断设备对象是否为空
        if (bean == null) {
            return;
        }

        Logc.print("选择的设备：" + bean.toString());

        //先去调用拦截器，true已处理，终止后续 false未处理,继续后续逻辑
        for (DevSelectInterceptor interceptor : interceptors) {
            if (interceptor.intercept(bean, activity)) {
                return;
            }
        }

        //调用外部的拦截器设置
        OnItemClickInterceptor onItemClickInterceptor
                = LibraryService.getService(OnItemClickInterceptor.class);
        // The external OnItemClickInterceptor is asked only after every local interceptor returned
        // false. If no such service is registered, this step is simply skipped.
        if (onItemClickInterceptor != null
                && onItemClickInterceptor.onItemClick(bean)) {
            return;
        }

        int moduleId = bean.getModuleId();

        ServiceApi service = ProServiceApi.getService(bean.getProductId());
        // The guide is looked up by module ID whether or not a product service exists for the
        // product ID. A null guide makes checkInterceptorHandles return false, so the bind-type
        // switch then runs.
        DevGuideInterceptor guide = findGuideInterceptor(moduleId);
        if (service == null) {
            guide = findGuideInterceptor(moduleId);
        }
        //调用引导界面的拦截器逻辑
        if (checkInterceptorHandles(guide, bean, activity)) {
            return;
        }

        //由于引导界面没有拦截到数据，因此继续走绑定流程
        int bindType = bean.getBindType();
        // Bind type 2 opens the first instruction page. Types 4, 6, 8 and 10 open the second
        // instruction page only when needsMacAddress returns true. Otherwise they, like any other
        // type, go straight to routeToBindPage with the guide, which may be null.
        switch (bindType) {
            case 2:
                openFirstInstruction(bean);
                break;
            case 4:
            case 6:
            case 8:
            case 10:
                if (needsMacAddress(bean)) {
                    openSecondInstruction(bean);
                } else {
                    // 直接走绑定流程
                    routeToBindPage(bean, guide);
                }

                break;
            default:
                routeToBindPage(bean, guide);
                break;
        }

    }

    /*启动二维码识别，并按结果类型处理设备*/
    public void startQrScan() {
        // The loading dialog is shown when decoding starts and dismissed on finish or on error. An
        // error also shows the decode-failure toast.
        QrCodeSDK.getInstance().start(new OnQrCodeDecodeListener() {
            @Override
            public void onDecodeError(Throwable throwable) {
                throwable.printStackTrace();
                showToast(activity.getString(R.string.qrcode_decode_err));
                dismissLoadingDialog();
            }

            @Override
            public void onDecodeFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onDecodeStart() {
                showLoading2(activity.getString(R.string.loading_text));
            }

            @Override
            public void onDecodeSuccess(int actionType, DevProductBean bean) {
                // Action type 0 wraps the scanned fields in a ModuleBean before opening the
                // scan-and-bind page. Type 1 opens that page with the bean as decoded. Type 2 runs
                // the full selection flow of onDeviceSelected. Any other value does nothing here.
                switch (actionType) {
                    case 0://待创建设备信息
                        prepareModuleAndOpen(bean);
                        break;
                    case 1://扫码注册（MAC地址）
                        openScanAndBindPage(bean);
                        break;
                    case 2: //直接去注册
                        onDeviceSelected(bean);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /*查找模块ID对应的引导页拦截器*/
    private DevGuideInterceptor findGuideInterceptor(int moduleId) {
        // Returns the first guide interceptor, in the order the service registry lists them, whose
        // args carry the same module ID. Interceptors with null args are skipped. The result is
        // null when none match or none are registered.
        List<DevGuideInterceptor> interceptors = ModuleApiService.getServices(DevGuideInterceptor.class);
        if (interceptors == null || interceptors.isEmpty()) {
            return null;
        }
        for (DevGuideInterceptor interceptor : interceptors) {
            DevGuideArgsBean args = interceptor.getArgs();
            if (args != null && moduleId == args.getModuleId()) {
                return interceptor;
            }
        }

        return null;
    }

    /**
     * Opens NewScanAndBindActivity with the decoded bean unchanged and then closes this screen.
     */
    private void openScanAndBindPage(DevProductBean bean) {
        String macOrImei = bean.getDeviceMacAddr() == null
                ? bean.getImei() : bean.getDeviceMacAddr();


        startActivityWithBean(NewScanAndBindActivity.class,bean);
        closeActivity();

    }

    /**
     * Copies the scanned fields into a ModuleBean set as the bean's data, so NewScanAndBindActivity
     * gets them inside the same bean. A null result opens nothing.
     */
    private void prepareModuleAndOpen(DevProductBean result) {
        if (result == null) {
            return;
        }
        ModuleBean moduleBean=new ModuleBean();
        moduleBean.setModuleId(result.getModuleId());
        moduleBean.setBindType(result.getBindType());
        moduleBean.setDevMacAddr(result.getDeviceMacAddr());
        moduleBean.setProductId(result.getProductId());
        moduleBean.setDevType(result.getDeviceTypeId());
        moduleBean.setDevSubType(result.getDeviceSubtypeId());
        moduleBean.setImei(result.getImei());
        result.setData(moduleBean);
        startActivityWithBean(NewScanAndBindActivity.class,result);
        closeActivity();
    }

    /**
     * Empty input shows a toast and stops before the null-bean check. For MAC-or-IMEI bind types,
     * the input length picks the field: 12 characters (a MAC written without separators) go to
     * mac, 15 go to imei, and any other length is rejected with a toast. For other bind types both
     * stay null, and the request is sent with only the product ID.
     */
    private void bindWithInput(final String input, DevProductBean deviceBean) {
        if (TextUtils.isEmpty(input)) {
            showToast(activity.getString(R.string.edit_no_empty));
            return;
        }
        if (deviceBean == null) {
            return;
        }
        String imei = null;
        String mac = null;
        boolean isMacOrImei = MacAndImeiUtil.isMacOrImeiType(deviceBean.getBindType());
        if (isMacOrImei) {
            //按长度区分输入的是MAC地址还是IMEI
            if (input.length() == 12) {
                mac = input;
            } else if (input.length() == 15) {
                imei = input;
            } else {
                showToast(activity.getString(R.string.input_mac_or_imei));
                return;
            }
        }

        // The loading dialog shown here is hidden either by onBindResult or by the error callback
        // below.
        showLoading2(activity.getString(R.string.regiter_device));
        //调用接口进行绑定
        BindHttpApi.getInstance()
                .bindDeviceByImei(deviceBean.getProductId(), mac, imei)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        onBindResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure before any result arrives reports the throwable's message as
                        // the bind failure and then hides loading.
                        throwable.printStackTrace();
                        notifyBindResult(throwable.getMessage());
                        dismissLoadingDialog();
                    }
                });


    }

    /**
     * 通过产品信息直接注册绑定设备
     *
     * @param productBean
     */

    private void bindByProduct(DevProductBean productBean) {

        // Sends the whole product bean to the bind endpoint without any input checks. The result
        // goes through the same onBindResult path as bindWithInput.
        showLoading2(activity.getString(R.string.regiter_device));
        BindHttpApi.getInstance().bindDeviceByBean(productBean)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        onBindResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        notifyBindResult(throwable.getMessage());
                        dismissLoadingDialog();
                    }
                });

    }


    /**
     * 检查拦截器的参数是否匹配，并且调用拦截器
     *
     * @param guide    引导页拦截器
     * @param bean     设备模块
     * @param activity 页面对象
     * @return true - 已处理，后续不许处理；false - 未处理，可继续其他处理
     */
    private boolean checkInterceptorHandles(DevGuideInterceptor guide, DevProductBean bean, Activity activity) {
        //拦截器与设备都不为空时才处理
        if (bean != null && guide != null) {
            //构建拦截器内的参数
            DevArgsBean builder = new DevArgsBean(bean.getProductId());
            // init runs before getArgs, so the decision below uses the args as they stand after
            // the guide has seen this bean and activity.
            builder.setContext(activity);
            builder.setDeviceBean(bean);
            //调用拦截器处理

            guide.init(builder);
            // Args with bind type 1 claim every product. Otherwise only products listed in the
            // args are claimed. Null args, a null guide or a null bean all mean not handled.
            DevGuideArgsBean args = guide.getArgs();
            //初始化检查拦截器的成功
            if (args != null) {
                //检查其绑定的产品ID是否包含指定的产品ID
                if (args.getBindType() == 1) {
                    return true;
                } else if (args.containProductId(bean.getProductId())) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A null result, a non-zero code or null data each hide loading and report a message, so only
     * code 0 with data counts as a bind. On that path loading stays visible while the details for
     * the returned device ID are fetched. The inner request hides loading in each of its
     * callbacks, and opens the device only when it too returns code 0 with data.
     */
    private void onBindResult(ApiResult<BindSucessBean> result) {
        if (result == null) {
            dismissLoadingDialog();
            notifyBindResult("bind return null");
            return;
        } else if (result.getCode() != 0) {
            dismissLoadingDialog();
            notifyBindResult(result.getMsg());
            return;
        } else if (result.getData() == null) {
            notifyBindResult("bind return data is null");
            dismissLoadingDialog();
            return;
        }

        //查询设备信息
        BindHttpApi.getInstance().getDeviceInfo(result.getData().getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> result) {
                        dismissLoadingDialog();
                        if (result == null) {
                            notifyBindResult("getBindState return null");
                        } else if (result.getCode() != 0) {
                            notifyBindResult(result.getMsg());
                        } else if (result.getData() == null) {
                            notifyBindResult("getBindState return data is null");
                        } else {
                            openDeviceBinding(result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                        notifyBindResult(throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        dismissLoadingDialog();
                    }
                });

    }

}
