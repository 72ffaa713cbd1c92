/*
 * Builds the fixed set of HTTP endpoint addresses the SDK calls, each a public constant formed by
 * appending a versioned path to one base address. The base is settled once, when the class loads:
 * a system property wins if present, otherwise an https address on a host chosen by the
 * application's environment flag. Every constant is computed in that same static initialization,
 * so changing the flag or the property after the class has loaded leaves all addresses as they
 * were. Callers read the constants directly and pass them as the url argument of the request
 * classes, while getBaseUrl exposes the base for addresses not listed here.
 */
package cn.jalvovio.core.lib.net;

import cn.jalvovio.core.lib.MiaoCoreApplication;

/**
 * http接口地址,如果要进行升级则修改各接口地址,并在接口地址下方加上注释,写明新接口
 */

@SuppressWarnings("AlibabaUndefineMagicConstant")
public class Urls {

    private static final String logTag = "Urls";
    /**
     * Ends the default base address, so endpoint paths, which have no leading slash, can be
     * appended to it directly.
     */
    private static final String pathSeparator = "/";
    /**
     * Only the default base uses this scheme; an address given through the system property carries
     * its own.
     */
    private static final String httpsScheme = "https://";
    /**
     * Reads MiaoCoreApplication.isDevEnv once, at class initialization: true selects the first
     * host and false the second, and later changes to the flag are not seen.
     */
    private static final String host = (MiaoCoreApplication.isDevEnv==true?"openapi.healthcloud.example":"openapitest.healthcloud.example");
    private static final String baseUrl = System.getProperty("miao.openapi", httpsScheme + host + pathSeparator);

    /**
     * The address all endpoints start with. The system property miao.openapi (read when this
     * class loads) points the SDK at another server, e.g. a local one.
     */
    public static String getBaseUrl() {
        // Returns the exact string that every endpoint constant starts with, including the
        // trailing slash in the default case, so a URL built from it at run time matches the
        // constants; the value never changes after class load.
        return baseUrl;
    }

    /**
     * 获取应用配置信息
     */
    public static final String applicationConfigUrl = baseUrl + "v1/application/config";

    /**
     * 获取用户身份令牌
     */
    public static final String userTokenUrl = baseUrl + "v1/user/token";

    /**
     * 设备类型列表
     */
    public static final String deviceTypeListUrl = baseUrl + "v1/device/type/list";


    /**
     * 设备权限内设备列表
     */
    public static final String deviceListUrl = baseUrl + "v1/device/list";


    /**
     * 用户指定功能下的公司、设备列表
     */
    public static final String functionDeviceListUrl = baseUrl + "v1/function/device/list";

    /**
     * 搜索设备(公司+所属设备列表)
     */
    public static final String deviceSearchUrl = baseUrl + "v1/device/search";

    /**
     * 设备详情
     */
    public static final String deviceDetailsUrl = baseUrl + "v1/device/details";

    /**
     * 检查设备是否已被绑定
     */
    public static final String deviceCheckBindUrl = baseUrl + "v1/device/check/bind";

    /**
     *  用户绑定设备
     */
    public static final String deviceBindUrl = baseUrl + "v1/device/bind";

    /**
     * 用户解绑设备
     */
    public static final String deviceUnbindUrl = baseUrl + "v1/device/unbind";

    /**
     * 解绑用户所有设备
     */
    public static final String deviceUnbindAllUrl = baseUrl + "v1/device/unbind/all";


    /**
     * 我的设备列表
     */
    public static final String myDeviceListUrl = baseUrl + "v1/device/my/list";


    /**
     * 查询设备绑定权限数据来源
     */
    public static final String deviceDataSourceUrl = baseUrl + "v1/device/data_source";

    /**
     * 绑定设备(不支持用户账号登录)
     */
    public static final String deviceAuth2BindUrl = baseUrl + "v1/device/auth2/bind";

    /**
     * 查看血糖数据
     */
    public static final String dataBloodGlucoseUrl = baseUrl + "v1/data/bloodglucose";

    /**
     * 上传血糖数据
     */
    public static final String uploadBloodGlucoseUrl = baseUrl + "v1/upload/bloodglucose";


    /**
     * 查看体温数据
     */
    public static final String dataTemperatureUrl = baseUrl + "v1/data/temperature";


    /**
     * 上传体温数据
     */
    public static final String uploadTemperatureUrl = baseUrl + "v1/upload/temperature";


    /**
     * 查看血压数据
     */
    public static final String dataBloodPressUrl = baseUrl + "v1/data/bloodpress";


    /**
     * 上传血压数据
     */
    public static final String uploadBloodPressUrl = baseUrl + "v1/upload/bloodpress";


    /**
     * 查看体重数据
     */
    public static final String dataWeightUrl = baseUrl + "v1/data/weight";


    /**
     * 上传体重数据
     */
    public static final String uploadWeightUrl = baseUrl + "v1/upload/weight";


