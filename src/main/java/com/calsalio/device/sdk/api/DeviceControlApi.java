/*
 * Wraps the DeviceApi endpoints and ProtocolManager so callers get results through Rx callbacks or
 * an OnDeviceDataListener. Each request is subscribed at once. Replies with code 0 have their data
 * serialized back to JSON with GsonUtil and are delivered as error, config or run data tagged by
 * DevType, and the getter methods turn nonzero codes into onDeviceException calls. getProtocolData
 * fetches a protocol file, parses it and bundles it with the config and run JSON that
 * ProtocolManager holds for the product. The send overloads wrap a command into a protocol packet
 * when possible, post it with a fixed type string and report to an OnSendListener.
 */
package com.calsalio.device.sdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * One instance holds a single listener, so every device query made through it reports to the same
 * OnDeviceDataListener; the send overloads report to their own OnSendListener instead.
 */
public class DeviceControlApi {

    /**
     * May be null; each callback that uses it checks for null first, so an instance without a
     * listener still issues requests but drops their results.
     */
    private OnDeviceDataListener onDeviceDataListener;

    public DeviceControlApi(OnDeviceDataListener listener) {
        onDeviceDataListener = listener;
    }

    /**
     * json 字符串对应DeviceConfigBean
     *
     * @param productId
     */
    public void getDeviceConfig(int productId, final Action1<DeviceConfigBean> configBeanAction1, final Action1<Throwable> throwableAction1) {
        // The product id is sent as its decimal string. The success action fires only when the
        // returned value is non-empty and GsonUtil yields a non-null bean; otherwise the stream
        // ends with neither caller callback invoked.
        DeviceApi.getApi()
                .getDeviceConfig(String.valueOf(productId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean stringApiResult) {
                        if (stringApiResult != null && !TextUtils.isEmpty(stringApiResult.getValue())) {

                            String value = stringApiResult.getValue();
                            DeviceConfigBean configBean = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                            if (null != configBean) {
                                if (null != configBeanAction1) configBeanAction1.call(configBean);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request and mapping errors go straight to the caller's error action, if
                        // one was given.
                        if (null != throwableAction1) throwableAction1.call(throwable);
                    }
                });
    }

    /**
     * 获取配置协议数据
     *
     * @param device
     */
    public String getConfigJson(final DeviceBean device) {
        String configJson = null;

        // A null device or a null device code both yield null before ProtocolManager is consulted,
        // even though the lookup itself is keyed by product id rather than by the code.
        if (device == null)
            return null;

        if (device.getDeviceCode() == null)
            return null;

        configJson = ProtocolManager.getInstance().getConfigJson(device.getProductId());

        return configJson;
    }

    /**
     * 获取运行协议数据
     *
     * @param device
     */
    public String getRunJson(final DeviceBean device) {

        // Same guards as getConfigJson: the device code must be non-null although only the product
        // id is passed on.
        if (device == null)
            return null;

        if (device.getDeviceCode() == null)
            return null;

        return ProtocolManager.getInstance().getRunJson(device.getProductId());
    }


    /**
     * 获取协议文件内容
     *
     * @param device
     */
    public void getProtocolData(final DeviceBean device, final Action1<DeviceJsonBean> action1, final Action1<Throwable> errorAction1
            , final Action0 action0) {

        // A null device returns without invoking any of the three callbacks, so a caller waiting
        // for completion gets no signal.
        if (device == null) return;


        int productid = device.getProductId();
        // The version is resolved from the device with the app context and sent along with the
        // product id; the last request argument is fixed at 0.
        String protocolVersion = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), device);

