/*
 * Shown after a device is added, this screen lets the user rename the device, choose its room and
 * pick a family member before finishing. On start it reads the device and an optional room from
 * the intent, then loads rooms, loads family members and reports growth task 33, each as a
 * separate request. Completing checks the name, updates the name and room through DetailApi, binds
 * the chosen member when one is set, and then calls finishBind. finishBind either opens the smart
 * temperature scene or posts "device_update" and returns to MainActivity. Member changes arrive on
 * the "device_member_switch" RxManage event, which onDestroy unregisters while posting
 * "device_bind".
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.widget.CommonSceneDialog;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.GrowthSystemApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomInfoTortanexBean;
import com.calsalio.slznapp.ui.activity.MainActivity;
import com.calsalio.slznapp.ui.activity.bedroom.SmartTemperatureSceneActivity;
import com.calsalio.slznapp.ui.adapter.device.SelectRoomAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

import rx.functions.Action1;

/**
 * 添加完设备页
 */
@Route(path = "/device/bind/success")
public class BindSuccessActivity extends BaseTortaNexActivity
{

	private EditText             etDeviceName;
	private TextView             locationView;
	private TextView             memberView;
	private RelativeLayout       roomLayout;
	private RelativeLayout       memberLayout;
	private SimpleDraweeView     iconView;
	private SelectRoomAdapter    roomAdapter;
	private CommonSceneDialog    roomDialog;
	/**
	 * Rooms of the first house in the first result. It stays null when loading fails or yields no
	 * rooms, and then tapping the room row does nothing.
	 */
	private List<RoomInfoTortanexBean.HousesBean.RoomsBean> rooms;
	/**
	 * Set only from a non-empty member list; while it is null or empty, tapping the member row
	 * shows a tip.
	 */
	private List<FamilyMemberNewBean>                           members;
	private RoomInfoBean         roomInfo;
	private DeviceBean device;
	/**
	 * Filled with the first loaded member and replaced by the switch event. When it is empty on
	 * completion, the member binding step is skipped.
	 */
	private String               userId;
	/**
	 * The value 11 routes finishBind to the smart temperature scene instead of MainActivity.
	 */
	private int type;
	/**
	 * Taken from the device, then overridden by roomInfo and later by the dialog choice. It is
	 * sent to the update call as a string, and a value of 0 lets a failed update still finish.
	 */
	private int                  roomId = 0;

	/**
	 * Passes only the device, so type reads as 0 and roomInfo stays null.
	 */
	public static void start(Context context, DeviceBean device)
	{
		Intent intent = new Intent(context, BindSuccessActivity.class);
		intent.putExtra("DeviceBean", device);
		context.startActivity(intent);
	}

	public static void startWithType(Context context, DeviceBean device,int type)
	{
		Intent intent = new Intent(context, BindSuccessActivity.class);
		intent.putExtra(Key.IntentKey.TYPE, type);
		intent.putExtra("DeviceBean", device);
		context.startActivity(intent);
	}

	/**
	 * The given room takes precedence over the device's own room id and name.
	 */
	public static void startWithRoom(Context context, DeviceBean device,RoomInfoBean roomInfoBean)
	{
		Intent intent = new Intent(context, BindSuccessActivity.class);
		intent.putExtra("roomInfo",roomInfoBean);
		intent.putExtra("DeviceBean",device);
		context.startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		mView = LayoutInflater.from(this).inflate(R.layout.activity_bind_success, null);

		etDeviceName = (EditText) mView.findViewById(R.id.et_device_name);
		locationView = (TextView) mView.findViewById(R.id.tv_device_location);
		memberView = (TextView) mView.findViewById(R.id.tv_member);
		roomLayout = (RelativeLayout) mView.findViewById(R.id.rl_room);
		memberLayout = (RelativeLayout) mView.findViewById(R.id.rl_member);
		iconView = (SimpleDraweeView) mView.findViewById(R.id.iv_device_icon);

		return mView;
	}

	@Override
	protected void initData()
	{
		super.initData();

		device = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
		roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
		type = getIntent().getIntExtra("type", 0);
		// Room id and label use the same precedence, so roomInfo wins over the device's room.
		roomId = device.getRoomId();
		if(roomInfo!=null){
			roomId = roomInfo.getRoomId();
		}
		if (roomInfo == null) {
			locationView.setText(device.getRoomName());
		}else{
			locationView.setText(roomInfo.getRoomName());
		}
		etDeviceName.setText(device.getDeviceName());
		// Puts the cursor after the prefilled name.
		etDeviceName.setSelection(etDeviceName.getText().length());

		if (!TextUtils.isEmpty(device.getProductIcon()))
		{
			iconView.setImageURI(Uri.parse(device.getProductIcon()));
		}

		loadRooms();

		loadMembers();

		loadGrowthSystem();

		// Whatever member is posted on this event replaces the current userId and label; the
		// payload is cast to FamilyMemberNewBean.
		RxManage.getInstance().register("device_member_switch", (o) ->
		{
			FamilyMemberNewBean member = (FamilyMemberNewBean) o;
			userId = member.getUserId();
			memberView.setText(member.getNickName());
		});
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		roomLayout.setOnClickListener(v -> onRoomClick(v));
		memberLayout.setOnClickListener(v -> onMemberClick(v));
		mTitleView.a(getString(R.string.btn_complete), v -> onCompleteClick(v));
	}

