/*
 * Binder interface for step-counter queries across processes. A caller gets an ISportStepInterface
 * from asInterface. In the same process it is the Stub object itself; otherwise it is a Proxy that
 * writes the interface token and arguments into a Parcel, calls transact with a TRANSACTION_ code
 * and reads the reply. On the serving side, Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the abstract method and writes the result. Proxy and Stub must agree on
 * the codes and on the argument and result order for each call.
 */
package cn.brisavan.stepcounter.lib;

import android.os.IBinder;
import android.os.RemoteException;

public interface ISportStepInterface extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements ISportStepInterface
	{
		/**
		 * The Proxy writes this string as the interface token and onTransact checks it, so both
		 * ends must use the same value.
		 */
		private static final java.lang.String DESCRIPTOR = "cn.brisavan.stepcounter.lib.ISportStepInterface";
		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it when the
			// binder is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an cn.brisavan.stepcounter.lib.ISportStepInterface interface,
		 * generating a proxy if needed.
		 */
		public static ISportStepInterface asInterface(android.os.IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			// A non-null, matching local interface means the call stays in this process. Otherwise
			// the binder is remote and gets wrapped in a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISportStepInterface))) {
				return ((ISportStepInterface) iin);
			}
			return new ISportStepInterface.Stub.Proxy(obj);
		}
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code)
			{
				// Answers a descriptor query without checking an interface token first.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getStepCount:
				{
					// Throws SecurityException if the caller's Parcel does not start with the
					// matching token.
					data.enforceInterface(DESCRIPTOR);
					int _result = this.getStepCount();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getStepRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _result = this.getStepRecord();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_saveStepTime:
				{
					data.enforceInterface(DESCRIPTOR);
					long _arg0;
					_arg0 = data.readLong();
					boolean _result = this.saveStepTime(_arg0);
					reply.writeNoException();
					// The boolean goes over the wire as 1 or 0, and the Proxy reads any nonzero
					// value as true.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_getStepData: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _result = this.getStepData(_arg0);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getStepDataWithCount: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					// Arguments are read in the order the Proxy wrote them: the string first, then
					// the int.
					int _arg1 = data.readInt();
					String _result = this.getStepDataWithCount(_arg0, _arg1);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
			}
			// Codes not handled here fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
		private static class Proxy implements ISportStepInterface
		{
			/**
			 * The remote binder that every call is sent to with transact.
			 */
			private android.os.IBinder mRemote;
			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			@Override public android.os.IBinder asBinder()
			{
				return mRemote;
			}
			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			/**
			 * 获取当前计步数
			 */
			@Override public int getStepCount() throws android.os.RemoteException
			{
				// Both Parcels come from the pool and are recycled in the finally block, even when
				// transact or readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getStepCount, _data, _reply, 0);
					// Rethrows an exception that the serving side wrote into the reply; after
					// writeNoException it returns normally and the result follows.
					_reply.readException();
					_result = _reply.readInt();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			/**
			 * 获取这次开机后的计步记录
			 */
			@Override public java.lang.String getStepRecord() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getStepRecord, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			@Override public boolean saveStepTime(long timeInMills) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(timeInMills);
					mRemote.transact(Stub.TRANSACTION_saveStepTime, _data, _reply, 0);
					_reply.readException();
					// Reverses the 1/0 encoding that onTransact writes.
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getStepData(String sinceTime) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sinceTime);
					mRemote.transact(Stub.TRANSACTION_getStepData, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getStepDataWithCount(String sinceTime, int maxCount) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sinceTime);
					// maxCount is written after sinceTime because onTransact reads them in that
					// order.
					_data.writeInt(maxCount);
					mRemote.transact(Stub.TRANSACTION_getStepDataWithCount, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * The codes are fixed offsets from FIRST_CALL_TRANSACTION. Changing or reordering them
		 * breaks calls between peers built with different values.
		 */
		static final int TRANSACTION_getStepCount = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getStepRecord = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_saveStepTime = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getStepData = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getStepDataWithCount = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}
	/**
	 * 获取当前计步数
	 */
	public int getStepCount() throws android.os.RemoteException;
	/**
	 * 获取这次开机后的计步记录
	 */
	public java.lang.String getStepRecord() throws android.os.RemoteException;
	/**
	 * 保存时间（心跳包）
	 */
	public boolean saveStepTime(long timeInMills) throws android.os.RemoteException;

	public String getStepData(String sinceTime) throws android.os.RemoteException;

	public String getStepDataWithCount(String sinceTime, int maxCount) throws android.os.RemoteException;
}
