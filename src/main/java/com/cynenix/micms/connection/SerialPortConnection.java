/*
 * Downloads two files from the device through COMConnection and writes them to disk, reporting
 * progress and the result to a listener. start opens the port, starts polling and queues a request
 * for the first file; every later step runs in the handler, driven by codes that COMConnection or
 * this class posts. For each file the device sends its size, the file is created and packets are
 * requested one at a time, onData appends each payload, and a confirmation follows once the size
 * is reached. An acknowledgement of the first file requests the second, and the second's
 * acknowledgement ends the import; errors and exhausted retries also end it, and the connection is
 * shut down in both cases.
 */
package com.cynenix.micms.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.interfaces.IFileImportListener;
import com.cynenix.micms.utils.FileUtil;
import com.cynenix.micms.utils.MathUtil;

import java.io.IOException;

public class SerialPortConnection implements ICOMWatcher
{
	private static volatile SerialPortConnection	instance;

	private Context									context;
	/**
	 * Static, so these persist across instances; both must be set before a file size arrives.
	 */
	private static String							filePrefix;
	private static String							saveDirectory;
	/**
	 * Last command sent, kept so a resend request or timeout can send it again.
	 */
	private byte[]									pendingCommand	= null;
	/**
	 * Resends made for the current command; cleared by successful steps and capped at 3 in case
	 * 4002.
	 */
	private int										retryCount		= 0;
	private int										totalSize		= 0;
	private int										bytesWritten	= 0;
	private boolean									connectSucceeded = false;
	/**
	 * Set true when the second file is acknowledged; while true, codes 4001, 4010, 9001 and 4011
	 * report nothing.
	 */
	private boolean									finished		= false;
	private String									fileName;

	private SerialPortConnection(Context context)
	{
		this.context = context;
	}

