package com.ixtero.easylink.localjni;

public class HiConnect {

	
	static  {
		// Loaded in this order on first use of the class. If one fails, the error leaves class
		// initialization and later uses of HiConnect throw NoClassDefFoundError.
		System.loadLibrary("himalloc");
		System.loadLibrary("hijson");
		System.loadLibrary("hiconnect");
		System.loadLibrary("hiconnect_jni");
	}

	// 空方法，调用时触发类加载及本地库加载
	public static void init() {
	}

    /**
	 * 启动服务
	 *
	 * @param listener 设备及状态回调
	 * @return 返回启动结果，0 代表启动成功
	 */
	public static native int start(String uri, JniCallBack listener);

	/**
	 * 结束服务
	 */
    public static native int finish();

    /**
	 * 发送数据给设备
	 * @param deviceId 设备ID
	 * @param pluginId 插件ID
	 * @param cmdRaw 命令字符串
	 */
	public static native int control(String  deviceId, String pluginId, String cmdRaw);

    /**
	 * 发送请求数据给设备
	 * @param deviceId 设备ID
	 * @param pluginId 插件ID
	 * @param paramRaw 请求数据
	 */
	public static native int getData(String  deviceId, String pluginId, String paramRaw);

	/**
	 * 绑定网关
	 * @param did 设备ID
	 * @param key 设备绑定的密钥
	 * @param timeout 设备绑定的超时时间
	 */
	public static native int bindGW(String did, String key, int timeout);


    public static native int updateHost(String did, String host, int port);

    public static native int update(String did, int mode);

    public static native int research();

	 public static native int reset(String did);

	/**
	 * 启动配置服务
	 *
	 * @param targetType 配置模式
	 * @param ssid 当前连接WIFI的ssid
	 * @param timeout 配置超时时间
	 * @param passwd 目标WIFI的密码
	 */
	 public static  native int smartConfig(int targetType, String ssid, int timeout, String passwd, int flags);

	/**
	 * 停止配置
	 */
	 public static native int smartStop();

	
}
