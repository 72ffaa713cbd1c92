/*
 * Implements the elder API as a single shared instance. Each request method fills a
 * NetPostParameter with device serial, user id, a numeric request code, a URL and an empty or
 * small parameter map, registers this object as the response handler and attaches the caller's
 * listener as the extra. The response comes back through onSuccess or onError2 with that request
 * code and the listener object. onSuccess unwraps the JSON, checks the server status and, by
 * request code, either reads a status integer or maps the "data" payload with Gson into model
 * wrappers. It then calls the listener with a separate result code, for example 10035 becomes
 * 10009. Failures of any kind are funnelled into onError2, which picks the listener type and error
 * code by the same request code.
 */
package cn.jalvovio.core.lib;

import android.content.Context;

import cn.jalvovio.core.lib.model.ElderAlertBeanImpl;
import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionBeanImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 老人版SDK接口实现
 */

public class MiaoHealthElderImpl implements OnHttpResponseListener, MiaoHealthElder {

    /**
     * Shared instance, filled on the first getInstance call from the holder class below.
     */
    private static MiaoHealthElderImpl instance;
    private Context context;

    /**
     * The first call takes the holder's instance and stores the given context; every later call
     * returns that same object and ignores its argument.
     */
    protected static MiaoHealthElderImpl getInstance(Context context) {
        if (null == instance) {
            instance = MiaoHealthElderHolder.instance;
            instance.context = context;
        }
        return instance;
    }

    /**
     * Protected so outside callers go through getInstance, while the holder class can still
     * construct the one instance.
     */
    protected MiaoHealthElderImpl() {

    }

    /**
     * Adds an emergency contact for the device; request code 10031 makes onSuccess report the
     * server's status through onStatus with code 10006.
     */
    @Override
    public void addEdlerContact(final String userID, final String devicesn, final String name, final String phone, final MiaoElderLinstener miaoElderLinstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDeviceSn(devicesn);
        netPostParameter.setUserId(userID);
        netPostParameter.setRequestType(10031);
        netPostParameter.setUrl(Urls.elderSosNumberUrl);
        // This object receives the response, and the extra carries the caller's listener;
        // onSuccess casts that listener to MiaoElderLinstener for code 10031, so passing another
        // type ends in the catch handler.
        netPostParameter.setResponseListener(this);
        netPostParameter.setExtra(miaoElderLinstener);
        // Only name and phone go into the parameter map; device serial and user id travel on the
        // NetPostParameter itself.
        HashMap<String, Object> param = new HashMap<>();
        param.put("name", name);
        param.put("phone", phone);
        netPostParameter.setParams(param);
        // Uses the async post call, while the three query methods below call postDeviceRequest.
        NetRequestManager.getInstance().postDeviceRequestAsync(netPostParameter);
    }

    /**
     * Fetches the current position; for code 10035 onSuccess maps the "data" object to
     * ElderPositionBeanImpl and delivers it with code 10009.
     */
    @Override
    public void getElderPosition(String userID,String devicesn, MiaoElderDataLinstener miaoElderLinstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDeviceSn(devicesn);
        netPostParameter.setUserId(userID);
        netPostParameter.setUserId(userID);
        netPostParameter.setRequestType(10035);
        netPostParameter.setUrl(Urls.elderLocationUrl);
        netPostParameter.setResponseListener(this);
        netPostParameter.setExtra(miaoElderLinstener);
        // The map stays empty, so the request is identified only by the device serial and user id
        // set above.
        HashMap<String, Object> param = new HashMap<>();
        netPostParameter.setParams(param);
        NetRequestManager.getInstance().postDeviceRequest(netPostParameter);
    }

    /**
     * Fetches the position history; for code 10036 onSuccess builds a paged
     * ElderPositionsListBeanImpl and delivers it with code 10010.
     */
    @Override
    public void getElderPositionList(String userID,String devicesn,   MiaoElderDataLinstener miaoElderLinstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDeviceSn(devicesn);
        netPostParameter.setUserId(userID);
        netPostParameter.setUserId(userID);
        netPostParameter.setRequestType(10036);
        netPostParameter.setUrl(Urls.elderLocationHistoryUrl);
        netPostParameter.setResponseListener(this);
        netPostParameter.setExtra(miaoElderLinstener);
        HashMap<String, Object> param = new HashMap<>();
        netPostParameter.setParams(param);
        NetRequestManager.getInstance().postDeviceRequest(netPostParameter);
    }