	private void onRoomClick(View v)
	{
		if (rooms == null || rooms.isEmpty()) return;

		showRoomDialog(rooms);
	}


	private static void handleGrowthResult(ApiResult ar){

	}

	private void onMemberClick(View v)
	{
		if (members == null || members.isEmpty())
		{
			CommonToast.showErrorToast(this, getString(R.string.no_member_tip));
			return;
		}

		// Sends the device id and the currently chosen userId to the member picker.
		FamilyMemberActivity.start(this, device.getDeviceId(), userId);
	}

	private void onCompleteClick(View v)
	{
		saveDeviceName();
	}

	private void showRoomDialog(List<RoomInfoTortanexBean.HousesBean.RoomsBean> rooms)
	{
		// The dialog and its adapter are built once on first open and reused; the selected room id
		// is refreshed on every open.
		if (roomDialog == null)
		{
			initRoomDialog();
		}

		roomAdapter.setSelectedRoomId(roomId);
		roomAdapter.setListAll(rooms);
		roomDialog.show();
	}

	private void initRoomDialog()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recyclerview, null);

		RecyclerView rvList = (RecyclerView) view.findViewById(R.id.list_recyclerview);
		rvList.setLayoutManager(new LinearLayoutManager(this));
		rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
				.color(ContextCompat.getColor(mContext, R.color.color_e2))
				.margin(1)
				.build());

		roomAdapter = new SelectRoomAdapter(mContext);
		rvList.setAdapter(roomAdapter);
		roomAdapter.setOnItemClickListener((v, item, position) -> onRoomSelected(v, item, position));

		roomDialog = new CommonSceneDialog.Builder(mContext)
				.setTitleVisiable(View.GONE)
				.setViewContent(view)
				.create();
	}

	/**
	 * A selection changes only the label and roomId here; nothing is saved until completion.
	 */
	private void onRoomSelected(View v, Object item, int position)
	{
		RoomInfoTortanexBean.HousesBean.RoomsBean roomBean = (RoomInfoTortanexBean.HousesBean.RoomsBean) item;

		locationView.setText(roomBean.getRoomName());
		roomId = roomBean.getRoomId();

		if (roomDialog != null)
		{
			roomDialog.dismiss();
		}
	}

	private void loadRooms()
	{
		// Without a network, only a toast is shown and rooms stays null.
		if (!NetworkUtil.isNetworkAvailable(this))
		{
			CommonToast.showErrorToast(this, getString(R.string.network_error));
			return;
		}

		showDialog();

		RoomApi.getInstance().getRoomInfo().subscribe(new Action1<ApiResult<List<RoomInfoTortanexBean>>>()
		{
			@Override
			public void call(ApiResult<List<RoomInfoTortanexBean>> lst)
			{
				handleRoomsResult(lst);
			}

			public void handleRoomsResult(ApiResult<List<RoomInfoTortanexBean>> result)
			{
				hideDialog();

				if (result.isOk())
				{
					// Only the first house of the first result is used. The result list must be
					// non-empty; an empty house list gives no rooms.
					List<RoomInfoTortanexBean.HousesBean.RoomsBean> roomList = result.getData().get(0).getHouses().isEmpty() ? null
							: (result.getData().get(0).getHouses().get(0)).getRooms();

					// An empty or missing room list leaves any earlier rooms in place.
					if (roomList != null && roomList.size() > 0)
					{
						rooms = roomList;
					}
				}
				else
				{
					ToastUtil.showToast(BindSuccessActivity.this, result.getMsg());
				}
			}
		}, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable error)
			{
				handleRoomsError(error);
			}

			public void handleRoomsError(Throwable e)
			{
				hideDialog();
				ToastUtil.showToast(BindSuccessActivity.this, e.getMessage());
			}
		});
	}

	private void loadMembers()
	{
		if (!NetworkUtil.isNetworkAvailable(this))
		{
			CommonToast.showErrorToast(this, getString(R.string.network_error));
			return;
		}

		showDialog();

		MyHomeApi.getInstance().getFamilyMembers().subscribe(new Action1<ApiResult<List<FamilyMemberNewBean>>>()
		{
			@Override
			public void call(ApiResult<List<FamilyMemberNewBean>> lst)
			{
				handleMembersResult(lst);
			}

			public void handleMembersResult(ApiResult<List<FamilyMemberNewBean>> result)
			{
				hideDialog();

				if (result.isOk())
				{
					List<FamilyMemberNewBean> memberList = result.getData();

					if (memberList != null && memberList.size() > 0)
					{
						members = memberList;
						// The first member is preselected, so completion binds that member unless
						// the user switches.
						userId = members.get(0).getUserId();
						memberView.setText(members.get(0).getNickName());
					}
				}
				else
				{
					ToastUtil.showToast(BindSuccessActivity.this, result.getMsg());
				}
			}
		}, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable error)
			{
				handleMembersError(error);
			}

			public void handleMembersError(Throwable e)
			{
				hideDialog();
				ToastUtil.showToast(BindSuccessActivity.this, e.getMessage());
			}
		});
	}

	private void loadGrowthSystem(){
		// A failure is only printed and does not affect binding.
		GrowthSystemApi.getInstance().completeTask(33).subscribe(

				ar -> handleGrowthResult(ar),
				throwable -> throwable.printStackTrace()
		);
	}

	private void saveDeviceName()
	{
		if (!NetworkUtil.isNetworkAvailable(this))
		{
			CommonToast.showErrorToast(this, getString(R.string.network_error));
			return;
		}

		// Whitespace is trimmed first, so a name of only spaces is rejected.
		final String deviceName = etDeviceName.getText().toString().trim();

		if (TextUtils.isEmpty(deviceName))
		{
			ToastUtil.showToast(this, R.string.name_is_empty);
			return;
		}

		// The dialog stays up across the update and bind requests until finishBind or an error
		// handler hides it.
		showDialog();

		updateDevice(deviceName);
	}

	private void updateDevice(String deviceName){
		DetailApi.getApi().update(device.getDeviceId(), deviceName, String.valueOf(roomId))
				.subscribe
						(
								new Action1<String>()
								{
									@Override
									public void call(String result)
									{
										onUpdateSuccess(result);
									}

									public void onUpdateSuccess(String result)
									{
										// With no member chosen, the flow finishes right after the
										// update; otherwise the member is bound first.
										if (TextUtils.isEmpty(userId))
										{
											finishBind(deviceName);
										}
										else
										{
											bindMemberDevice(deviceName);
										}
									}
								},
								new Action1<Throwable>()
								{
									@Override
									public void call(Throwable throwable)
									{
										onUpdateError(throwable);
									}

									public void onUpdateError(Throwable error)
									{
										// A failed update still finishes when roomId is 0. With a
										// room set, the screen stays open and shows an error
										// toast.
										if (roomId == 0)
										{
											finishBind(deviceName);
										}
										else
										{
											hideDialog();
											CommonToast.showErrorToast(BindSuccessActivity.this, getString(R.string.update_fail));
										}
									}
								}
						);
	}

	private void bindMemberDevice(String deviceName)
	{
		// This runs only after a successful update. If it fails, the screen stays open with the
		// dialog hidden.
		DeviceApi.getInstance().bindMember(device.getDeviceId(), String.valueOf(userId), "1")
				.subscribe
						(
								new Action1<String>()
								{
									@Override
									public void call(String result)
									{
										onBindSuccess(result);
									}

									public void onBindSuccess(String result)
									{
										finishBind(deviceName);
									}
								},
								new Action1<Throwable>()
								{
									@Override
									public void call(Throwable throwable)
									{
										onBindError(throwable);
									}

									public void onBindError(Throwable error)
									{
										hideDialog();
										CommonToast.showErrorToast(BindSuccessActivity.this, getString(R.string.update_fail));
									}
								}
						);
	}

	private void finishBind(String name)
	{
		hideDialog();
		// This path posts "REFRESH" with null and does not write the new name or room into the
		// device object.
		if (type == 11) { // 跳转智能体温界面
			startActivity(new Intent(mContext,SmartTemperatureSceneActivity.class));
			RxManage.getInstance().post("REFRESH",null);
			finish();
		}else{
			// The device object gets the typed name, the room id and the current room label before
			// being posted as "device_update".
			device.setDeviceName(name);
			device.setRoomId(roomId);
			device.setRoomName(locationView.getText().toString().trim());
			RxManage.getInstance().post("device_update", device);
			MainActivity.start(this, 1);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// "device_bind" is posted on every destroy, whether or not the user completed the flow.
		RxManage.getInstance().post("device_bind", 1);
		RxManage.getInstance().unregister("device_member_switch");
	}

}
