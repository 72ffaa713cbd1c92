/*
 * Shows device cards with an icon, a name, an online state and up to two controller slots, built
 * from each device's sorted protocol controller list. Each controller's current value is read from
 * the device's configData JSON by its controller flag and matched against the controller's
 * parameters. For switch controllers (type 1) the match decides what value a tap sends. For other
 * controllers it decides which row a shared mode dialog scrolls to. Switch taps send a one-key
 * JSON through onControlChanged. Other taps open the dialog, and a pick there sends the last
 * opened controller's key with the chosen value. updateConfigData and updateOnlineStatus patch one
 * item and rebind it.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.widget.CommonSceneDialog;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.model.device.ProtocolControllerListBean;
import com.calsalio.slznapp.model.device.ProtocolParamListBean;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceAdapter<T> extends HelperRecyclerViewAdapter<MyDeviceBean, HelperRecyclerViewHolder> {

  /**
   * Parameter name that marks a switch as powered off; when the current value matches a parameter
   * with this name, that device's mode controllers refuse taps.
   */
  private static final String POWER_OFF_NAME = "关机";
  private static final String RANGE_TYPE = "RANGE";
  private static final String RANGE_SEPARATOR = "-";
  /**
   * Only the first two controllers after sorting get a slot, one for each of the two slot layouts.
   */
  private static final int MAX_CONTROLLERS = 2;

  /**
   * These three lists are rebuilt from the holder on each bind, and showModeView writes to
   * whichever holder was bound last.
   */
  private List<LinearLayout> controlLayouts;
  private List<TextView> modeTexts;
  private List<SimpleDraweeView> modeIcons;

  /**
   * The dialog, its list and its adapter are created on the first mode tap and then reused for
   * every device.
   */
  private CommonSceneDialog modeDialog;
  private RecyclerView modeRecyclerView;
  private ModeSelectAdapter modeAdapter;
  /**
   * Flag and data type of the controller that last opened the dialog; onModeSelected uses them to
   * build the command.
   */
  private String modeKey;
  private String modeValueType;
  private IDeviceItemClickListener itemClickListener;

  /**
   * Keyed by device id plus controller flag; holds the value a switch tap sends, and null means a
   * tap sends nothing.
   */
  private Map<String, Object> controllerValues = new LinkedHashMap<>();
  /**
   * Same key; holds the index of the parameter that matches the current value, used as the
   * dialog's scroll target.
   */
  private Map<String, Integer> controllerIndexes = new LinkedHashMap<>();
  /**
   * Keyed by device id; true when the device's switch currently reads as powered off.
   */
  private Map<String, Boolean> powerOffStates = new LinkedHashMap<>();

  @Override
  protected void HelperBindData(final HelperRecyclerViewHolder vh, final int position, final MyDeviceBean item) {
    bindDevice(vh, position, item);
  }

  public MyDeviceAdapter(Context context) {
    super(context, R.layout.item_my_device);
  }

  private boolean isOffline(DeviceBean deviceBean) {
    if (deviceBean.getOnlineStatus() == 2) {
      return true;
    } else {
      return false;
    }
  }

  protected void bindDevice(HelperRecyclerViewHolder vh, final int position, final MyDeviceBean item) {
    final DeviceBean deviceBean = item.getDeviceBean();
    CardView clDevice = vh.getView(R.id.card_view_device);
    SimpleDraweeView ivDevice = vh.getView(R.id.sdv_device_icon);
    TextView tvDeviceName = vh.getView(R.id.tv_device_name);
    // Prepending an empty string means Uri.parse gets the text "null" rather than a null reference
    // when the icon is missing.
    ivDevice.setImageURI(Uri.parse("" + deviceBean.getProductIcon()));
    tvDeviceName.setText(deviceBean.getDeviceName());

    vh.setText(R.id.tv_device_state, isOffline(deviceBean) ? mContext.getString(R.string.offline) : mContext.getString(R.string.online));
    controlLayouts = new ArrayList<>();
    controlLayouts.add(vh.getView(R.id.ll_control_1));
    controlLayouts.add(vh.getView(R.id.ll_control_2));
    modeTexts = new ArrayList<>();
    modeTexts.add(vh.getView(R.id.tv_mode_1));
    modeTexts.add(vh.getView(R.id.tv_mode_2));
    modeIcons = new ArrayList<>();
    modeIcons.add(vh.getView(R.id.sdv_mode_1));
    modeIcons.add(vh.getView(R.id.sdv_mode_2));


    vh.itemView.setOnClickListener((v) -> {
      onDeviceItemClicked(deviceBean, position, v);
    });

    // Both slots are hidden first, so a recycled card does not show slots from another device;
    // only slots for controllers that exist are shown again.
    for (int i = 0; i < controlLayouts.size(); i++) {
      controlLayouts.get(i).setVisibility(View.GONE);
    }

    if (isOffline(deviceBean)) {
      clDevice.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f1));
      // An offline card gets a gray background, its icon drawn at 75 percent alpha (191 of 255)
      // and gray name text, and shows no controller slots.
      ivDevice.setImageAlpha((int) (255 * .75));
      tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_91));
    } else {
      clDevice.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
      ivDevice.setImageAlpha(255);
      tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));


      DeviceControllerDataBean deviceControllerDataBean = item.getDeviceControllerData();
      // Without controller data, the card shows only its name, icon and state.
      if (deviceControllerDataBean == null || deviceControllerDataBean.getProtocolControllerList() == null) {
        return;
      }
      // Sorts the bean's own list in place, in the natural order of ProtocolControllerListBean, so
      // the slot order follows that ordering.
      Collections.sort(deviceControllerDataBean.getProtocolControllerList());

      for (int j = 0; j < deviceControllerDataBean.getProtocolControllerList().size(); j++) {
        final ProtocolControllerListBean protocolControllerListBean = deviceControllerDataBean
            .getProtocolControllerList().get(j);
        if (j < MAX_CONTROLLERS) {
          controlLayouts.get(j).setVisibility(View.VISIBLE);
          final int colConfType = protocolControllerListBean.getConfType();
          final String controllerFlag = protocolControllerListBean.getControllerFlag();//定义的为iot后缀
          final String valueType = protocolControllerListBean.getDataType();

          // This is null when configData is empty or is not valid JSON, or when the flag is
          // missing.
          String iotValue = getConfigValue(item, controllerFlag);

          // For example, device id "A1" and flag "power" give the key "A1power", so each device's
          // controllers are kept apart.
          String uniqueKey = deviceBean.getDeviceId() + controllerFlag; //存储唯一name

          // Shows the controller's own icon or name as a default; a matching parameter found below
          // replaces it.
          showModeView(protocolControllerListBean.getModeUrl(), protocolControllerListBean.getModeName(), j);

          // Each bind resets a switch's power-off flag and send value, and resets a mode
          // controller's index to 0, before the matching below.
          if (colConfType == 1) {//开关
            powerOffStates.put(deviceBean.getDeviceId(), false);
            controllerValues.put(uniqueKey, null);
          } else {
            controllerIndexes.put(uniqueKey, 0);
          }

          if (!TextUtils.isEmpty(iotValue) && protocolControllerListBean.getProtocolParamList() != null) {
            for (int k = 0; k < protocolControllerListBean.getProtocolParamList().size(); k++) {
              ProtocolParamListBean paramListBean = protocolControllerListBean.getProtocolParamList().get(k);

              // For a switch, every parameter that does not match is stored as the send value, so
              // the last one in list order wins; with options on and off and a current value of
              // on, a tap sends off.
              if (!isParamMatched(iotValue, valueType, paramListBean)) {
                //若不相等
                if (colConfType == 1) {
                  controllerValues.put(uniqueKey, getParamValueFor(valueType, paramListBean));
                  Logc.info(uniqueKey+ "-----sendValue--------" + getParamValueFor(valueType, paramListBean));
                }
                continue;
              }
              showModeView(paramListBean.getParamConfUrl(), paramListBean.getParamConfName(), j);
              if (colConfType == 1 && POWER_OFF_NAME.equals(paramListBean.getParamConfName())) {
                //当控件类型为开关时，若控件值为关机状态，则禁止触发点击
                powerOffStates.put(deviceBean.getDeviceId(), true);
              }

              //以下开关类型未或分格模式时不执行
              if(colConfType == 1){
                // A switch keeps scanning, so the parameters after a match can still set the send
                // value.
                continue;
              }

              // A mode controller stops at its first match and records that index as the scroll
              // target.
              this.controllerIndexes.put(uniqueKey, k);
              break;
            }
          }
          // The listener captures this binding's values, including iotValue, so later config
          // changes apply only after the item is rebound.
          controlLayouts.get(j).setOnClickListener((v) -> {
            onControllerClicked(colConfType, uniqueKey, controllerFlag, item, deviceBean, protocolControllerListBean, iotValue, valueType, v);

          });
        }
      }
    }
  }


  private void onDeviceItemClicked(DeviceBean deviceBean, int position, View v) {
    if (itemClickListener != null) {
      itemClickListener.onDeviceClick(v, deviceBean, position);
    }
  }
  private void onControllerClicked(int colConfType, String uniqueKey, String controllerFlag, MyDeviceBean myDeviceBean, DeviceBean deviceBean, ProtocolControllerListBean protocolControllerListBean, String iotValue, String valueType, View v) {
    // With no listener set, taps do nothing and the dialog is not opened.
    if (null == itemClickListener) {
      return;
    }
    // A switch with no stored send value does nothing; otherwise it sends JSON such as
    // {"power":"0"}, keyed by the controller flag.
    if (colConfType == 1 && null != controllerValues.get(uniqueKey)) {
      try {
        JSONObject data = new JSONObject();
        data.put(controllerFlag, controllerValues.get(uniqueKey));
        itemClickListener.onControlChanged(myDeviceBean, data.toString());
        Hetlogmanager.getInstance().onEvent("c_wdsb_kg");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (colConfType != 1) {
      // Mode taps are refused with a toast while the device's switch reads as off; containsKey
      // keeps a missing entry from being unboxed.
      if (powerOffStates.containsKey(deviceBean.getDeviceId()) && powerOffStates.get(deviceBean.getDeviceId())) {
        CommonToast.showToast(mContext, mContext.getString(R.string.please_start_up));
        return;
      }
      Hetlogmanager.getInstance().onEvent("c_wdsb_ms");

      if (null == modeDialog) {
        initModeDialog();
      }
      // Before each show, the shared dialog adapter gets this controller's parameters and device.
      modeAdapter.setListAll(protocolControllerListBean.getProtocolParamList());
      modeAdapter.setDeviceBean(myDeviceBean);
      modeKey = controllerFlag;
      modeValueType = valueType;
      // With an empty current value, the dialog adapter keeps its selection from the last time it
      // was opened.
      if (!TextUtils.isEmpty(iotValue)) {
        modeAdapter.setSelection(controllerFlag, valueType, iotValue);
      }
      // Scrolls to the matched row, or to row 0 when nothing matched during binding.
      modeRecyclerView.scrollToPosition(controllerIndexes.get(uniqueKey));
      modeDialog.show();
    }
  }

  /**
   * getString throws when the key is absent; the exception is caught here, so the method returns
   * null. A non-string value comes back in its string form, so 3 becomes "3".
   */
  private String getConfigValue(MyDeviceBean bean, String key) {
    if (!TextUtils.isEmpty(bean.getConfigData())) {
      try {
        Logc.info( "--------------"+bean.getConfigData()+"-----"+key);
        JSONObject jsonObject = new JSONObject(bean.getConfigData());
        return jsonObject.getString(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * A non-empty URL shows the icon and hides the text; otherwise the text is shown. The position
   * is the slot index, 0 or 1.
   */
  private void showModeView(String modelUrl, String text, int position) {
    if (!TextUtils.isEmpty(modelUrl)) {
      modeTexts.get(position).setVisibility(View.GONE);
      modeIcons.get(position).setVisibility(View.VISIBLE);
      modeIcons.get(position).setImageURI(Uri.parse(modelUrl));
    } else {
      modeTexts.get(position).setVisibility(View.VISIBLE);
      modeIcons.get(position).setVisibility(View.GONE);
      modeTexts.get(position).setText(text);
    }
  }


  /**
   * Only the first item with a matching device id is changed and rebound; when no id matches,
   * nothing happens.
   */
  public void updateConfigData(String deviceId, String configData) {
    if(mList == null){
      return;
    }
    Logc.info(deviceId + "<<---configData--->>" + configData);
    for (int i = 0; i < mList.size(); i++) {
      if (mList.get(i).getDeviceBean().getDeviceId().equals(deviceId)) {
        mList.get(i).setConfigData(configData);
        notifyItemChanged(i);
        break;
      }
    }

  }

  /**
   * Rebinding the item reapplies the offline styling and the controller slots.
   */
  public void updateOnlineStatus(String deviceId, int onLineStatus) {
    if(mList == null){
      return;
    }
    Logc.info(deviceId + "<<---onlineStatus--->>" + onLineStatus);
    for (int i = 0; i < mList.size(); i++) {
      if (mList.get(i).getDeviceBean().getDeviceId().equals(deviceId)) {
        mList.get(i).getDeviceBean().setOnlineStatus(onLineStatus);
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * Built once; the list uses a vertical linear layout with light dividers, and row taps go to
   * onModeSelected.
   */
  private void initModeDialog() {
    View mView = LayoutInflater.from(mContext).inflate(R.layout.view_device_mode, null);
    modeRecyclerView = mView.findViewById(R.id.list_recyclerview);
    modeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(mContext)
        .color(ContextCompat.getColor(mContext, R.color.color_e2))
        .margin(1).build();
    modeRecyclerView.addItemDecoration(decor);
    modeAdapter = new ModeSelectAdapter(mContext);
    modeRecyclerView.setAdapter(modeAdapter);
    modeAdapter.setOnItemClickListener((v, data, position) -> {
      onModeSelected(v, data, position);
    });
    modeDialog = new CommonSceneDialog.Builder(mContext)
        .setTitleVisiable(View.GONE)
        .setViewContent(mView)
        .create();
  }

  private void onModeSelected(View v, Object data, int position) {
    MyDeviceBean mCurNewDeviceBean = modeAdapter.getDeviceBean();
    Logc.info("------mCurNewDeviceBean---------->>" + GsonUtil.getInstance().toJson(mCurNewDeviceBean));
    // When the dialog's device has no configData, nothing is sent, but the dialog is still
    // dismissed.
    if (mCurNewDeviceBean != null && !TextUtils.isEmpty(mCurNewDeviceBean.getConfigData())) {
      ProtocolParamListBean bean = (ProtocolParamListBean) data;
      try {
        JSONObject jsonObject = new JSONObject();
        // Key and value type come from the controller that opened the dialog. A RANGE pick sends
        // its default value as an int.
        jsonObject.put(modeKey, getParamValueFor(modeValueType, bean));
        // updateflag is added only when the option defines one.
        if (!TextUtils.isEmpty(bean.getUpdateflag())) {
          jsonObject.put("updateflag", bean.getUpdateflag());
        }
        itemClickListener.onControlChanged(mCurNewDeviceBean, jsonObject.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    modeDialog.dismiss();
  }

  /**
   * destValue is the controller's data type. For RANGE, "10-20" matches an iotValue of "15". A
   * range without "-" or with text that will not parse falls back to the default value; any other
   * type needs an exact match with paramValue.
   */
  private boolean isParamMatched(String iotValue, String destValue, ProtocolParamListBean paramListBean) {
    if (RANGE_TYPE.equals(destValue)) {//区间判断
      try {
        String paramValue = paramListBean.getParamValue();
        if (!TextUtils.isEmpty(paramValue) && paramValue.contains(RANGE_SEPARATOR)) {
          String[] values = paramValue.split(RANGE_SEPARATOR);
          return Integer.parseInt(values[0]) <= Integer.parseInt(iotValue) && Integer.parseInt(iotValue) <= Integer.parseInt(values[1]);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return iotValue.equals(paramListBean.getParamDafaultValue());
    }
    return iotValue.equals(paramListBean.getParamValue());
  }

  /**
   * For RANGE this returns the default value as an int, so "30" becomes 30; a non-numeric default
   * throws NumberFormatException to the caller. Other types return paramValue as a string.
   */
  private Object getParamValueFor(String valueType, ProtocolParamListBean bean) {
    if (RANGE_TYPE.equals(valueType)) {
      return Integer.parseInt(bean.getParamDafaultValue());
    }
    return bean.getParamValue();
  }


  /**
   * onDeviceClick reports a tap on the whole card; onControlChanged carries a JSON command string
   * for the given device.
   */
  public interface IDeviceItemClickListener {
    void onDeviceClick(View v, DeviceBean deviceBean, int position);

    void onControlChanged(MyDeviceBean deviceBean, String data);
  }

  public void setItemClickListener(IDeviceItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
}