    /**
     * Fetches the alert list; for code 10037 onSuccess builds a paged ElderAlertsListBeanImpl and
     * delivers it with code 10011.
     */
    @Override
    public void getElderAlert(String userID,String devicesn, MiaoElderDataLinstener miaoElderLinstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDeviceSn(devicesn);
        netPostParameter.setUserId(userID);
        netPostParameter.setRequestType(10037);
        netPostParameter.setUrl(Urls.elderSosListUrl);
        netPostParameter.setResponseListener(this);
        netPostParameter.setExtra(miaoElderLinstener);
        HashMap<String, Object> param = new HashMap<>();
        netPostParameter.setParams(param);
        NetRequestManager.getInstance().postDeviceRequest(netPostParameter);
    }

    /**
     * result must be a JSONObject whose "response" field is itself a JSON string. A top-level "status"
     * of 200 means success. Any other status goes to onError2 together with "msg". Any exception
     * here ends in the catch below. That includes a missing "data" or "msg", and a callback whose
     * type does not match the request code.
     */
    @Override
    public void onSuccess(int requestCode, int flag, Object result, Object listener) {
        try {
            // The payload is parsed twice: first the outer JSONObject is cast, then its "response"
            // string is parsed into the object every case below reads from.
            String jsonData=((JSONObject)result).getString("response");
            JSONObject jsonObject = new JSONObject(jsonData);
            // getInt throws when "status" is missing or not numeric, which ends in the catch
            // handler with error code 2.
            int code = jsonObject.getInt("status");
            if (code == 200) {
                //成功
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                switch (requestCode) {
                    // optInt yields 0 when "data" has no "status", so the listener then gets
                    // onStatus(10001, 0) rather than an error.
                    case 10023: {
                        MiaoElderLinstener miaoElderLinstener = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener.onStatus(10001, status);
                        }
                        break;
                    }
                    // Maps the "data" array into a list wrapped in ElderFamilyListImpl; the cast
                    // to ArrayList holds because Gson builds an ArrayList for a List target type,
                    // and an empty array gives an empty list.
                    case 10024: {
                        MiaoElderDataLinstener miaoElderDataLinstener4 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener4) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<ElderFamilyImpl> familyList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderFamilyImpl>>() {
                            }.getType());
                            ElderFamilyListImpl elderFamilyList=new ElderFamilyListImpl();
                            elderFamilyList.setData((ArrayList<ElderFamilyImpl>) familyList);
                            miaoElderDataLinstener4.onElderDataResponse(10004, elderFamilyList);
                        }
                        break;
                    }
                    // Same status pattern as 10023, reported with code 10002.
                    case 10025: {
                        MiaoElderLinstener miaoElderLinstener3 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener3) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener3.onStatus(10002, status);
                        }
                        break;
                    }
                    // Uses getInt rather than optInt, so a missing status goes to onError2 with
                    // error code 2 instead of reaching onStatus with 0.
                    case 10026: {
                        MiaoElderLinstener miaoElderLinstener2 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener2) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.getInt("status");
                            miaoElderLinstener2.onStatus(10003, status);
                        }
                        break;
                    }
                    // "data" is one object here, mapped directly into ElderDailyPaperImpl and
                    // delivered with code 10005.
                    case 10027: {
                        MiaoElderDataLinstener miaoElderDataLinstener5 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener5) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            ElderDailyPaperImpl elderDailyPaperWrapper = gson.fromJson(jsonObject1.toString(), ElderDailyPaperImpl.class);
                            miaoElderDataLinstener5.onElderDataResponse(10005, elderDailyPaperWrapper);
                        }
                        break;
                    }
                    // Maps the "data" array of wear records into ElderWearInfoListImpl, delivered
                    // with code 10006.
                    case 10028: {
                        MiaoElderDataLinstener miaoElderDataLinstener6 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener6) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<ElderWearInfoImpl> elderContactBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderWearInfoImpl>>() {
                            }.getType());
                            ElderWearInfoListImpl elderWearInfoList=new ElderWearInfoListImpl();
                            elderWearInfoList.setData((ArrayList<ElderWearInfoImpl>) elderContactBeen);
                            miaoElderDataLinstener6.onElderDataResponse(10006, elderWearInfoList);
                        }
                        break;
                    }
                    // If "data" has a "status", its value goes to onBindDeviceSuccess as text
                    // (getString turns a number such as 1 into "1"). If it has none, onError is
                    // called with the top-level code, which is always 200 on this path, and a
                    // fixed message.
                    case 10029: {
                        MiaoBindListener miaoBindListener = (MiaoBindListener) listener;
                        if (null != miaoBindListener) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            if (jsonObject1.has("status")) {
                                String status = jsonObject1.getString("status");
                                miaoBindListener = (MiaoBindListener) listener;
                                if (null != miaoBindListener) {
                                    miaoBindListener.onBindDeviceSuccess(status);
                                }
                            } else {
                                miaoBindListener = (MiaoBindListener) listener;
                                if (null != miaoBindListener) {
                                    miaoBindListener.onError(code, "绑定失败");
                                }
                            }
                        }
                        break;
                    }
                    // The unbind listener gets the integer status; getInt makes a missing status
                    // fall into the catch handler.
                    case 10030: {
                        MiaoUnBindListener miaoUnBindListener = (MiaoUnBindListener) listener;
                        if (null != miaoUnBindListener) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.getInt("status");
                            miaoUnBindListener = (MiaoUnBindListener) listener;
                            if (null != miaoUnBindListener) {
                                miaoUnBindListener.onUnBindResponse(status);
                            }
                        }
                        break;
                    }
                    // Response to addEdlerContact; a missing status reads as 0 through optInt.
                    case 10031: {
                        MiaoElderLinstener miaoElderLinstener5 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener5) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener5.onStatus(10006, status);
                        }
                        break;
                    }
                    // Maps the "data" array into ElderContactBeanImpl items wrapped in
                    // ElderContactsListBeanImpl, delivered with code 10007.
                    case 10032: {
                        MiaoElderDataLinstener miaoElderLinstener4 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderLinstener4) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<ElderContactBeanImpl> elderContactBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderContactBeanImpl>>() {
                            }.getType());
                            ElderContactsListBeanImpl elderContactsList = new ElderContactsListBeanImpl();
                            elderContactsList.setElderContactsBeen((ArrayList<ElderContactBeanImpl>) elderContactBeen);
                            miaoElderLinstener4.onElderDataResponse(10007, elderContactsList);
                        }
                        break;
                    }
                    // Same status pattern, reported with code 10008.
                    case 10033: {
                        MiaoElderLinstener miaoElderLinstener6 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener6) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener6.onStatus(10008, status);
                        }
                        break;
                    }
                    // Same status pattern, reported with code 10013.
                    case 10034: {
                        MiaoElderLinstener miaoElderLinstener7 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener7) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener7.onStatus(10013, status);
                        }
                        break;
                    }
                    // Response to getElderPosition: one position object taken straight from
                    // "data".
                    case 10035: {
                        MiaoElderDataLinstener miaoElderDataLinstener = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            ElderPositionBeanImpl elderPositionBean = gson.fromJson(jsonObject1.toString(), ElderPositionBeanImpl.class);
                            miaoElderDataLinstener.onElderDataResponse(10009, elderPositionBean);
                        }
                        break;
                    }
                    // Here "data" is an object holding a nested "data" array of positions. The
                    // paging fields are read with optInt from the top-level response object, so
                    // any that are absent there become 0. For example,
                    // {"status":200,"total":25,"page_size":10,"data":{"data":[...]}} gives total
                    // 25, page size 10, and page_no and total_page 0.
                    case 10036: {
                        MiaoElderDataLinstener miaoElderDataLinstener2 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener2) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            ElderPositionsListBeanImpl elderPositionsListBean=new ElderPositionsListBeanImpl();
                            elderPositionsListBean.setTotal(jsonObject.optInt("total"));
                            elderPositionsListBean.setPage_no(jsonObject.optInt("page_no"));
                            elderPositionsListBean.setPage_size(jsonObject.optInt("page_size"));
                            elderPositionsListBean.setTotal_page(jsonObject.optInt("total_page"));
                            List<ElderPositionBeanImpl> contactsBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderPositionBeanImpl>>() {
                            }.getType());
                            elderPositionsListBean.setElderPositionBeanArrayList((ArrayList<ElderPositionBeanImpl>) contactsBeen);
                            miaoElderDataLinstener2.onElderDataResponse(10010, elderPositionsListBean);
                        }
                        break;
                    }
                    // Same nested shape and paging reads as 10036, with the array mapped into
                    // ElderAlertBeanImpl items and delivered with code 10011.
                    case 10037: {
                        MiaoElderDataLinstener miaoElderDataLinstener3 = (MiaoElderDataLinstener) listener;
                        if (null != miaoElderDataLinstener3) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            ElderAlertsListBeanImpl elderAlertsList=new ElderAlertsListBeanImpl();
                            elderAlertsList.setTotal(jsonObject.optInt("total"));
                            elderAlertsList.setPage_no(jsonObject.optInt("page_no"));
                            elderAlertsList.setPage_size(jsonObject.optInt("page_size"));
                            elderAlertsList.setTotal_page(jsonObject.optInt("total_page"));
                            List<ElderAlertBeanImpl> elderAlert = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderAlertBeanImpl>>() {
                            }.getType());
                            elderAlertsList.setElderAlertBeanArrayList((ArrayList<ElderAlertBeanImpl>) elderAlert);
                            miaoElderDataLinstener3.onElderDataResponse(10011, elderAlertsList);
                        }
                        break;
                    }
                    // Same status pattern, reported with code 10012.
                    case 10038: {
                        MiaoElderLinstener miaoElderLinstener8 = (MiaoElderLinstener) listener;
                        if (null != miaoElderLinstener8) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int status = jsonObject1.optInt("status");
                            miaoElderLinstener8.onStatus(10012, status);
                        }
                        break;
                    }
                    // A request code without a case is dropped with no callback at all.
                    default:
                        break;
                }
            } else {
                // Passes the server's status as errCode so the listener sees it unchanged.
                onError2(requestCode, flag, code, jsonObject.getString("msg"), listener);
            }
        } catch (final Throwable e) {
            // Catching Throwable also covers ClassCastException from a listener of the wrong type
            // and Gson parse errors. The message carries the source line of the freshly made
            // Throwable in this handler, not where e was thrown, followed by e.toString(); the
            // error code is 2.
            e.printStackTrace();
            onError2(requestCode, flag, 2, "http:" + new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(),  listener);
        }
    }

    /**
     * Retries are not reported to any listener.
     */
    @Override
    public void onRetry(int requestCode, int flag, int currentRetry, int maxRetries) {
    }

    /**
     * Routes a failure by request code to the matching listener type; the listener gets errCode
     * and errMsg unchanged, plus the code chosen per case. Request codes without a case here reach
     * no listener. This method has no catch of its own, so a listener of the wrong type throws out
     * of it, and when it is called from the catch in onSuccess that exception leaves onSuccess.
     */
    @Override
    public void onError2(int requestCode, int flag, int errCode, String errMsg, Object listener) {
        switch (requestCode) {
            case 10023:
                MiaoElderLinstener miaoElderLinstener = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener) {
                    miaoElderLinstener.onError(10001, errCode, errMsg);
                }
                break;
            case 10025:
                MiaoElderLinstener miaoElderLinstener2 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener2) {
                    miaoElderLinstener2.onError(10004, errCode, errMsg);
                }
                break;
            case 10026:
                MiaoElderLinstener miaoElderLinstener3 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener3) {
                    miaoElderLinstener3.onError(10003, errCode, errMsg);
                }
                break;
            case 10027:
                MiaoElderDataLinstener miaoElderLinstener4 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener4) {
                    miaoElderLinstener4.onError(10004, errCode, errMsg);
                }
                break;
            case 10028:
                MiaoElderDataLinstener miaoElderLinstener5 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener5) {
                    miaoElderLinstener5.onError(10006, errCode, errMsg);
                }
                break;
            // Bind and unbind listeners have a two-argument onError, so they get only errCode and
            // errMsg, with no result code.
            case 10029:
                MiaoBindListener miaoBindListener = (MiaoBindListener) listener;
                if (null != miaoBindListener) {
                    miaoBindListener.onError(errCode, errMsg);
                }
                break;
            case 10030:
                MiaoUnBindListener miaoUnBindListener = (MiaoUnBindListener) listener;
                if (null != miaoUnBindListener) {
                    miaoUnBindListener.onError(errCode, errMsg);
                }
                break;
            case 10031:
                MiaoElderLinstener miaoElderLinstener6 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener6) {
                    miaoElderLinstener6.onError(10006, errCode, errMsg);
                }
                break;
            case 10032:
                MiaoElderDataLinstener miaoElderLinstener7 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener7) {
                    miaoElderLinstener7.onError(10007, errCode, errMsg);
                }
                break;
            case 10033:
                MiaoElderLinstener miaoElderLinstener8 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener8) {
                    miaoElderLinstener8.onError(10008, errCode, errMsg);
                }
                break;
            case 10034:
                MiaoElderLinstener miaoElderLinstener9 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener9) {
                    miaoElderLinstener9.onError(10013, errCode, errMsg);
                }
                break;
            case 10035:
                MiaoElderDataLinstener miaoElderLinstener10 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener10) {
                    miaoElderLinstener10.onError(10009, errCode, errMsg);
                }
                break;
            case 10036:
                MiaoElderDataLinstener miaoElderLinstener13 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener13) {
                    miaoElderLinstener13.onError(10010, errCode, errMsg);
                }
                break;
            case 10037:
                MiaoElderDataLinstener miaoElderLinstener11 = (MiaoElderDataLinstener) listener;
                if (null != miaoElderLinstener11) {
                    miaoElderLinstener11.onError(10011, errCode, errMsg);
                }
                break;
            case 10038:
                MiaoElderLinstener miaoElderLinstener12 = (MiaoElderLinstener) listener;
                if (null != miaoElderLinstener12) {
                    miaoElderLinstener12.onError(10012, errCode, errMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The JVM initialises this holder class on its first use, which is the first getInstance call,
     * and so creates exactly one MiaoHealthElderImpl.
     */
    private static class MiaoHealthElderHolder {
        private static MiaoHealthElderImpl instance = new MiaoHealthElderImpl();
    }
}
