/*
 * Wraps each remote-control cloud endpoint in one blocking method. The method builds a list of
 * "name=value" strings, sends it through the shared HttpUtil with doGet or doPost, and turns the
 * JSON reply into a BaseR of the matching model type using a Gson TypeToken and JsonUtil. URLs
 * come from two base strings fixed when the instance is built, one for the v1 path and one for the
 * v3 path. Parsing failures never escape: they are logged and replaced by a BaseR whose errorCode
 * is -2 and whose message starts with the endpoint name. A few methods do more: getMatchingResult
 * reshapes remote lists for type 7, matchRf and getRemoteCommands post-process the reply with
 * RemoteCtrl.parseJs, studyRemote picks its endpoint from the study id, and getRfProtocolBrands
 * keeps the raw reply in Hawk.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.dorlavex.yaokansdk.model.AirPowerResult;
import com.dorlavex.yaokansdk.model.AliPList;
import com.dorlavex.yaokansdk.model.AliasListResult;
import com.dorlavex.yaokansdk.model.AreaResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.CreateGfskResult;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.DidResult;
import com.dorlavex.yaokansdk.model.GfskMacResult;
import com.dorlavex.yaokansdk.model.InitR;
import com.dorlavex.yaokansdk.model.KeyValue;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.MatchingResult;
import com.dorlavex.yaokansdk.model.OperatorResult;
import com.dorlavex.yaokansdk.model.RcMatch;
import com.dorlavex.yaokansdk.model.RcMatchResult;
import com.dorlavex.yaokansdk.model.ReceiveModeResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RfModels;
import com.dorlavex.yaokansdk.model.Room;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.utils.JsonUtil;
import com.dorlavex.yaokansdk.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class YkanIRInterfaceImpl {
    private static final String NOT_INIT_MESSAGE = "you have not didSet YKanHttpListener!";
    /**
     * Read only while the two base URL fields below are initialised, because field initialisers
     * run in declaration order; changing it afterwards does not alter any URL this instance
     * builds.
     */
    private String host = "api.ircloud.example";
    // The system property slzn.ykcloud (e.g. http://127.0.0.1:18090/), where set, points both at this machine
    // (the IR cloud stand-in, stubs/ykcloud).
    private String baseUrlV1 = System.getProperty("slzn.ykcloud", "https://" + host + "/") + "api/v1/";
    /**
     * Built like baseUrlV1 but ending in "api/v3/". The property value is concatenated as is, so
     * it needs its trailing slash to keep the path segments apart.
     */
    private String baseUrlV3 = System.getProperty("slzn.ykcloud", "https://" + host + "/") + "api/v3/";

    /**
     * One HttpUtil per instance, shared by every endpoint method; each call passes the endpoint
     * name as the third argument.
     */
    private HttpUtil http = new HttpUtil();


    private final String logTag = "YKk";

    /**
     * Appends the endpoint name to the v1 base, so "brands" becomes the v1 base followed by
     * "brands". No query string is added here; parameters travel separately in the list handed to
     * HttpUtil.
     */
    private String buildV1Url(String method) {
        return baseUrlV1 + method;
    }


    /**
     * 获取按键别名列表
     *
     * @param tid 遥控器类型id
     */

    public BaseR<AliasListResult> getAliasList(int tid, String voiceModel) {
        String method = "aliasList";
        // Uses the v3 base, while getAliasMap sends the same endpoint name to the v1 base and
        // expects a map instead of an AliasListResult.
        String url = buildV3Url(method, 3);
        List<String> paramList = new ArrayList<>();
        paramList.add("tid=" + tid);
        // String concatenation turns a null voiceModel into the text "voiceModel=null", so this
        // parameter is always sent.
        paramList.add("voiceModel=" + voiceModel);
        // doGet sits outside the try block, so anything it throws reaches the caller; only the
        // parsing below is covered by the -2 fallback.
        String json = http.doGet(url, paramList, method);
        BaseR<AliasListResult> resultR;
        try {
            // The anonymous TypeToken subclass keeps the full generic type BaseR<AliasListResult>
            // at runtime, which a plain class literal would lose, so the data field is built as
            // the right model.
            Type type = new TypeToken<BaseR<AliasListResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            // On a parse error the caller still gets a non-null BaseR: errorCode -2 and a message
            // made of the endpoint name directly followed by the exception text, for example
            // "aliasList" and the parser's message with no separator.
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;

    }


    /**
     * Reads the same aliasList endpoint from the v1 base with only the type id, and parses the
     * data as a map from String keys to KeyValue entries rather than as a result object.
     */
    public BaseR<HashMap<String, KeyValue>> getAliasMap(int tid) {
        String method = "aliasList";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("tid=" + tid);
        String json = http.doGet(url, paramList, method);
        BaseR<HashMap<String, KeyValue>> resultR;
        try {
            Type type = new TypeToken<BaseR<HashMap<String, KeyValue>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;

    }


    /**
     * 获取指定地区的区域列表
     * * @param areaId 地区编码
     */

    public BaseR<AreaResult> getAreas(int areaId) {
        String method = "areas";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();

        paramList.add("areaId=" + areaId);
        String json = http.doGet(url, paramList, method);
        BaseR<AreaResult> resultR;
        try {
            Type type = new TypeToken<BaseR<AreaResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 获取指定遥控器类型的品牌列表
     * * @param tid 遥控器类型id
     */

    public BaseR<BrandResult> getBrands(int tid) {
        String method = "brands";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("tid=" + tid);
        String json = http.doGet(url, paramList, method);
        BaseR<BrandResult> resultR;
        try {
            Type type = new TypeToken<BaseR<BrandResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;

    }

    /**
     * 获取遥控器类型列表
     */

    public BaseR<DeviceTypeResult> getDeviceTypes() {
        String method = "types";
        String url = buildV1Url(method);
        // Adds no parameters of its own. The null here, like the empty lists in getDid and
        // getPlaceList, is handed to HttpUtil unchanged.
        String json = http.doGet(url, null, method);
        BaseR<DeviceTypeResult> resultR;
        try {
            Type type = new TypeToken<BaseR<DeviceTypeResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 获取万能遥控设备id
     */

    public BaseR<DidResult> getDid() {
        String method = "did";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        String json = http.doGet(url, paramList, method);
        BaseR<DidResult> resultR;
        try {
            Type type = new TypeToken<BaseR<DidResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 根据遥控器品牌id获取遥控器匹配关系列表
     * * @param tid 遥控器类型id
     * * @param bid 遥控器品牌id
     */

    public BaseR<MatchingResult> getMatch1(int tid, int bid) {
        String method = "match1";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("tid=" + tid);
        paramList.add("bid=" + bid);
        String json = http.doGet(url, paramList, method);
        BaseR<MatchingResult> resultR;
        try {

            Type type = new TypeToken<BaseR<MatchingResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 根据型号获取遥控器匹配关系列表（类型 7 通过 remotes 接口查询）
     * * @param tid 遥控器类型id
     * * @param bid 遥控器品牌id
     * * @param gid 遥控器型号id
     */

    public BaseR<MatchingResult> getMatchingResult(int tid, int bid, int gid) {
        // Here the HTTP call sits inside the try. Unlike the other endpoint methods, a network
        // exception on the match2 path also becomes the -2 result, and its message prefix is
        // "getMatchingResult" rather than the endpoint name.
        BaseR<MatchingResult> resultR;
        try {
            // Type 7 skips match2: its candidates come from getRemotes and are converted into
            // MatchingResult form, and gid is not used on this path.
            if (tid == 7) {
                BaseR<RcMatchResult> baseR = this.getRemotes(tid, bid);
                // When getRemotes gives no data or a total of 0, this method returns null rather
                // than an error BaseR, so callers must check for null.
                if (baseR != null && baseR.getData() != null &&
                        baseR.getData().getTotal() > 0) {
                    resultR = new BaseR<>();
                    MatchingResult result = new MatchingResult();
                    result.setTotal(baseR.getData().getTotal());
                    // The array is sized from the reported total, and the loop fills it in the
                    // order the remotes arrive. For example, a total of 3 with three matches fills
                    // slots 0, 1 and 2. If the list holds more entries than total, the write past
                    // the end throws and the catch below returns the -2 result.
                    MatchingData[] dataArr = new MatchingData[result.getTotal()];
                    int index = 0;
                    RcMatch[] rcMatches = baseR.getData().getResult();
                    for (RcMatch rcMatch : rcMatches
                    ) {
                        MatchingData data = new MatchingData();
                        // Only the remote id and order number are carried over from each RcMatch.
                        data.setRid(rcMatch.getRc_id());
                        data.setOrderNo(rcMatch.getOrder_no());
                        dataArr[index] = data;
                        index++;
                    }
                    result.setResult(dataArr);
                    resultR.setData(result);
                } else {
                    resultR = null;
                }
            } else {
                // Every type other than 7 queries match2 with the type, brand and model ids.
                String method = "match2";
                String url = buildV1Url(method);
                List<String> paramList = new ArrayList<>();
                paramList.add("tid=" + tid);
                paramList.add("bid=" + bid);
                paramList.add("gid=" + gid);
                String json = http.doGet(url, paramList, method);
                Type type = new TypeToken<BaseR<MatchingResult>>() {
                }.getType();
                resultR = JsonUtil.fromJson(json, type);
            }
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage("getMatchingResult" + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * * @param tid 遥控器类型id
     * * @param bid 遥控器品牌id
     */

    public BaseR<List<RfModels>> getRfModels(int tid, int bid) {
        String method = "rfModels";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("bid=" + bid);
        paramList.add("tid=" + tid);
        String json = http.doGet(url, paramList, method);
        BaseR<List<RfModels>> resultR;
        try {

            Type type = new TypeToken<BaseR<List<RfModels>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * 获取场景列表
     */

    public BaseR<List<Room>> getPlaceList() {
        String method = "placeList";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        String json = http.doGet(url, paramList, method);
        BaseR<List<Room>> resultR;
        try {

            Type type = new TypeToken<BaseR<List<Room>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * Uses the same placeList endpoint as getPlaceList, but adds a voiceModel parameter and parses
     * the reply as AliPList entries instead of Room entries.
     */
    public BaseR<List<AliPList>> getPlaceListByModel(String voiceModel) {
        String method = "placeList";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("voiceModel=" + voiceModel);
        String json = http.doGet(url, paramList, method);
        BaseR<List<AliPList>> resultR;
        try {

            Type type = new TypeToken<BaseR<List<AliPList>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 生成GFSK信号
     * <p>
     * * @param cmds   作为 mac 参数上传
     * * @param sright 作为 tid 参数上传
     * * @param start  作为 num 参数上传
     */

    public BaseR<GfskMacResult> produceMac(String cmds, int sright, int start) {
        String method = "produceMac";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();

        paramList.add("mac=" + cmds);
        paramList.add("tid=" + sright);
        paramList.add("num=" + start);
        String json = http.doGet(url, paramList, method);

        BaseR<GfskMacResult> resultR;
        try {
            Type type = new TypeToken<BaseR<GfskMacResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    public BaseR<List<ReceiveModeResult.ResultBean>> getRfProtocolBrands() {
        String method = "rfProtocolBrand";
        String url = buildV1Url(method);
        ArrayList<String> paramList = new ArrayList<>();
        String json = http.doGet(url, paramList, method);
        // The raw reply is stored in Hawk under "rf_pro" before parsing, so it is kept even when
        // the parse below fails; each call overwrites the previous value.
        Hawk.put("rf_pro", json);
        Logger.debug(json);
        BaseR<List<ReceiveModeResult.ResultBean>> resultR;

        try {
            Type type = new TypeToken<BaseR<List<ReceiveModeResult.ResultBean>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 获取指定地区运营商
     * * @param areaId 电视台或运营商 id
     */

    public BaseR<OperatorResult> getOperators(String areaId) {
        String method = "operators";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();

        paramList.add("areaId=" + areaId);
        String json = http.doGet(url, paramList, method);

        BaseR<OperatorResult> resultR;
        try {
            Type type = new TypeToken<BaseR<OperatorResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 精准模糊查询红外和射频遥控器
     */

    public BaseR<RcMatchResult> getRemotes(int tid, int bid) {
        String method = "remotes";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("bid=" + bid);
        paramList.add("tid=" + tid);

        // getMatchingResult calls this method for type 7 and reads getTotal and getResult from its
        // data.
        String json = http.doGet(url, paramList, method);


        BaseR<RcMatchResult> resultR;
        try {

            Type type = new TypeToken<BaseR<RcMatchResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 匹配射频遥控器
     */

    public BaseR<RemoteCtrl> matchRf(String module, int tid, int bid, String did) {
        String method = "rfMatch";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("mac=" + module);
        paramList.add("bid=" + bid);
        paramList.add("tid=" + tid);
        paramList.add("deviceId=" + did);
        String json = http.doGet(url, paramList, method);
        BaseR<RemoteCtrl> resultR;
        try {

            Type type = new TypeToken<BaseR<RemoteCtrl>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);

            // The reply is parsed a second time as a plain JSONObject so that RemoteCtrl.parseJs
            // can read it alongside the typed data. If this parse fails, js stays null and parseJs
            // is still called with null.
            JSONObject js = null;
            try {
                js = new JSONObject(json);
            } catch (JSONException e) {
                Logger.debug("json error:" + e.getMessage());
            }
            RemoteCtrl rmc = RemoteCtrl.parseJs(resultR.getData(), js);
            // Marks the remote as RF with "1" and sets type, device id and brand from the request
            // arguments, overwriting any values parseJs produced for them.
            if (rmc != null) {
                rmc.setRf("1");
                rmc.setBe_rc_type(tid);
                rmc.setDevice_id(did);
                rmc.setBid(bid);
            }

            // Whatever parseJs returned replaces the typed data, including null, in which case the
            // BaseR carries no data.
            resultR.setData(rmc);
        } catch (Exception ex) {
            // Exceptions from either parse step or from parseJs all end here and produce the -2
            // result.
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * 获取语音中其他命令
     * * @param tid
     */

    public BaseR<List<String>> getVoiceCommands(String tid, String voiceModel) {
        String method = "voiceCommands";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("tid=" + tid);
        paramList.add("voiceModel=" + voiceModel);
        String json = http.doGet(url, paramList, method);
        BaseR<List<String>> resultR;
        try {

            Type type = new TypeToken<BaseR<List<String>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }

    /**
     * Sends the appId with doPost instead of doGet and parses the reply as InitR.
     */
    public BaseR<InitR> initialize(String appId) {
        String method = "init";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("appId=" + appId);
        String json = http.doPost(url, paramList, method);
        BaseR<InitR> resultR;
        try {

            Type type = new TypeToken<BaseR<InitR>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * 获取空调的能耗统计情况
     * * @param did
     * * @param unit
     * * @param timeBegin
     * * @param timeEnd
     */

    public BaseR<List<AirPowerResult>> queryPower(String did, String unit, long timeBegin, long timeEnd) {
        String method = "powerQuery";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        // The two long bounds are appended in decimal, and nothing here checks that timeBegin
        // precedes timeEnd or what unit holds.
        paramList.add("did=" + did);
        paramList.add("unit=" + unit);
        paramList.add("timeBegin=" + timeBegin);
        paramList.add("timeEnd=" + timeEnd);
        String json = http.doGet(url, paramList, method);
        BaseR<List<AirPowerResult>> resultR;
        try {

            Type type = new TypeToken<BaseR<List<AirPowerResult>>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * 获取遥控器键值
     * * @param rid
     * * @param tid
     */

    public BaseR<RemoteCtrl> getRemoteCommands(String rid, int tid) {
        String method = "remoteCmds";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("rid=" + rid);
        paramList.add("tid=" + tid);

        String json = http.doGet(url, paramList, method);
        BaseR<RemoteCtrl> resultR;
        try {

            Type type = new TypeToken<BaseR<RemoteCtrl>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);

            // Uses the same double parse as matchRf, but the output of parseJs is stored without
            // any RF fields being set.
            JSONObject js = null;
            try {
                js = new JSONObject(json);
            } catch (JSONException e) {
                Logger.debug("json error:" + e.getMessage());
            }

            RemoteCtrl rmc = RemoteCtrl.parseJs(resultR.getData(), js);
            resultR.setData(rmc);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * 创建射频学习
     * * @param mac
     * * @param tid
     * * @param bid
     * * @param ui  作为 num 参数上传
     * * @param did
     */

    public BaseR<CreateGfskResult> createRfosm(String mac, int tid, int bid, int ui, String did) {
        String method = "rfosmV2";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        paramList.add("mac=" + mac);
        paramList.add("tid=" + tid);
        paramList.add("bid=" + bid);
        paramList.add("num=" + ui);
        paramList.add("deviceId=" + did);
        // Creation goes through doPost; as with the GET calls, an exception from the request
        // itself is not caught here.
        String json = http.doPost(url, paramList, method);
        BaseR<CreateGfskResult> resultR;
        try {

            Type type = new TypeToken<BaseR<CreateGfskResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * 红外学习（studyId 为 "0" 时上传新遥控器，否则编辑已有学习遥控器）
     * * @param mac
     * * @param ctrl 遥控器
     * * @param ui 作为 fun_code 参数上传
     * * @param command 遥控器码值
     */

    public BaseR<StudyResult> studyRemote(String mac, RemoteCtrl ctrl, String ui, String command) {
        // Rejects a missing remote or an empty study id before any network call, returning
        // errorCode -2 with a message that says which of the two was missing.
        if (ctrl == null || TextUtils.isEmpty(ctrl.getStudyId())) {
            BaseR<StudyResult> resultR = new BaseR<>();
            resultR.setMessage(ctrl == null ? "遥控器为空" : "studyID为空");
            resultR.setErrorCode(-2);
            return resultR;
        }
        String studyId = ctrl.getStudyId();
        // The study id alone picks the endpoint: "0" selects uploadLearnRemote, while any other
        // id, for example "15", selects editLearnRemote.
        String method = "0".equals(studyId) ? "uploadLearnRemote" : "editLearnRemote";
        String url = buildV1Url(method);
        List<String> paramList = new ArrayList<>();
        if ("0".equals(ctrl.getStudyId())) {
            paramList.add("bid=" + ctrl.getBid());
            // In this branch the study id is known to be the non-empty "0", so the id parameter is
            // always sent as "id=0".
            paramList.add("id=" + (!TextUtils.isEmpty(ctrl.getStudyId()) ? ctrl.getStudyId() : "0"));
            // The remote's own mac is preferred; the mac argument is used only when the remote has
            // none.
            paramList.add("mac=" + (!TextUtils.isEmpty(ctrl.getMac()) ? ctrl.getMac() : mac));
            paramList.add("model=" + ctrl.getBe_rmodel());
            paramList.add("rc_command=" + command);
            paramList.add("rid=" + ctrl.getRid());
            paramList.add("tid=" + ctrl.getBe_rc_type());
            paramList.add("fun_code=" + ui);
            // ui is always sent as 0, while the ui argument goes out as fun_code.
            paramList.add("ui=0");
        } else {
            // Editing sends only the new command, the function code and the study id, which is
            // passed as rid.
            paramList.add("rc_command=" + command);
            paramList.add("rid=" + ctrl.getStudyId());
            paramList.add("fun_code=" + ui);
        }
        // doPost sits outside the try, so a failing request reaches the caller instead of becoming
        // the -2 result.
        String json = http.doPost(url, paramList, method);

        BaseR<StudyResult> resultR;
        try {

            Type type = new TypeToken<BaseR<StudyResult>>() {
            }.getType();
            resultR = JsonUtil.fromJson(json, type);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            resultR = new BaseR<>();
            resultR.setMessage(method + ex.getMessage());
            resultR.setErrorCode(-2);
        }
        return resultR;
    }


    /**
     * Joins the v3 base and the endpoint name, so "aliasList" becomes baseUrlV3 followed by
     * "aliasList".
     */
    private String buildV3Url(String method, int version) {
        String endfix = baseUrlV3 + method;

        return endfix;
    }
}