        DeviceApi.getApi()
                .getProtocolListByProductId(String.valueOf(productid), protocolVersion, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (null != s) {
                            String json;
                            json = s;


                            // The response body itself is handed to the parser as the protocol
                            // text.
                            ProtocolDataModel model = ProtocolManager.getInstance().parseProtocol(AppDelegate.getAppContext(), json);


                            // The config and run JSON are read by product id only after
                            // parseProtocol has returned, and they are packed together with the
                            // parsed model.
                            if (null != action1)
                                action1.call(new DeviceJsonBean(getConfigJson(device), getRunJson(device), model));
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        if (null != throwable)
                            throwable.printStackTrace();

                        if (null != errorAction1)
                            errorAction1.call(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion is forwarded separately from success, so on a normal stream
                        // action0 runs after action1, and under Rx rules it does not run once the
                        // error action has fired.
                        if (null != action0)
                            action0.call();
                    }
                });
    }


    /**
     * Builds a protocol packet from the command and, when the device is known, its type, subtype
     * and MAC. The casts narrow the type id to short and the subtype id to byte, so out-of-range
     * values wrap; for example, a subtype id of 300 becomes 44.
     */
    public void send(DeviceBean device, String cmd, final OnSendListener listener) {
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(cmd);
        if (device != null) {
            packetDataBean.setDeviceType((short) device.getDeviceTypeId());
            packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packetDataBean.setDeviceMac(device.getMacAddress());
        }

        String sendJson = ProtocolManager.getInstance().createDataPacket(packetDataBean);

        // When ProtocolManager produces no packet (null or empty), the raw command is sent
        // unchanged.
        if (TextUtils.isEmpty(sendJson)) {
            sendJson = cmd;
        }
        // A null device still sends, with a null device id, through the string overload.
        send(device != null ? device.getDeviceId() : null, sendJson, listener);
    }

    /**
     * 大循环发送数据
     *
     * @param deviceId
     * @param cmd
     * @param listener
     */
    public void send(String deviceId, String cmd, final OnSendListener listener) {

        // Posts the command to the config endpoint with the literal type "4". A null result or a
        // missing listener produces no callback; code 0 counts as success and any other code is
        // passed through as the failure code, with the server message as the exception text.
        DeviceApi.getApi().setConfig(deviceId, "4", cmd).subscribe(new Action1<ApiResult<String>>() {
                                                                       @Override
                                                                       public void call(ApiResult<String> stringApiResult) {
                                                                           if (stringApiResult != null && listener != null) {
                                                                               if (stringApiResult.getCode() == 0) {
                                                                                   Logc.info("大循环发送数据 成功");
                                                                                   listener.onSucess();
                                                                               } else {
                                                                                   Logc.error("大循环发送数据 失败");
                                                                                   listener.onFailed(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                                                                               }
                                                                           }
                                                                       }
                                                                   }, new Action1<Throwable>() {
                                                                       @Override
                                                                       public void call(Throwable throwable) {
                                                                           Logc.error("大循环发送数据 失败");

                                                                           throwable.printStackTrace();
                                                                           // Request and mapping errors are reported as code -1
                                                                           // with the original throwable, apart from the server
                                                                           // codes used above.
                                                                           if (listener != null)
                                                                               listener.onFailed(-1, throwable);
                                                                       }
                                                                   }
        );

    }

    /**
     * 大循环发送数据
     *
     * @param deviceId
     * @param cmd
     * @param listener
     */
    public void send(String deviceId, String cmd, String state, final OnSendListener listener) {
        // Same flow as the three-argument send, but through the offline-config endpoint, which
        // also carries the state string.
        DeviceApi.getApi().setOfflineConfig(deviceId, "4", state, cmd).subscribe(new Action1<ApiResult<String>>() {
                                                                                     @Override
                                                                                     public void call(ApiResult<String> stringApiResult) {
                                                                                         if (stringApiResult != null && listener != null) {
                                                                                             if (stringApiResult.getCode() == 0) {
                                                                                                 Logc.info("setOfflineConfig 大循环发送数据 成功");
                                                                                                 listener.onSucess();
                                                                                             } else {
                                                                                                 Logc.error("setOfflineConfig 大循环发送数据 失败");
                                                                                                 listener.onFailed(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 }, new Action1<Throwable>() {
                                                                                     @Override
                                                                                     public void call(Throwable throwable) {
                                                                                         Logc.info("setOfflineConfig 大循环发送数据 失败", throwable.toString());

                                                                                         if (listener != null)
                                                                                             listener.onFailed(-1, throwable);
                                                                                     }
                                                                                 }
        );
    }

    /**
     * 获取设备信息
     */
    public void getDeviceInfo(final DeviceBean bean) {
        // The returned device is not used: only a nonzero code leads to a listener call. A null
        // bean throws NullPointerException before any request is made.
        DeviceApi.getApi().getDeviceInfo(bean.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> stringApiResult) {
                if (stringApiResult != null) {
                    if (stringApiResult.getCode() != 0) {
                        if (onDeviceDataListener != null)
                            onDeviceDataListener.onDeviceException(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures here are only printed; the listener is not told.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 错误数据
     */
    public void getErrorFromServer(final DeviceBean bean) {
        // On code 0 the payload object is re-serialized to JSON and delivered as DEV_ERR data; a
        // nonzero code becomes onDeviceException with the server code and message.
        DeviceApi.getApi().getErrorData(bean.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> integerApiResult) {
                if (integerApiResult != null) {
                    if (integerApiResult.getCode() == 0) {
                        String json = GsonUtil.getInstance().toJson(integerApiResult.getData());
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, json);
                        }
                    } else {
                        if (onDeviceDataListener != null)
                            onDeviceDataListener.onDeviceException(integerApiResult.getCode(), new Exception(integerApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 从服务端获取配置信息
     */
    public void getConfigFromServer(final DeviceBean bean) {
        // Mirrors getErrorFromServer but tags the JSON as DEV_CONFIG, the same tag the ZigBee MQTT
        // path uses for config messages, so a listener cannot tell which route delivered it.
        DeviceApi.getApi().getConfig(bean.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> stringApiResult) {
                if (stringApiResult != null) {
                    if (stringApiResult.getCode() == 0) {

                        String json = GsonUtil.getInstance().toJson(stringApiResult.getData());
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, json);
                        }
                    } else {

                        if (onDeviceDataListener != null)
                            onDeviceDataListener.onDeviceException(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 从服务端获取运行信息
     */
    public void getRunFromServer(final DeviceBean bean) {
        // Besides delivering run data, this call drives the device's online state stored on the
        // bean: a code-0 reply for an OFFLINE device sets it to SERVER_ONLINE, and code 100022006
        // sets it to OFFLINE.
        DeviceApi.getApi().getRun(bean.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                                                                    @Override
                                                                    public void call(ApiResult<Object> stringApiResult) {
                                                                        if (stringApiResult != null) {
                                                                            if (stringApiResult.getCode() == 0) {
                                                                                // The state change and onDeviceOnLine come before
                                                                                // the data callback, so listeners see the device
                                                                                // online when the run data arrives; only the OFFLINE
                                                                                // state is promoted, and any other status keeps its
                                                                                // value.
                                                                                if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                                                                    bean.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                                                                    if (onDeviceDataListener != null)
                                                                                        onDeviceDataListener.onDeviceOnLine();
                                                                                }
                                                                                if (onDeviceDataListener != null) {
                                                                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, GsonUtil.getInstance().toJson(stringApiResult.getData()));
                                                                                }
                                                                            } else if (stringApiResult.getCode() == 100022006) {
                                                                                //离线
                                                                                Logc.warn(bean.getMacAddress() + " 大循环离线 onlineStatus:" + bean.getOnlineStatus());

                                                                                // Offline is signalled only on the transition, so
                                                                                // repeated 100022006 replies do not fire
                                                                                // onDeviceOffLine again.
                                                                                if (bean.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                                                                    bean.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                                                                    if (onDeviceDataListener != null)
                                                                                        onDeviceDataListener.onDeviceOffLine();
                                                                                }

                                                                            } else if (stringApiResult.getCode() == 100022000) {
                                                                                // Of the nonzero codes, only 100022000 is reported
                                                                                // as an exception; any other code besides 100022006
                                                                                // is ignored without a callback.
                                                                                if (onDeviceDataListener != null)
                                                                                    onDeviceDataListener.onDeviceException(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                                                                            }
                                                                        }
                                                                    }
                                                                }, new Action1<Throwable>() {
                                                                    @Override
                                                                    public void call(Throwable throwable) {
                                                                        throwable.printStackTrace();

                                                                        // Server errors keep their own error code in the
                                                                        // listener call, while all other failures are
                                                                        // reported as -1.
                                                                        if (throwable instanceof ServerException) {

                                                                            ServerException serverException = (ServerException) throwable;
                                                                            int serverCode = serverException.getErrCode();
                                                                            String serverMsg = serverException.getMessage();


                                                                            if (onDeviceDataListener != null)
                                                                                onDeviceDataListener.onDeviceException(serverCode, throwable);
                                                                            System.out.println("########## code:" + serverCode + " msg:" + serverMsg);
                                                                        } else {
                                                                            if (onDeviceDataListener != null)
                                                                                onDeviceDataListener.onDeviceException(-1, throwable);
                                                                        }
                                                                    }
                                                                }
        );
    }
}
