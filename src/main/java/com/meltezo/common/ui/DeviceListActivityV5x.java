package com.meltezo.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.tortanex.api.v5x.ApiV5x;
import com.tortanex.api.v5x.response.GetBindRsp;
import com.tortanex.api.v5x.response.UnbindRsp;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.manager.UnbindHookManager;
import com.meltezo.common.ui.adpter.AdapterDeviceListV5x;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.login.LoginCache;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.library.api.bind.DevBindService;
import com.calsalio.log.Logc;
import com.calsalio.mattressh5devs.MattressOldH5Activity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sdk.LibraryService;

import java.io.File;
import java.io.IOException;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.functions.Action1;

/**
 * Shows the user's bound devices from the v5x bind list, starts binding of new devices, removes a
 * device through the swipe delete button and opens a control page when an item is tapped. initData
 * builds apiv5x and loads the list through getDeviceList. A delete goes through delDevice, then
 * either apiv5x or an optional product hook followed by DetailApi unbind or unsharebind. Each
 * successful delete reloads the list from page 0.
 */
public class DeviceListActivityV5x extends ClinkBaseBindActivity implements
		XRecyclerView.LoadingListener,
		BaseRecyclerViewAdapter.OnItemClickListener<GetBindRsp.DeviceItem> {
	/**
	 * Used only as the tag of the warning that gotoNext logs.
	 */
	private static final String TAG ="DeviceListActivity";
	private SwipeMenuRecyclerView mRecyclerView;
	private AdapterDeviceListV5x deviceListAdapter;
	/**
	 * A subclass must set this before initRecyclerView runs, because it is handed to the adapter
	 * only there and only when non-null.
	 */
	protected BaseRecyclerViewAdapter.OnItemLongClickListener<GetBindRsp.DeviceItem> onItemLongClickListener;
	/**
	 * Built in initData and built again after a re-login, so requests carry the current access
	 * token; getDeviceList and delDevice dereference it, so initData must run before either.
	 */
	private ApiV5x apiv5x;
	@Override
	public int getLayoutId() {
		return R.layout.activity_clink_device_list_activty;
	}

	@Override
	protected void initData() {
		// The access token is read once, while the client is built, so a new token only takes
		// effect when initData runs again, as onLoginoutListener does after logging in. Logging is
		// NONE on the release host and BODY otherwise.
		apiv5x = new ApiV5x.Builder()
				.setAppIdAndSecret(AppManager.APPID.getAppId(), AppManager.APPID.getAppSecret())
				.setAccessToken(TokenManager.getInstance().getAuthModel().getAccessToken())
				.setLogLevel(AppDelegate.isReleaseHost() ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY)
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Logc.debug("REQUEST --> "+chain.request().url());
						return chain.proceed(chain.request());
					}
				})
				.setBaseUrl(AppGlobalHost.getHost()+"/v5x/app/api/")
				.build();
		// Index 0 makes the first response clear the adapter before the chain of page requests
		// fills it.
		getDeviceList(0);
	}

	/**
	 * Loads every page by chaining requests: with start 0 the list is cleared first, each
	 * non-empty page is inserted at position 0, and the next page is requested. A null response,
	 * null data or an empty deviceList ends the chain. Example: if pages 1 and 2 hold devices and
	 * page 3 is empty, calls run with start 0, 1 and 2, and the page 2 items end up ahead of the
	 * page 1 items.
	 */
	private void getDeviceList(final int start){
		// The open API counts pages from 1; "start" counts from 0.
		apiv5x.getBindList(-1,-1,start+1).subscribe(new Consumer<GetBindRsp>() {
			@Override
			public void accept(final GetBindRsp rsp) throws Exception {
				// Both callbacks switch to the UI thread because they touch the adapter and the
				// views.
				DeviceListActivityV5x.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on every page response, intermediate ones included, so the refresh
						// spinner and the loading dialog close after the first page arrives.
						mRecyclerView.refreshComplete();
						hideLoading();
						// Only the first page clears the list; later pages add to what earlier
						// pages put there.
						if(start==0){
							deviceListAdapter.getList().clear();
							deviceListAdapter.notifyDataSetChanged();
						}
						if(rsp!=null&&rsp.data!=null &&rsp.data.deviceList!=null&&rsp.data.deviceList.size()>0){
							// Inserting at index 0 places each later page above the earlier ones.
							deviceListAdapter.addAll(0,rsp.data.deviceList);
							getDeviceList(start+1);
						}
					}
				});

			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable throwable) throws Exception {
				DeviceListActivityV5x.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRecyclerView.refreshComplete();
						hideLoading();
						Logc.error("uu====getDeviceList.Throwable==>"+throwable.getMessage());
						// This one server message starts a re-login through onLoginoutListener;
						// any other error message is shown as a toast.
						if ("缺少授权信息".equals(throwable.getMessage())) {
							onLoginoutListener(throwable.getMessage());

						} else {
							ToastUtil.showToast(DeviceListActivityV5x.this, throwable.getMessage());
						}
					}
				});
			}
		});
	}

	@Override
	protected void initUI() {
		setTopTitle("设备列表");
		//设备绑定
		tophead.setRightText("绑定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoBindV5(DeviceListActivityV5x.this);
			}
		});
		// The settings icon is added only when AppManager.SHOW_SETTINGS is set.
		if (AppManager.SHOW_SETTINGS) {
			setRightIcon(R.mipmap.setting, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(DeviceListActivityV5x.this, SettingActivity.class));
				}
			});
		}
		// Must be assigned before initRecyclerView and before any getDeviceList callback, since
		// both use mRecyclerView.
		mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.device_list_recyclerview);
		initRecyclerView();

	}

	@Override
	public void initView() {
		super.initView();
	}

	/**
	 * Sets up a vertical list with pull-to-refresh on and load-more off, with this activity
	 * receiving loading events and item taps. The adapter's swipe delete button passes its adapter
	 * position to delDevice.
	 */
	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setLoadingListener(this);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setSwipeDirection(1);
		mRecyclerView.setRefreshProgressStyle(0);
		mRecyclerView.setLoadingMoreProgressStyle(0);
		mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
		deviceListAdapter = new AdapterDeviceListV5x(mContext, R.layout.clink_device_list_item_app);
		mRecyclerView.setAdapter(deviceListAdapter);
		deviceListAdapter.setOnItemClickListener(this);
		if (onItemLongClickListener != null)
			deviceListAdapter.setOnItemLongClickListener(onItemLongClickListener);

		//设置删除
		deviceListAdapter.setISwipeMenuClickListener(new AdapterDeviceListV5x.ISwipeMenuClickListener() {
			@Override
			public void onDelBtnCilck(View v, int position) {
				DeviceListActivityV5x.this.delDevice(position);
			}
		});
	}
    @Deprecated
	public void onDeviceBind(View view) {
	}

	/**
	 * Copies into a DeviceBean only the fields listed here, leaving every other field at its
	 * default; the unbind calls, hooks and control pages are given this object.
	 */
	protected DeviceBean createDeviceBean(GetBindRsp.DeviceItem deviceBean){
		DeviceBean deviceBean1 = new DeviceBean();
		deviceBean1.setDeviceId(deviceBean.deviceId);
		deviceBean1.setProductId(deviceBean.productId);
		deviceBean1.setMacAddress(deviceBean.macAddress);
		deviceBean1.setOnlineStatus(deviceBean.onlineStatus);
		deviceBean1.setAuthUserId(deviceBean.authUserId);
		deviceBean1.setUserKey(deviceBean.userKey);
		deviceBean1.setDeviceTypeId(deviceBean.deviceTypeId);
		deviceBean1.setDeviceSubtypeId(deviceBean.deviceSubtypeId);// 设备子类型
		return deviceBean1;
	}


	/**
	 * Pull-to-refresh reloads from index 0, which clears the list and refetches all pages.
	 */
	@Override
	public void onRefresh() {
		getDeviceList(0);
	}

    @Override
    public void onLoadMore() {
		getDeviceList(0);
    }

    /**
     * Recovers lost authorization by logging in again with the cached account and password. With
     * no cached LoginInfo it shows msg and closes the activity. After a successful login it stores
     * the auth model if it is non-null, saves the credentials again and calls initData, which
     * rebuilds apiv5x with the new token and reloads the list. A failed login shows msg and closes
     * the activity.
     */
    @Override
    protected void onLoginoutListener(String msg) {
        Logc.info("device list", msg);
        final LoginInfo loginInfo = LoginCache.getInstance().get();

        if (loginInfo == null) {
            tips(msg);
            finish();
            return;
        }

        final String username = loginInfo.getAccount();
        final String passwornd = loginInfo.getPassword();
        if (TextUtils.isEmpty(username)) {
            tips("username is empty.");
        }
        if (TextUtils.isEmpty(passwornd)) {
            tips("password is empty");
        }

        Api.getInstance().login(username, passwornd)
                .subscribe(new Action1<AuthModel>() {
                    @Override
                    public void call(AuthModel authModel) {
                        if (authModel != null) {
                            TokenManager.getInstance().setAuthModel(authModel);
                        }
                        //缓存帐号和密码
                        LoginCache.getInstance().save(username, passwornd);
                        //login sucess , refresh authtoken
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tips(msg);
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking: the class name is recorded with Hetlogmanager on pause and again on
        // resume.
        Hetlogmanager.getInstance().recordPageName(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hetlogmanager.getInstance().recordFragmentName(this.getClass().getName());
    }

	/**
	 * 添加设备
	 * @param activity
	 */
	private void gotoBindV5(Activity activity) {
		// When no DevBindService is registered with LibraryService, the bind button does nothing.
		DevBindService bindService = LibraryService.getService(DevBindService.class);
		if(bindService == null){
			return;
		}
		bindService.startBind(activity, new OnDevBindListener<DeviceBean>() {
			@Override
			public void onDevBindFailed(Exception e) {
				// The failure text is shown with the exception message on a new line.
				tips("绑定失败\r\n"+e.getMessage());
			}

			@Override
			public void onDevBindSucess(DeviceBean deviceBean) {
				tips("绑定成功");
				// Puts the list into its refreshing state after a successful bind.
				mRecyclerView.setRefreshing(true);
			}
		});
	}
	/**
	 * 删除设备
	 */
	public void delDevice(int position) {
		final GetBindRsp.DeviceItem deviceBean = deviceListAdapter.getList().get(position);
		if (TextUtils.isEmpty(deviceBean.deviceId)) {
			return;
		}

		new AlertDialog.Builder(this).setMessage("是否确认删除该设备").setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // The loading dialog is closed later by whichever path finishes: the first
                // getDeviceList response, an error callback, a hook refusal, or the share branch
                // that calls neither API.
                showLoading("请稍等...");

				if(deviceBean.productFlag==1){//走5x包
					apiv5x.unbindDevice(deviceBean.deviceId).subscribe(new Consumer<UnbindRsp>() {
						@Override
						public void accept(UnbindRsp unbindRsp) throws Exception {
							// On success, the reload's first response closes the loading dialog.
							getDeviceList(0);
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							DeviceListActivityV5x.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    String msg="解绑失败："+throwable.getMessage();
                                    Logc.error(msg);
                                    hideLoading();
                                    tips(msg);
								}
							});
						}
					});
					return;
				}
                DeviceBean deviceBean1 = createDeviceBean(deviceBean);
                // Looked up by productId; null means no hook is registered, and the unbind runs
                // directly.
                UnbindHookManager.IUnbindHook hook = UnbindHookManager.getInstance().get(deviceBean.productId);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // share 1 removes a shared binding and share 2 unbinds the device. Any
                        // other value runs neither call and hides the loading indicator.
                        if(deviceBean.share==1){
                            unsharebind(getApplicationContext(),deviceBean1,hook);
                        }else if(deviceBean.share==2){
                            unbind(getApplicationContext(),deviceBean1,hook);
                        }else{
                            hideLoading();
                        }
                    }
                };
                if (hook != null) {
                    // The hook can stop the unbind: only the message "unbind.ok" continues to the
                    // unbind runnable, and any other message closes the loading dialog and shows
                    // that message as the failure reason.
                    hook.beforeUnbindTortanex(getApplicationContext(), deviceBean1, new com.calsalio.device.sdk.callback.IDetailUnBindEvent() {
                        @Override
                        public void onEvent(String msg) {
                            if (TextUtils.equals(msg, "unbind.ok")) {
                                runnable.run();
                            } else {
                                Logc.debug("Unbind interceptor failed:" + msg);
                                hideLoading();
                                tips("解绑失败：" + msg);
                            }
                        }
                    });
                } else {
                    Logc.debug("=============Interceptor is null=================");
                    runnable.run();
                }
            }
		}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
                Logc.debug("===========Cancel===========");
            }
		}).show();
	}


    /**
     * 解绑
     * @param ctx
     * @param deviceBean
     */
    private void unbind(final Context ctx, final DeviceBean deviceBean, final UnbindHookManager.IUnbindHook hook) {
        DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(!TextUtils.isEmpty(s)){
                    tips(s);
                }
				getDeviceList(0);
                if (hook != null) {
                    hook.afterUnbindTortanex(ctx, deviceBean);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                if(throwable!=null&&throwable.getMessage()!=null){
                    tips(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 解除分享
     */
    private void unsharebind(final Context ctx, final DeviceBean deviceBean, final UnbindHookManager.IUnbindHook hook) {
        DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(!TextUtils.isEmpty(s)){
                    tips(s);
                }
				getDeviceList(0);
                if (hook != null) {
                    hook.afterUnbindTortanex(ctx, deviceBean);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                if(throwable!=null&&throwable.getMessage()!=null){
                    tips(throwable.getMessage());
                }
            }
        });
    }

	@Override
	public void onItemClick(View view, GetBindRsp.DeviceItem deviceBean, int position) {
		gotoNext(deviceBean);
	}

	/**
	 * Opens the ClinkSDK custom page when one exists for the product. Otherwise it registers
	 * success and failure handlers for RxManage events named with the productId, then requests the
	 * H5 package, and the success handler picks the control activity. Each handler is unregistered
	 * before it is registered, so repeated taps on the same product do not add up handlers.
	 */
	private void gotoNext(final GetBindRsp.DeviceItem deviceBean){
        DeviceBean deviceBean1 = createDeviceBean(deviceBean);
        if (ClinkSDK.getInstance().hasCustomPage(deviceBean.productId)) {
            ClinkSDK.getInstance().startDeviceControlPage(this, deviceBean1);
        } else {
            //has add h5， use h5
            RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.productId);
			RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.productId, new Action1<Object>() {
				@Override public void call(Object o) {
					H5DevicePageMessBean h5DevicePageMessBean = (H5DevicePageMessBean) o;
					if (null != h5DevicePageMessBean) {
						String libVersion = h5DevicePageMessBean.getLibVersion();
						String localH5Url = h5DevicePageMessBean.getH5LocalPathUrl();
						localH5Url.replaceAll("/4972","");

						String localH5PageUrl = Uri.fromFile(new File(localH5Url)).toString() + "/index.html";
                        Logc.error("==== "+localH5PageUrl);
                        H5PackParamBean h5PackParamBean = new H5PackParamBean();
						h5PackParamBean.setDeviceBean(deviceBean1);
						h5PackParamBean.setH5OpenUrl(localH5PageUrl);
						// The checks run in this order: a ClinkSDK page for the product, then
						// product 4760, then an empty libVersion, then moduleType.
						if (ClinkSDK.getInstance().isNeedCustomPage(deviceBean.productId)) {
							ClinkSDK.getInstance().startPage(DeviceListActivityV5x.this, h5PackParamBean);
						} else if(deviceBean.productId==4760){// 蓝牙网关
							H5ComGatewayActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
						} else {
							// H5库版本为null则为非H5项目
							if (TextUtils.isEmpty(libVersion) ) {
                                if(AppManager.isProductSleepLamp(deviceBean1)){
                                    H5ComWifiControlActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                }else{
                                    Logc.warn(TAG,"H5IndexActivity is not support!");
                                    H5ComWifiControlActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                }
							} else {
                                // moduleType 2 opens MattressOldH5Activity for deviceTypeId 6 with
                                // subtype 1 or 2, and H5ComBle3AControlActivity for every other
                                // device. moduleType 8 opens the Zigbee page, and any other value
                                // opens the wifi page; placing default before case 8 does not
                                // change which case matches.
                                switch (deviceBean.moduleType) {
                                    case 2:
                                        if(deviceBean.deviceTypeId == 6 && (deviceBean.deviceSubtypeId == 1 || deviceBean.deviceSubtypeId == 2)){
                                            MattressOldH5Activity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                        }else{
                                            H5ComBle3AControlActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                        }
                                        break;
                                    default:// 此处的wifi包括了mxchip的情况
                                        H5ComWifiControlActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                        break;
                                    case 8://zigbee
                                        H5ComZigbeeControlActivity.start(DeviceListActivityV5x.this, h5PackParamBean);
                                        break;
                                }
                            }
						}
					}
				}
			});
			RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.productId);
			// When fetching the package fails, a toast is the only feedback and no page opens.
			RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.productId, new Action1<Object>() {
				@Override public void call(Object o) {
					ToastUtil.showToast(DeviceListActivityV5x.this, "H5包下载错误");
				}
			});
			// The result arrives through the events registered above, so the registrations must
			// come before this call.
			HetH5SdkManager.getInstance().getH5Plug(this, deviceBean1);
        }
	}
   }