    /**
     * 查看运动数据
     */
    public static final String dataSportUrl = baseUrl + "v1/data/sport";


    /**
     * 上传运动数据
     */
    public static final String uploadSportUrl = baseUrl + "v1/upload/sport";


    /**
     * 上传血氧数据
     */
    public static final String uploadBloodOxygenUrl = baseUrl + "v1/upload/bloodoxygen";


    /**
     * 查看血氧仪数据
     */
    public static final String dataBloodOxygenUrl = baseUrl + "v1/data/bloodoxygen";

    /**
     * 查看睡眠数据
     */
    public static final String dataSleepUrl = baseUrl + "v1/data/sleep";


    /**
     * 上传睡眠数据
     */
    public static final String uploadSleepUrl = baseUrl + "v1/upload/sleep";


    /**
     * 查看心率数据
     */
    public static final String dataHeartUrl = baseUrl + "v1/data/heart";


    /**
     * 上传心率数据
     */
    public static final String uploadHeartUrl = baseUrl + "v1/upload/heart";


    /**
     * 上传详细睡眠数据
     */
    public static final String uploadSleepProUrl = baseUrl + "v1/upload/sleep/pro";


    /**
     * 查看详细睡眠数据
     */
    public static final String dataSleepProUrl = baseUrl + "v1/data/sleep/pro";


    /**
     * 上传胎心数据
     */
    public static final String uploadFetalHeartRateUrl = baseUrl + "v1/fetal_heart_rate/upload";


    /**
     * 查看我的胎心数据
     */
    public static final String fetalHeartRateUrl = baseUrl + "v1/fetal_heart_rate";


    /**
     * 查看尿常规数据
     */
    public static final String dataUrinalysisUrl = baseUrl + "v1/data/urinalysis";


    /**
     * 上传尿常规数据
     */
    public static final String uploadUrinalysisUrl = baseUrl + "v1/upload/urinalysis";


    /**
     * 查看ecg数据
     */
    public static final String dataEcgUrl = baseUrl + "v1/data/ecg";


    /**
     * base64位方式上传ecg一次完整测量数据
     */
    public static final String uploadEcgBase64Url = baseUrl + "v1/upload/ecg/base64";
    /**
     * 上传血脂数据
     */
    public static final String uploadBloodFatUrl = baseUrl + "v1/upload/bloodfat";

    /**
     * 查看血脂数据
     */
    public static final String dataBloodFatUrl = baseUrl + "v1/data/bloodfat";

    /**
     * 绑定设备(不支持用户账号登录)
     */
    public static final String deviceAuth2BindSecondUrl = baseUrl + "v1/device/auth2/bind";

    /**
     * 查看设备各类型信息
     */
    public static final String dataAllUrl = baseUrl + "v1/data/all";


    /**
     * 给老人新增一个提醒
     */
    public static final String remindAddElderUrl = baseUrl + "v1/remind/add/elder";

    /**
     * 查询老人的所有提醒
     */
    public static final String remindListElderUrl = baseUrl + "v1/remind/list/elder";

    /**
     * 编辑老人的提醒
     */
    public static final String remindEditElderUrl = baseUrl + "v1/remind/edit/elder";


    /**
     * 删除老人的一个提醒
     */
    public static final String remindDeleteElderUrl = baseUrl + "v1/remind/delete/elder";


    /**
     * 获取老人一天的所有报告数据
     */
    public static final String reportDayElderUrl = baseUrl + "v1/report/day/elder";


    /**
     * 查看老人的手环设备信息
     */
    public static final String wearInfoElderUrl = baseUrl + "v1/wear/info/elder";


    /**
     * 绑定老人某个手环
     */
    public static final String bindElderUrl = baseUrl + "v1/bind/elder";


    /**
     * 解绑老人某个手环
     */
    public static final String unbindElderUrl = baseUrl + "v1/unbind/elder";


    /**
     * 设置老人SOS号码
     */
    public static final String elderSosNumberUrl = baseUrl + "v1/elder/sos_number";


    /**
     * 查看老人的子女列表
     */
    public static final String relationListElderUrl = baseUrl + "v1/relation/list/elder";


    /**
     * 更新老人的子女信息
     */
    public static final String relationEditElderUrl = baseUrl + "v1/relation/edit/elder";


    /**
     * 删除老人的一个子女
     */
    public static final String relationDeleteElderUrl = baseUrl + "v1/relation/delete/elder";


    /**
     * 获取老人最新的定位信息
     */
    public static final String elderLocationUrl = baseUrl + "v1/elder/location";


    /**
     * 查看一天里老人的轨迹
     */
    public static final String elderLocationHistoryUrl = baseUrl + "v1/elder/location/history";


    /**
     * 查看老人一天的求救信息
     */
    public static final String elderSosListUrl = baseUrl + "v1/elder/sos/list";


    /**
     * 发送健康鼓励文案给老人
     */
    public static final String healthEncourageElderUrl = baseUrl + "v1/health/encourage/elder";
}