	/**
	 * The context is used only when the instance is first created; later calls ignore it.
	 */
	public static SerialPortConnection getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SerialPortConnection.class)
			{
				if (instance == null)
				{
					instance = new SerialPortConnection(context);
				}
			}
		}
		return instance;
	}

	public SerialPortConnection setSaveDirectory(String dir)
	{
		saveDirectory = dir;
		return instance;
	}

	public SerialPortConnection setFilePrefix(String prefix)
	{
		filePrefix = prefix;
		return instance;
	}

	private IFileImportListener	listener;

	public SerialPortConnection setListener(IFileImportListener listener)
	{
		this.listener = listener;
		return instance;
	}

	public void start()
	{
		this.finished = false;
		this.connectSucceeded = false;
		// Passes this class's handler so every COMConnection message comes back here; status 4007
		// tags the replies to the first-file request.
		if (COMConnection.getInstance().setContextAndHandler(this.context, handler).isConnected())
		{
			this.connectSucceeded = true;
			COMConnection.getInstance().stopAcquisition();
			postMessage(4006, 4007, Commands.READ_FIRST_FILE);
			// Registering as watcher routes payload replies to onData.
			COMConnection.getInstance().addWatcher(this);
		}
		else
		{
			// Failure is reported directly, without shutting the connection down.
			this.listener.onFinished(this.finished, this.context.getString(R.string.sp_error_open_port));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									switch (msg.what)
									{
										case 4001:
											if (!finished)
											{
												reportError(context.getString(R.string.sp_error_open_port));
											}
											break;

										case 4010:
											if (!finished)
											{
												reportError(context.getString(R.string.sp_error_write));
											}
											break;

										case 9001:
											if (!finished)
											{
												reportError(context.getString(R.string.sp_error_time_out));
											}
											break;

										// A checksum failure resends without clearing the count,
										// so repeated bad replies use up the retries: three
										// resends take retryCount from 0 to 3, and the fourth
										// failure reports an error.
										case 9003:
											pendingCommand = Commands.RESEND;
											postMessage(4002, -1, null);
											break;

										// The count is cleared first, so gap timeouts alone never
										// reach the retry limit.
										case 9002:
											retryCount = 0;
											pendingCommand = Commands.RESEND;
											postMessage(4002, 0, null);
											break;

										// The status is set before sending so the reply carries
										// 4007 or 4008 in arg1.
										case 4006:
											if (connectSucceeded)
											{
												pendingCommand = (byte[]) msg.obj;
												COMConnection.getInstance().setStatus(msg.arg1);
												COMConnection.getInstance().send(pendingCommand);
											}
											else
											{
												reportError(context.getString(R.string.device_serial_port_connect_fail));
											}											
											break;

										// obj is the metadata payload holding the file size and
										// arg1 the status naming the file, which sets the suffix;
										// a size of 0 skips straight to the acknowledgement step
										// for that file.
										case 4004:
											retryCount = 0;
											totalSize = MathUtil.bytesToInt((byte[]) msg.obj);
											if (totalSize > 0)
											{
												bytesWritten = 0;
												fileName = filePrefix + FileUtil.getFileSuffix(msg.arg1);
												try
												{
													FileUtil.createFile(saveDirectory, fileName);
													pendingCommand = Commands.READ_NEXT_PACKET;
													COMConnection.getInstance().send(pendingCommand);
												}
												catch (IOException ex)
												{
													ex.printStackTrace();
													reportError(ex.getMessage());
												}
											}
											else
											{
												SerialPortConnection.this.postMessage(4003, msg.arg1, null);
											}
											break;

										// All bytes are written, so receipt is confirmed; the
										// device's acknowledgement comes back as 4003.
										case 4005:
											SerialPortConnection.this.pendingCommand = Commands.CONFIRM_RECEIVED;
											COMConnection.getInstance().send(SerialPortConnection.this.pendingCommand);
											break;

										case 4003:
											SerialPortConnection.this.retryCount = 0;
											// 4007 means the first file is done and the second is
											// requested with status 4008; 4008 or 4009 ends the
											// import.
											if (msg.arg1 == 4007)
											{
												SerialPortConnection.this.postMessage(4006, 4008, Commands.READ_SECOND_FILE);
											}
											else if (msg.arg1 == 4008)
											{
												SerialPortConnection.this.onImportComplete();
											}
											else if (msg.arg1 == 4009)
											{
												SerialPortConnection.this.onImportComplete();
											}
											break;

										case 4002:
											// The pending command is resent up to three times; the
											// fourth request reports an error.
											if (3 > SerialPortConnection.this.retryCount)
											{
												COMConnection.getInstance().send(SerialPortConnection.this.pendingCommand);
												SerialPortConnection.this.retryCount = SerialPortConnection.this.retryCount + 1;
											}
											else
											{
												reportError(SerialPortConnection.this.context.getString(R.string.sp_error_device_acho));
											}
											break;

										case 4011:

											if (!finished)
											{
												String message = (String) msg.obj;
												reportError(message);
											}
											break;

									}
								}
							};

	/**
	 * Queues the step on the handler, so it runs later on the handler's thread rather than inside
	 * the caller.
	 */
	private void postMessage(int state, int status, Object obj)
	{
		Message msg = this.handler.obtainMessage();
		msg.what = state;
		msg.arg1 = status;
		msg.obj = obj;
		this.handler.sendMessage(msg);
	}

	private void onImportComplete()
	{
		this.finished = true;
		this.resetRetry();
		this.listener.onFinished(this.finished, "");
	}

	/**
	 * Completion and error both clear the retry count and shut the connection down before the
	 * listener is told.
	 */
	private void reportError(String message)
	{
		this.finished = false;
		this.resetRetry();
		this.listener.onFinished(this.finished, message);
	}

	private void resetRetry()
	{
		this.retryCount = 0;
		this.releaseConnection();
	}

	private void releaseConnection()
	{
		// getInstance never returns null, so the watcher is always removed and the connection shut
		// down.
		if (COMConnection.getInstance() != null)
		{
			COMConnection.getInstance().removeWatcher(SerialPortConnection.this);
			COMConnection.getInstance().shutdown();
		}
	}

	@Override
	public void onData(byte[] data)
	{
		// Each data packet counts as success and clears the retries.
		this.retryCount = 0;
		try
		{
			FileUtil.appendBytes(data, saveDirectory, fileName);
			this.bytesWritten += data.length;
			this.listener.onProgress(this.bytesWritten, totalSize);
			// The next packet is requested until the written count reaches the size from the
			// metadata: with size 2500 and 1000-byte packets, more are requested after 1000 and
			// 2000, and the confirmation is queued after 2500.
			if (this.bytesWritten < totalSize)
			{
				pendingCommand = Commands.READ_NEXT_PACKET;
				COMConnection.getInstance().send(pendingCommand);
			}
			else
			{
				postMessage(4005, 0, null);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// A write failure goes through the handler as 4011, so the error is reported on the
			// handler's thread.
			postMessage(4011, 0, ex.getMessage());
		}
	}
}
