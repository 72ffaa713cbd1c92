/*
 * Wraps a Retrofit client for the cloud endpoints declared in YkService behind a lazily built
 * singleton whose base URL is fixed when it is first built. Each request method signs the call
 * with a millisecond timestamp and an MD5 of that timestamp, runs it on the io scheduler and
 * delivers to caller callbacks on the Android main thread. Replies pass through checkApiResponse,
 * and failures reach onError via genericOnError. getVirtualDeviceMac chains the virtual-device
 * lookup into DetailApi.getDeviceMac to resolve a device id.
 */
package com.meltezo.yaokansdk.api;

import com.meltezo.common.api.DetailApi;
import com.meltezo.common.api.DeviceMacApiResult;
import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class YkApi {
    // The system property slzn.ykcloud, where set, points both at this machine (the Yaokan IR cloud stand-in).
    public static final String API_BASEURL = System.getProperty("slzn.ykcloud", "https://open.api.example/") + "clink/api/";
    /**
     * Both constants are computed once when the class loads, so the system property must be set
     * before YkApi is first touched.
     */
    public static final String API_BASEURL_ITEST = System.getProperty("slzn.ykcloud", "https://itest.example/") + "clink/api/";

    /**
     * Read only in the constructor, so it affects only an instance not yet built; when null, the
     * host choice falls back to AppDelegate.isReleaseHost().
     */
    protected static String customBaseUrl = null;
    private static final String SECRET = "YOUR_SECRET";
    private static final String GET = "GET";

    private static YkApi instance;

    /**
     * Call before the first getInstance; the value must end with '/', since Retrofit's baseUrl
     * rejects a URL whose path does not.
     */
    public static void setBaseUrl(String baseUrl) {
        customBaseUrl = baseUrl;
    }

    private YkApi() {
        Logc.debug("Initializing http api by retrofit");
        Retrofit.Builder builder = new Retrofit.Builder();
        String baseUrl;

        if (customBaseUrl != null) {
            baseUrl = customBaseUrl;
        } else {
            if (AppDelegate.isReleaseHost()) {
                baseUrl = API_BASEURL;
            } else {
                baseUrl = API_BASEURL_ITEST;
            }
        }

        // The RxJava adapter lets YkService return Observable<Response<T>>, and the Gson converter
        // fills the Rsp classes by field name.
        Retrofit retrofit = builder.baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(YkService.class);
    }

    private final YkService api;

    /**
     * Synchronized so concurrent first calls build only one instance and one Retrofit client.
     */
    public static synchronized YkApi getInstance() {
        if (instance == null) {
            instance = new YkApi();
        }
        return instance;
    }

    /**
     * Returns false, after logging, for a null response, a non-2xx status or a null body, so a
     * true result guarantees response.body() is non-null for onSuccess.
     */
    private boolean checkApiResponse(Response<?> response) {
        if (response == null) {
            Logc.error( "Response is null");
            return false;
        } else if (!response.isSuccessful()) {
            Logc.error( "Response fail with code=" + response.code() + ", " + response.toString());
            return false;
        } else if (response.body() == null) {
            Logc.error("Null response body");
            return false;
        }

        return true;
    }
    
    private static String randomString( int len )
    {
        String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom rnd = new SecureRandom();

        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * With no onError the failure only goes to the stack trace, so callers passing null never
     * learn a request failed.
     */
    private void genericOnError(Throwable e, Action1<Throwable> onError) {
        if (onError != null) {
            onError.call(e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置信息
     * @param onSuccess
     * @param onError
     */
    public void getConfig(final Action1<RspConfig> onSuccess, final Action1<Throwable> onError) {

        // The signature is MD5 of "GET" + timestamp + SECRET, sent as cls beside the timestamp as
        // cln; for a timestamp "123" the hashed text is "GET123" followed by SECRET.
        String requestTime = String.valueOf(System.currentTimeMillis());
        String md5 = md5String(GET + requestTime + SECRET);

        Logc.debug("random=" + requestTime + ", md5=" + md5);

        // Work runs on the io scheduler while both callbacks run on the Android main thread, so
        // handlers may touch UI but must not block.
        api.getConfig(requestTime, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            Logc.debug("getConfig response: " + response.toString());


                            if (checkApiResponse(response)) {
                                if (onSuccess != null) {
                                    onSuccess.call(response.body());
                                } else {
                                    Logc.debug("The response is ignored:" + response.body());
                                }
                            } else {
                                // A null, failed or empty reply is turned into an Exception for
                                // onError; transport errors arrive separately through the second
                                // lambda.
                                genericOnError(new Exception("Null in response=" + response), onError);
                            }
                        },

                        e -> {
                            genericOnError(e, onError);
                        });
    }

    /**
     * 通过Mac获取设备信息
     * @param deviceType
     * @param mac
     * @param onSuccess
     * @param onError
     */
    public void getDeviceInfo(final int deviceType, final String mac,
                              final Action1<RspDeviceInfo> onSuccess, final Action1<Throwable> onError) {

        String requestTime = String.valueOf(System.currentTimeMillis());
        String md5 = md5String(GET + requestTime + SECRET);

        Logc.debug("random=" + requestTime + ", md5=" + md5);

        api.getDeviceInfo(mac, requestTime, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            Logc.debug("getDeviceInfo response: " + response.toString());


                            if (checkApiResponse(response)) {
                                if (onSuccess != null) {
                                    onSuccess.call(response.body());
                                } else {
                                    Logc.debug("The response is ignored:" + response.body());
                                }
                            } else {
                                genericOnError(new Exception("Null in response=" + response), onError);
                            }
                        },

                        e -> {
                            genericOnError(e, onError);
                        });
    }

    /**
     * 获取虚拟设备信息
     * @param mac           设备Mac
     * @param rid           遥控器rid
     * @param onSuccess
     * @param onError
     */
    public void getVirtualDeviceInfo(final String mac, final String rid,
                                     final Action1<RspVirtualDeviceInfo> onSuccess, final Action1<Throwable> onError) {
        String requestTime = String.valueOf(System.currentTimeMillis());
        String md5 = md5String(GET + requestTime + SECRET);
        Logc.debug("random=" + requestTime + ", md5=" + md5);

        api.getVirtualDeviceInfo(mac, rid, requestTime, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            Logc.debug("getVirtualDeviceInfo response: " + response.toString());


                            if (checkApiResponse(response)) {
                                if (onSuccess != null) {
                                    onSuccess.call(response.body());
                                } else {
                                    Logc.debug("The response is ignored:" + response.body());
                                }
                            } else {
                                genericOnError(new Exception("Null in response=" + response), onError);
                            }
                        },

                        e -> {
                            genericOnError(e, onError);
                        });
    }
    
    /**
     * 
     * @param onSuccess: should not be null
     * @param onError: should not be null
     */
    public void getVirtualDeviceMac(final String ykMac, final String rid,
                                         final Action1<DeviceMacApiResult> onSuccess, final Action1<Throwable> onError) {
        
        Logc.debug("Start get virtual device info with ykMac=" + ykMac + ", rid="+rid);
        
        // Step one resolves the remote's tortaNexMac; only when that is present does step two ask
        // DetailApi for the device id.
        YkApi.getInstance().getVirtualDeviceInfo(ykMac, rid, rspVirtualDeviceInfo -> {
            
            // Any of a null reply, null data or null tortaNexMac ends the chain here, with onError
            // given an Exception whose message holds the reply.
            if (rspVirtualDeviceInfo == null || rspVirtualDeviceInfo.getData() == null 
                    || rspVirtualDeviceInfo.getData().getTortaNexMac() == null) {
                String msg = "ERROR in get virtual device info: " + rspVirtualDeviceInfo;
                Logc.error(msg);
                
                if (onError != null) {
                    onError.call(new Exception(msg));
                }
                
                return;
            }

            Logc.debug("Got tortaNexMac=" + rspVirtualDeviceInfo.getData().getTortaNexMac() + ", start get tortanex device Id");

            // No schedulers are set on this subscription, so the thread running these callbacks is
            // whatever DetailApi.getDeviceMac provides.
            DetailApi.getApi().getDeviceMac(rspVirtualDeviceInfo.getData().getTortaNexMac())
                    .subscribe(apiResult -> {
                                // Success requires a non-null deviceId, so onSuccess always
                                // receives a result whose getDeviceId() is non-null.
                                if (apiResult == null || apiResult.getDeviceId() == null) {
                                    String msg = "ERROR in getDeviceMac: " + apiResult;
                                    Logc.error(msg);

                                    if (onError != null) {
                                        onError.call(new Exception(msg));
                                    }

                                    return;
                                }

                                Logc.debug("Got tortaNex device mac & deviceId:" + apiResult);
                                if (onSuccess != null) {
                                    onSuccess.call(apiResult);
                                }
                            },

                            e -> {
                                e.printStackTrace();
                                if (onError != null) {
                                    onError.call(e);
                                }
                            });

        }, e -> {
            e.printStackTrace();
            if (onError != null) {
                onError.call(e);
            }
        });
    }
    
    /**
     * Hashes the platform-default-charset bytes of text and returns 32 lowercase hex characters,
     * or null if MD5 is unavailable.
     */
    public String md5String(String text) {
        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(text.getBytes());
            byte[] bytes = msgDigest.digest();
            StringBuilder sb = new StringBuilder();
            for(byte b:bytes){
                // OR-ing with 0x100 forces three hex digits so substring(1,3) keeps exactly two
                // with a leading zero; byte 0x0A gives "10a" then "0a", and byte -1 gives "1ff"
                // then "ff".
                sb.append(Integer.toHexString((b&0xFF)|0x100).substring(1,3));
            }
            return sb.toString();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
