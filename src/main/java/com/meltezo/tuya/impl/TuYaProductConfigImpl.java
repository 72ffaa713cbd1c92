/*
 * Drives Wi-Fi provisioning of a Tuya device and then registers it with the app's own cloud.
 * onProductStartConfig starts a chain of asynchronous callbacks: get the app user id, log in to
 * Tuya with a uid made from it (registering the uid if login reports USER_PASSWD_WRONG), pick or
 * create a Tuya home, fetch an activator token and start an EZ or AP activator. Activator events
 * come back through resultSuccess and resultError, which report to onModuleConfigListener and
 * store the activated device in the inherited moduleBean. onProductStartBind reads that stored
 * device back, so it only has data to send after a configuration has succeeded.
 */
package com.meltezo.tuya.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meltezo.ble.base.util.ThreadUtils;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.meltezo.tuya.TortanexNsTuYaSDK;
import com.meltezo.tuya.bean.TortanexTuYaUser;
import com.meltezo.tuya.bean.NsTuYaUser;
import com.meltezo.tuya.bean.TuYaDeviceBean;
import com.meltezo.tuya.callback.ITuYaGetHomeIdListener;
import com.meltezo.tuya.interceptor.TuYaInterceptor;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class TuYaProductConfigImpl extends BaseClinkProductFactory {

	/**
	 * Internal event codes that the activator listeners pass to resultSuccess or resultError to
	 * choose how an event is handled; they are not sent to the outer listeners.
	 */
	public static final int WHAT_EC_ACTIVE_ERROR = 2;
	public static final int WHAT_EC_ACTIVE_SUCCESS = 3;
	public static final int WHAT_AP_ACTIVE_ERROR = 4;
	public static final int WHAT_AP_ACTIVE_SUCCESS = 5;
	public static final int WHAT_EC_GET_TOKEN_ERROR = 6;
	public static final int WHAT_DEVICE_FIND = 7;
	public static final int WHAT_BIND_DEVICE_SUCCESS = 8;

	/**
	 * Passed to ActivatorBuilder.setTimeOut for both the EZ and AP activators.
	 */
	private static final long CONFIG_TIME_OUT = 96L;

	/**
	 * Used as the country code for both the uid login and the fallback registration.
	 */
	private static final String DEFAULT_REGION = "86";

	private static final String UID_PREFIX = "HET";

	/**
	 * Every uid login and registration uses this same password, so a uid registered here can log
	 * in again later.
	 */
	private static final String PWD = "YOUR_TUYA_UID_PASSWORD";

	public enum ConfigMode {
		AP_MODE, EZ_MODE
	}

	/**
	 * Starts as EZ_MODE and is set again in getActivatorToken from the config mode stored on
	 * tortanexTuYaUser.
	 */
	private ConfigMode                    mConfigMode          = ConfigMode.EZ_MODE;
	private ActivatorModelEnum            mModelEnum;
	/**
	 * Cleared by startSearch and set when the activator reports the device_bind_success step.
	 */
	private boolean                       mBindDeviceSuccess;//设备绑定成功
	/**
	 * Holds the activator most recently built by setEC or setAP; stopSearch, startSearch and
	 * onTuyaActivatorDestroy all act on whatever it holds and skip the call when it is null.
	 */
	private ITuyaActivator                mTuyaActivator;
	/**
	 * Built after a Tuya login or registration succeeds; it carries the user, the chosen home id
	 * and the config mode that getActivatorToken reads.
	 */
	private TortanexTuYaUser tortanexTuYaUser;

	public TuYaProductConfigImpl() {
		// The Tuya SDK is initialised with the application context once per instance, before any
		// login or activator call made later in the flow.
		TuyaHomeSdk.init((Application) ClinkSDK.getInstance().getContext().getApplicationContext());
        //set debug mode
		TuyaHomeSdk.setDebugMode(false);
	}

	@Override
	public void init(DevArgsBean devArgsBean) {
		// A new TuYaInterceptor replaces any previous one on each init call and receives the
		// device arguments.
		interceptor = new TuYaInterceptor();
		interceptor.init(devArgsBean);
	}

	@Override
	public int onProductStartConfig() {
		// Without router Wi-Fi credentials nothing starts and 1 is returned; otherwise 0 is
		// returned at once and the result arrives later through onModuleConfigListener.
		WiFiBean wiFiBean = moduleBean.getRouterWiFi();
		if (wiFiBean == null) {
			return 1;
		}
		getHetUser();

		return 0;
	}

	private void getHetUser() {
		// A user id cached under het_user_id skips the network request; the id is written there
		// after the first successful fetch below.
		String userId = SharePreferencesUtil.getString(activity, "het_user_id");
		if (!TextUtils.isEmpty(userId)) {
			initTuyaSDK(userId);
			return;
		}

		HetLoginCommApi hetUserApi = new HetLoginCommApi(activity);
		hetUserApi.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
			@Override
			public void call(ApiResult<HetUserInfoBean> result) {
				Logc.debug(TAG, "onSuccess");
				// A null or not-ok result, a null data bean and an empty user id each end the flow
				// with onFailed(-1, "get het user failed").
				if (result == null || !result.isOk()) {
					onModuleConfigListener.onFailed(-1, "get het user failed");
					return;
				}

				HetUserInfoBean hetUserInfoBean = result.getData();
				if (hetUserInfoBean != null) {
					Logc.debug(TAG, "hetUserInfoBean != null");
					String userId = hetUserInfoBean.getUserId();
					if (!TextUtils.isEmpty(userId)) {
						SharePreferencesUtil.putString(activity, "het_user_id", userId);
						initTuyaSDK(userId);
					} else {
						Logc.debug(TAG, "userId:TextUtils.isEmpty(userId)");
						ToastUtil.showShortToast(activity, "获取Clife用户失败,用户Id为空");
						onModuleConfigListener.onFailed(-1, "get het user failed");
					}
				} else {
					Logc.debug(TAG, "userId:hetUserInfoBean == null");
					ToastUtil.showShortToast(activity, "获取Clife用户失败,用户数据为空");
					onModuleConfigListener.onFailed(-1, "get het user failed");
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ToastUtil.showShortToast(activity, "获取Clife用户失败,error" + throwable.getMessage());
				Logc.debug(TAG, "throwable:" + throwable.getMessage());
				throwable.printStackTrace();
				onModuleConfigListener.onFailed(-1, "get het user failed");
			}
		});
	}

	private void initTuyaSDK(final String userId) {
		// The wrapper SDK is initialised on the calling thread before the login is handed to
		// ThreadUtils.execute.
		TortanexNsTuYaSDK.init(activity.getApplication());
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				Logc.debug(TAG, "loginTuYaWithUid:" + "UID_PREFIX=" + UID_PREFIX + userId);

				// The Tuya uid is the literal prefix HET joined to the user id, so user id 42 logs
				// in as HET42.
				loginTuYaWithUid(activity, DEFAULT_REGION, "HET" + userId, PWD);
			}
		});
	}

	private void loginTuYaWithUid(final Context context, final String countryCode,
								  final String uid, final String password) {
		TuyaHomeSdk.getUserInstance().loginWithUid(countryCode, uid, password, new ILoginCallback() {
			@Override
			public void onSuccess(User user) {
				getTuYaHomeId(user);
			}

			@Override
			public void onError(String code, String error) {
				// This error code is handled by registering the same uid and password, whose
				// success then joins the same home lookup as a normal login; every other code ends
				// the flow with a failure.
				if ("USER_PASSWD_WRONG".equals(code)){
					if (!TextUtils.isEmpty(uid)) {
						registerTuYa(context, countryCode, uid, password);
					} else {
						Logc.debug(TAG, "涂鸦登录失败，uid is empty");
						onModuleConfigListener.onFailed(-1, "get tuya user failed");
					}
				}else {
					ToastUtil.showShortToast(context, "涂鸦登录失败，code: " + code + "error:" + error);
					Logc.debug(TAG, "code:" + code + ",error:" + error);
					onModuleConfigListener.onFailed(-1, "get tuya user failed");
				}
			}
		});
	}

	/**
	 * Wraps the Tuya user and stores it in tortanexTuYaUser, then resolves a home id and, on
	 * success, moves on to the activator token.
	 */
	private void getTuYaHomeId(User user) {
		Logc.debug(TAG, "loginTuYaWithUid:onSuccess");

		tortanexTuYaUser = new TortanexTuYaUser();

		NsTuYaUser nsTuYaUser = new NsTuYaUser();
		if (user != null){
			Logc.debug(TAG, "涂鸦注册成功");
			nsTuYaUser.setNsTuYaUserValue(user);
		}else{
			// A null Tuya user leaves the wrapper holding a null NsTuYaUser instead of an empty
			// one, and the flow still continues.
			nsTuYaUser = null;
			Logc.debug(TAG, "涂鸦注册成功，user == null");
		}
		tortanexTuYaUser.setNsTuYaUser(nsTuYaUser);

		getTuYaHomeId(activity, tortanexTuYaUser, new ITuYaGetHomeIdListener() {
			@Override
			public void getHomeIdSuccess(long homeId) {
				tortanexTuYaUser.setHomeId(homeId);
				// Config mode 0 is mapped to EZ_MODE by getActivatorToken, so this flow provisions
				// in EZ mode.
				tortanexTuYaUser.setConfigMode(0);
				Logc.debug(TAG, "onResultCallback");

				getActivatorToken();
			}

			@Override
			public void onFailure(String error) {
				Logc.debug(TAG, "getTuYaHomeId," + "onFailure:" + error);
				onModuleConfigListener.onFailed(-1, "registerAccountWithUid failed");
			}
		});
	}

	/**
	 * Resolves a home id for the listener: the first home returned by queryHomeList or, when the
	 * list is null or empty, a newly created home.
	 */
	private void getTuYaHomeId(final Context context, final TortanexTuYaUser tortanexTuYaUser,
							   final ITuYaGetHomeIdListener homeIdListener) {
		queryTuYaHomeList(new ITuyaGetHomeListCallback() {
			@Override
			public void onSuccess(List<HomeBean> homeBeen) {
				Logc.debug(TAG, "查询HomeId:onSuccess");

				if (homeBeen != null && homeBeen.size() > 0) {
					// Only the first home is used when several exist; for homes with ids 11 and
					// 22, 11 is passed on.
					long hodeId = homeBeen.get(0).getHomeId();
					homeIdListener.getHomeIdSuccess(hodeId);
				} else {
					Logc.debug(TAG, "HomeList is empty");
					List<String> memberAccounts = new ArrayList<>();
					memberAccounts.add("nanshang");
					// The new home is created at longitude and latitude 0; createTuYaHome forwards
					// the account list as the rooms argument of createHome.
					createTuYaHome("HeT home", 0D, 0D, "shenzhen",
							memberAccounts, new ITuyaHomeResultCallback() {
						@Override
						public void onSuccess(HomeBean bean) {
							Logc.debug(TAG, "创建HomeId:onSuccess");

							if (bean != null) {
								long homeId = bean.getHomeId();
								homeIdListener.getHomeIdSuccess(homeId);
							} else {
								// A successful createHome that returns a null bean is still
								// treated as a failure.
								homeIdListener.onFailure("创建homeId失败,homeBean 为null");
							}
						}

						@Override
						public void onError(String errorCode, String errorMsg) {
							homeIdListener.onFailure("创建homeId失败,code:" + errorCode + ",error:"
									+ errorMsg);
						}
					});
				}
			}

			@Override
			public void onError(String code, String error) {
				Logc.debug(TAG, "查询homeId失败,code:" + code + ",error:" + error);
				homeIdListener.onFailure("查询homeId失败,code:" + code + ",error:" + error);
			}
		});
	}

	private void createTuYaHome(String name, double lon, double lat, String geoName,
								List<String> rooms, ITuyaHomeResultCallback callback) {
		TuyaHomeSdk.getHomeManagerInstance().createHome(name, lon, lat, geoName, rooms,callback);
	}

	private void queryTuYaHomeList(ITuyaGetHomeListCallback callback) {
		TuyaHomeSdk.getHomeManagerInstance().queryHomeList(callback);
	}

	private void registerTuYa(final Context context, String countryCode, final String uid, final String password) {
		TuyaHomeSdk.getUserInstance().registerAccountWithUid(countryCode,
				uid, password, new IRegisterCallback() {
					@Override
					public void onSuccess(User user) {
						getTuYaHomeId(user);
					}

					@Override
					public void onError(String code, String error) {
						Logc.debug(TAG, "注册error," + "code:" + code + ",error:" + error);
						onModuleConfigListener.onFailed(-1, "registerAccountWithUid failed");
					}
				});
	}

	private void getActivatorToken() {
		long homeId = tortanexTuYaUser.getHomeId();
		// A home id equal to -1000 ends the flow with a failure before any token request is made.
		if (homeId == -1000) {
			onModuleConfigListener.onFailed(-1, "error homeId");
			return;
		}
		// Read again here and captured for the callback; onProductStartConfig already returned
		// early when it was null.
		final WiFiBean routerWiFi = moduleBean.getRouterWiFi();
		int mode = tortanexTuYaUser.getConfigMode();
		// Any mode other than 0 selects AP_MODE.
		mConfigMode = (mode == 0) ? ConfigMode.EZ_MODE : ConfigMode.AP_MODE;
		TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
			@Override
			public void onSuccess(String token) {
				// An empty token reports failure and shows a toast instead of building an
				// activator.
				if(!TextUtils.isEmpty(token)){
					initConfigDevice(routerWiFi.getSsid(), routerWiFi.getPassword(), token
							, mConfigMode);
				} else {
					if (onModuleConfigListener != null){
						onModuleConfigListener.onFailed(-1, "token is empty");
					}

					ToastUtil.showShortToast(activity, "token is empty");
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				if (onModuleConfigListener != null){
					// Failures reach the listener as "tyErrorCode:" followed by the code and
					// message, for example "tyErrorCode:E1,timeout".
					onModuleConfigListener.onFailed(-1, "tyErrorCode:" +  errorCode + "," + errorMsg);
				}
				Logc.debug(TAG, "token get fail," + "errorCode" + errorCode + ",error:" + errorMsg);
				ToastUtil.showShortToast(activity, "token get fail," + "errorCode" + errorCode + ",error:" + errorMsg);
			}
		});
	}

	/**
	 * EZ mode builds the activator and starts it here; the AP branch only builds it and assigns
	 * mTuyaActivator.
	 */
	private void initConfigDevice(String ssid, String password, String token, ConfigMode mode){
		if(mode == ConfigMode.EZ_MODE) {
			setEC(ssid, password, token);
			startSearch();
		} else {
			setAP(ssid, password, token);
		}
	}

	private void setAP(String ssid, String password, String token) {
		mModelEnum = ActivatorModelEnum.TY_AP;
		// The AP path uses newActivator, while setEC uses newMultiActivator; both build on the
		// same SSID, password, token and timeout.
		mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
				.setSsid(ssid)
				.setContext(activity)
				.setPassword(password)
				.setActivatorModel(ActivatorModelEnum.TY_AP)
				.setTimeOut(CONFIG_TIME_OUT)
				.setToken(token)
				.setListener(new ITuyaSmartActivatorListener() {
					@Override
					public void onError(String errorCode, String errorMsg) {
						resultError(WHAT_AP_ACTIVE_ERROR, errorCode, errorMsg);
					}

					@Override
					public void onActiveSuccess(DeviceBean deviceBean) {
						if (deviceBean == null) {
							Logc.debug(TAG, "onActiveSuccess: deviceBean == null");
						} else {
							Logc.debug(TAG, "onActiveSuccess: devId===" + deviceBean.getDevId()
									+ ",Name===" + deviceBean.getName()
									+ ",ProductId===" + deviceBean.getProductId()
									+ ",GwType===" + deviceBean.getGwType()
									+ ",Dps===" + deviceBean.getDps());
						}
						resultSuccess(WHAT_AP_ACTIVE_SUCCESS, deviceBean);
					}

					@Override
					public void onStep(String step, Object data) {

						// Only the device_find and device_bind_success steps are handled; any
						// other step string is ignored.
						switch (step) {
							case "device_find":
								// 设备已经被发现
								resultSuccess(WHAT_DEVICE_FIND, data);
								break;
							case "device_bind_success":
								// 设备绑定成功
								mBindDeviceSuccess = true;
								resultSuccess(WHAT_BIND_DEVICE_SUCCESS, data);
								break;

						}
					}
				})
		);
	}

	/**
	 * start search device
	 */
	private void startSearch(){
		// Cleared before each start so that a bind reported by an earlier session does not carry
		// over.
		mBindDeviceSuccess = false;
		if(mTuyaActivator != null){
			mTuyaActivator.start();
		}
	}

	/**
	 * stop search device
	 */
	private void stopSearch(){
		if(mTuyaActivator != null){
			mTuyaActivator.stop();
		}
	}

	/**
	 * ITuyaActivator destroy
	 */
	private void onTuyaActivatorDestroy(){
		// Destroys and releases the activator, so a later startSearch or stopSearch does nothing
		// until setEC or setAP builds a new one.
		if(mTuyaActivator != null){
			mTuyaActivator.onDestroy();
			mTuyaActivator = null;
		}
	}

	/**
	 * config device with EZ mode
	 */
	private void setEC(String ssid, String password, String token){
		Logc.debug(TAG, "setEC");
		mModelEnum = ActivatorModelEnum.TY_EZ;
		mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
				.setSsid(ssid)
				.setContext(activity)
				.setPassword(password)
				.setActivatorModel(ActivatorModelEnum.TY_EZ)
				.setTimeOut(CONFIG_TIME_OUT)
				.setToken(token)
				.setListener(new ITuyaSmartActivatorListener() {

					@Override
					public void onError(String errorCode, String errorMsg) {

						switch (errorCode){

							// Error code 1004 goes to the token-error case and every other code to
							// the EZ activation-error case; both report the same message format.
							case "1004":
								resultError(WHAT_EC_GET_TOKEN_ERROR, errorCode, errorMsg);
							break;
							default:
								resultError(WHAT_EC_ACTIVE_ERROR, errorCode, errorMsg);
								break;
						}
					}

					@Override
					public void onActiveSuccess(DeviceBean deviceBean) {
						if(deviceBean == null){
							Logc.debug(TAG, "deviceBean == null");
						}else {
							Logc.debug(TAG, "devId = " + deviceBean.getDevId()
									+ ",Name = " + deviceBean.getName()
									+ ",ProductId = " + deviceBean.getProductId()
									+ ",GwType = " + deviceBean.getGwType()
									+ ",Dps = " + deviceBean.getDps());
						}
						resultSuccess(WHAT_EC_ACTIVE_SUCCESS, deviceBean);
					}

					@Override
					public void onStep(String step, Object data) {

						switch (step){
							case "device_find":
								// 设备已经被发现
								resultSuccess(WHAT_DEVICE_FIND, data);
								break;
							case "device_bind_success":
								// 设备绑定成功
								mBindDeviceSuccess = true;
								resultSuccess(WHAT_BIND_DEVICE_SUCCESS, data);
								break;

						}
					}
				})
		);

	}

	/**
	 * The activator is stopped before the error is dispatched, so an error ends the search
	 * whichever case follows.
	 */
	private void resultError(int what, String errorCode, String error){
		Logc.debug(TAG, "resultError: " + error + ", code: " + errorCode);
		stopSearch();
		switch (what){


			case WHAT_EC_ACTIVE_ERROR:
				Logc.debug(TAG, "ec_active_error");
				if(mBindDeviceSuccess){
					if(onModuleConfigListener != null){
						// The message joins the Tuya code and text, so code 1004 with text bad
						// gives "tyErrorCode:1004,bad".
						onModuleConfigListener.onFailed(-1, "tyErrorCode:" +  errorCode + "," + error );
					}
				}else{
					if(onModuleConfigListener != null){
						onModuleConfigListener.onFailed(-1, "tyErrorCode:" +  errorCode + "," + error );
					}
				}
				break;
			case WHAT_EC_GET_TOKEN_ERROR:
				if(onModuleConfigListener != null){
					onModuleConfigListener.onFailed(-1, "tyErrorCode:" +  errorCode + "," + error );
				}
				break;
			case WHAT_AP_ACTIVE_ERROR:
				if(mBindDeviceSuccess){
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Handles activation success by checking the reported object and the product match and then
	 * storing the device for binding; the find and bind steps are only logged.
	 */
	private void resultSuccess(int what, Object obj) {
		switch (what) {
			case WHAT_EC_ACTIVE_SUCCESS:
			case WHAT_AP_ACTIVE_SUCCESS:
				Logc.debug(TAG, "active_success");
				// The object must be a non-null DeviceBean with a non-empty device id; each failed
				// check reports a different onFailed message.
				if (obj == null) {
					onModuleConfigListener.onFailed(-1, "gwDevResp is Null");
				} else {
					if (obj instanceof DeviceBean) {
						DeviceBean deviceBean = (DeviceBean) obj;
						if (!TextUtils.isEmpty(deviceBean.getDevId())) {
							// 只接受与当前产品 ID 对应的涂鸦产品
							boolean isMatch = false;
							String tuyaProductId = deviceBean.getProductId();
							int productId = moduleBean.getProductId();
							boolean isSgmatch = false;
							boolean isIcmatch = false;
							boolean isfxmatch = false;
							boolean isTxmatch = false;
							boolean issmatch = false;
							boolean iscmatch = false;
							Logc.e(TAG, "productId = " + productId + ", tuyaProductId = " + tuyaProductId);
							// Each known moduleBean product id is compared, ignoring case, with
							// one fixed Tuya product id string; a product id not listed leaves
							// isMatch false.
							if(productId == 6981){
								isSgmatch = "LgkMvcJh7SEGEisy".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = isSgmatch;
							}else if(productId == 7254){
								isIcmatch = "rjagp0rsprtl1niq".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = isIcmatch;
							}else if(productId == 7255){
								isfxmatch = "8jaldknv5kpksfhp".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = isfxmatch;
							}else if(productId == 7262){
								isTxmatch = "n5nhlleufpakdb86".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = isTxmatch;
							}else if(productId == 7466){
								issmatch = "95kko0telw1g8ltz".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = issmatch;
							}else if(productId == 7589){
								iscmatch = "iodfoxqyvmtcvxgc".equalsIgnoreCase(tuyaProductId) ? true : false;
								isMatch = iscmatch;
							}
							if (!isMatch) {
								Logc.e(TAG, "device not match");
								// A mismatch only logs and returns, so the listener gets no
								// callback for that device.
								return;
							}
							TuYaDeviceBean tuYaDeviceBean = new TuYaDeviceBean();
							tuYaDeviceBean.setName(deviceBean.getName());
							tuYaDeviceBean.setGwId(deviceBean.getDevId());
							// The device bean and its device id are stored on moduleBean, where
							// onProductStartBind reads them back.
							moduleBean.setModule(tuYaDeviceBean);
							moduleBean.setIdentify(deviceBean.getDevId());
							Logc.debug(TAG, "active_success:"+tuYaDeviceBean.toString());
							if (onModuleConfigListener != null) {
								onModuleConfigListener.onDeviceFound(moduleBean);
							}
						} else {
							Logc.debug(TAG, "active_success:gwId(devId) is empty");
							if (onModuleConfigListener != null) {
								onModuleConfigListener.onFailed(-1, "gwId(devId) is empty");
							}
						}
					}
					else{
						Logc.debug(TAG, "active_success:obj isn't instanceof DeviceBean");
						if (onModuleConfigListener != null) {
							onModuleConfigListener.onFailed(-1, "obj isn't instanceof DeviceBean");
						}
					}
					stopSearch();
				}
				break;
			case WHAT_DEVICE_FIND://找到对应设备，但没有激活
				// For the device_find step the step data is cast to String and only logged.
				String gwId = (String) obj;
				Logc.debug(TAG, "device_find : gwId = " + gwId);
				break;
			case WHAT_BIND_DEVICE_SUCCESS:
				Logc.debug(TAG, "bind_success");
				break;

		}
	}


	@Override
	public int onProductStartBind() {
		Logc.debug(TAG, "onModuleStartRegiter");
		// The gateway id comes from the stored TuYaDeviceBean, or from moduleBean's identify value
		// when no such bean is stored; resultSuccess sets both to the same device id.
		Object object = moduleBean.getModule();
		TuYaDeviceBean tuYaDeviceBean = null;
		if (object != null && object instanceof TuYaDeviceBean){
			tuYaDeviceBean = (TuYaDeviceBean) object;
		}
		String gwId = tuYaDeviceBean == null ? moduleBean.getIdentify() : tuYaDeviceBean.getGwId();
		int productId = moduleBean.getProductId();
		String productIdStr = String.valueOf(productId);
		JSONObject jsonObject = null;
		String params = null;
		try {
			// Both keys carry the gateway id, so gwId abc gives {"deviceId":"abc","wifiId":"abc"};
			// a JSONException leaves params null and the bind request is still sent.
			jsonObject = new JSONObject();
			jsonObject.put("deviceId", gwId);
			jsonObject.put("wifiId", gwId);
			params = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The bind is sent with the product id as a string; this method returns 0 at once and the
		// outcome arrives through onModuleRegisterListener.
		httpApi.bindWithParam(productIdStr,gwId,params,new ApiCallback<BindSucessBean>() {
			@Override
			public void onResponse(BindSucessBean bindSucessBean) {
				// A null response is reported as failure code 1 and stops there; a non-null
				// response is passed to onSuccess.
				if(bindSucessBean == null && onModuleRegisterListener != null) {
					onModuleRegisterListener.onFailed(1, new Exception("BindSucessBean is null"));
					return;
				}
				if(onModuleRegisterListener != null) {
					onModuleRegisterListener.onSuccess(bindSucessBean);
				}
			}

			@Override
			public void onFailed(int code, Throwable throwable) {
				if(onModuleRegisterListener != null) {
					// A failure is sent to the register listener twice: first as progress carrying
					// the error message, then as onFailed with the throwable itself.
					onModuleRegisterListener.onProgress(code, throwable.getMessage());
				}

				if (onModuleRegisterListener != null) {
					onModuleRegisterListener.onFailed(code, throwable);
				}
			}

			@Override
			public void onComplete() {

			}
		});
		return 0;
	}


	@Override
	public ModuleType getModuleType() {
		return ModuleType.WIFI;
	}

	@Override
	protected void onProductStopConfig() {
		// Stopping keeps the activator object, so startSearch could restart it without building a
		// new one.
		stopSearch();
		Logc.debug(TAG, "onModuleStopConfig()");
	}

	@Override
	protected void onProductDestroy() {
		stopSearch();
		Logc.debug(TAG, "onModuleDestroy()");
		// The activator is stopped, then destroyed and released, before the wrapper SDK is shut
		// down.
		onTuyaActivatorDestroy();
		TortanexNsTuYaSDK.destroy();
	}
}
