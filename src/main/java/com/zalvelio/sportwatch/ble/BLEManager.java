/*
 * Thin singleton front end to BleCore: most methods fetch BleCore.getInstance() and forward to it,
 * adding only null checks for the connect target and for the search and connect listeners. The one
 * piece of state kept here is a BluetoothOptions object that callers set and package code reads
 * back through getOptions. init passes the Application to BleCore.init, shutdown releases only
 * EncsManager, and destroy tears down BleCore and drops this singleton.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Application;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnHeartRateListener;
import com.zalvelio.sportwatch.ble.encslib.EncsManager;
import com.zalvelio.sportwatch.ble.util.DebugLog;
import com.zalvelio.sportwatch.ble.util.LogUtil;

public class BLEManager
{
   private static final String VERSION = "1.5.7";
   private BluetoothOptions options;
   private static BLEManager instance;

   /**
    * Lazily creates the instance; synchronized so that two threads calling at the same time for
    * the first time do not each build a manager.
    */
   public static synchronized BLEManager getInstance()
   {
      if (instance == null) {
         instance = new BLEManager();
      }
      return instance;
   }

   private BLEManager()
   {
   }

   protected BluetoothOptions getOptions()
   {
      return this.options;
   }

   public static void init(Application application)
   {
      BleCore.init(application);
   }

   public void setOptions(BluetoothOptions options)
   {
      this.options = options;
   }

   public boolean isSupported()
   {
      BleCore.getInstance();
      return BleCore.isSupported();
   }

   public void startScan()
   {
      BleCore.getInstance().startScan();
   }

   public void stopScan()
   {
      BleCore.getInstance().stopScan();
   }

   public boolean isConnected()
   {
      return BleCore.getInstance().isConnected();
   }

   public void connectDevice(BluetoothDeviceSearchResult info, OnDeviceConnectListener l, boolean autoConnect)
   {
      // A null device is ignored silently: no connect call is made and no listener hears about it
      // from here.
      if (info == null) {
         return;
      }
      BleCore.getInstance().connect(info, l, autoConnect);
   }

   public BluetoothDeviceSearchResult getConnectedDevice()
   {
      return BleCore.getInstance().getConnectedDevice();
   }

   public void disconnect()
   {
      BleCore.getInstance().disconnect();
   }

   public boolean isBluetoothEnabled()
   {
      BleCore.getInstance();
      return BleCore.isBluetoothEnabled();
   }

   public synchronized boolean isSyncing()
   {
      return BleCore.getInstance().isSyncing();
   }

   public void addSearchListener(OnBluetoothDeviceSearchListener l)
   {
      if (l == null) {
         return;
      }
      BleCore.getInstance().addSearchListener(l);
   }

   public void addDeviceConnectListener(OnDeviceConnectListener l)
   {
      if (l == null) {
         return;
      }
      BleCore.getInstance().addConnectListener(l);
   }

   /**
    * Unlike the search and connect listener methods, a null listener is passed on to BleCore
    * without a check.
    */
   public void addHeartRateListener(OnHeartRateListener l)
   {
      BleCore.getInstance().addHeartRateListener(l);
   }

   public void removeSearchListener(OnBluetoothDeviceSearchListener l)
   {
      if (l == null) {
         return;
      }
      BleCore.getInstance().removeSearchListener(l);
   }

   public void removeDeviceConnectListener(OnDeviceConnectListener l)
   {
      if (l == null) {
         return;
      }
      BleCore.getInstance().removeConnectListener(l);
   }

   public void removeHeartRateListener(OnHeartRateListener l)
   {
      BleCore.getInstance().removeHeartRateListener(l);
   }

   /**
    * Turns both logging utilities on or off together.
    */
   public void setLogEnabled(boolean enable)
   {
      DebugLog.setEnabled(enable);
      LogUtil.setEnabled(enable);
   }

   public String getVersion()
   {
      return VERSION;
   }

   /**
    * Only EncsManager.release is called here; unlike destroy, BleCore.destroy is not called and
    * the singleton is kept.
    */
   public void shutdown()
   {
      BleCore.getInstance();
      EncsManager.getInstance().release();
   }

   public void destroy()
   {
      BleCore.getInstance().destroy();
      // Clearing the field makes the next getInstance create a fresh manager, so any options set
      // earlier are gone.
      instance = null;
   }
}
