/*
 * Streams a file to an FTDI serial device in checksummed frames and rebuilds the device's framed
 * replies into handler messages. A caller sets a context and handler and calls isConnected to open
 * and configure the first device. It then calls stopAcquisition to start a 1 ms poll of the
 * receive queue, and loadFile or startAcquisition send one chunk per call. assembleFrame gathers
 * reply bytes until the length read from the frame is met, then sorts the reply by header bytes
 * into message codes or hands it to the watcher. Two timers limit the waits: 18 s for a full reply
 * after each send, and 300 ms between partial reads.
 */
package com.cynenix.micms.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.ICOMConnection;
import com.cynenix.micms.interfaces.ICOMWatched;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.utils.MathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class COMConnection implements ICOMConnection, ICOMWatched
{
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object;
	 * shutdown sets it back to null, so the next getInstance builds a fresh one.
	 */
	private static volatile COMConnection	instance;

	private Timer							pollTimer;
	private Timer							frameTimer;
	private Timer							ackTimer;
	private Context							context			= null;
	private Handler							handler			= null;
	private File							sourceFile;
	private InputStream						inputStream		= null;
	private List<ICOMWatcher>				watchers;
	/**
	 * Copied into arg1 of each reply message so the handler can tell which request the reply
	 * answers; set by loadFile, setStatus, end of file and shutdown.
	 */
	private int								status			= 0;

	/**
	 * Running count of file bytes framed so far, reported as progress; disconnect subtracts one
	 * chunk before that chunk is sent again.
	 */
	private int								sentBytes		= 0;
	private int 						    chunkSize		= 1024;

	private int								pendingBytes;
	public FT_Device						device			= null;
	public int								deviceCount		= -1;
	public static D2xxManager				d2xxManager;
	private boolean							connected		= false;
	/**
	 * Becomes true after the first write and is cleared only by resetState; incoming bytes are
	 * read but discarded until then.
	 */
	private boolean							writePending	= false;
	private byte[]							receiveBuffer;
	/**
	 * Payload length read from bytes 2..5 of the reply being assembled, or -1 until it has been
	 * read.
	 */
	private int 							expectedLength	= -1;
	private boolean							frameStarted	= false;

	@Override
	public ICOMConnection connect(Context context, Handler handler)
	{
		return this.setContextAndHandler(context, handler);
	}

	public static COMConnection getInstance()
	{
		if (instance == null)
		{
			synchronized (COMConnection.class)
			{
				if (instance == null)
				{
					instance = new COMConnection();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the singleton rather than this, so chained calls reach the shared instance.
	 */
	public COMConnection setContextAndHandler(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		return instance;
	}

	@Override
	public boolean isConnected()
	{
		connected = false;
		try
		{
			// The manager is fetched again on each check; if that throws, the earlier static
			// manager is kept.
			d2xxManager = D2xxManager.getInstance(context);
		}
		catch (D2xxManager.D2xxException ex)
		{
			ex.printStackTrace();
		}
		deviceCount = countDevices();
		if (deviceCount > 0)
		{
			connected = connectDevice();
		}
		else
		{
			connected = false;
		}

		return connected;
	}

	@Override
	public void send(byte[] buffers)
	{
		if (buffers.length > 0)
		{
			// Locks on the class so writes from the handler and timer threads do not interleave
			// their frames.
			synchronized (COMConnection.class)
			{
				if (device != null && device.isOpen())
				{
					// The reply timeout is armed before the write: a complete reply cancels it,
					// otherwise code 9001 fires after 18 s. With no open device, 4010 is sent
					// instead.
					this.startAckTimeout();
					device.write(buffers, buffers.length);
					writePending = true;
				}
				else
				{
					handler.sendEmptyMessage(4010);
				}
			}
		}
	}

	@Override
	public void loadFile(File source)
	{
		try
		{
			inputStream = new BufferedInputStream(new FileInputStream(source));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		this.sourceFile = source;
		this.status = 5003;
		startAcquisition();
	}

	@Override
	public void disconnect()
	{
		// Rewinds the stream to the mark set before the last read and rolls progress back by that
		// chunk's size, so the same chunk is framed and sent again.
		sentBytes = sentBytes - this.chunkSize;
		try
		{
			inputStream.reset();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		startAcquisition();
	}

	@Override
	public void startAcquisition()
	{
		// Reopens sourceFile when no stream is open; sourceFile must be non-null then.
		if (inputStream == null)
		{
			try
			{
				inputStream = new BufferedInputStream(new FileInputStream(this.sourceFile));
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}
		}

		try
		{
			// Reset on each call because the previous chunk may have been shortened at end of
			// file.
			this.chunkSize = 1024;

			byte[] readBuffer = new byte[this.chunkSize];
			// The mark lets disconnect return to this chunk's start; its limit equals the most one
			// read can consume.
			inputStream.mark(this.chunkSize);
			int read = inputStream.read(readBuffer);
			if (read > 0)
			{
				// A short final read shrinks the frame: 300 bytes left gives chunkSize 300, a
				// length field of 300 and the payload at indexes 6..305.
				if (read < this.chunkSize)
				{
					this.chunkSize = read;
				}

				// Frame layout: header, 4-byte length, payload, 1-byte checksum
				byte[] sendBuffer = new byte[chunkSize + Commands.FRAME_HEADER.length + 4 + 1];
				sendBuffer[0] = (byte) (Commands.FRAME_HEADER[0] & 0xff);
				sendBuffer[1] = (byte) (Commands.FRAME_HEADER[1] & 0xff);

				// Bytes 2..5 carry the payload length, which the receiver checks against the
				// payload it collects.
				byte[] fileLengthBuff = MathUtil.intToBytes(chunkSize);
				System.arraycopy(fileLengthBuff, 0, sendBuffer, 2, fileLengthBuff.length);

				// One progress message goes out per byte, so a 1024-byte chunk posts 1024 messages
				// with arg1 counting up.
				for (int j = 0; j < this.chunkSize; j++)
				{
					sendBuffer[j + 6] = readBuffer[j];
					sentBytes = sentBytes + 1;
					Message msg = handler.obtainMessage();
					msg.what = 5003;
					msg.arg1 = sentBytes;
					handler.sendMessage(msg);
				}

				// The checksum is computed over the whole buffer while its last byte is still
				// zero, then stored in that byte.
				byte checkCode = DataProgress.checksum(sendBuffer);
				sendBuffer[sendBuffer.length - 1] = checkCode;
				this.send(sendBuffer);
			}
			else if (-1 == read)
			{
				status = 5002;
				Message msg = handler.obtainMessage();
				msg.what = status;
				msg.obj = Commands.WRITE_END;
				handler.sendMessage(msg);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void stopAcquisition()
	{
		// Replaces any running poll with one that reads the device queue at once and then every 1
		// ms, but only while connected is true.
		if (pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}
		pollTimer = new Timer();
		pollTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (connected)
				{
					readIncoming();
				}
			}
		}, 0L, 1L);
	}

	@Override
	public void shutdown()
	{
		this.cancelFrameTimeout();
		this.cancelAckTimeout();
		cancelPoll();
		// Closes the device, then the stream, and drops the singleton.
		resetState();
		connected = false;
		sentBytes = 0;
		status = -1;
		closeStream();
		instance = null;
	}

	@Override
	public void addWatcher(ICOMWatcher watcher)
	{
		// Each call makes a new list, so only the watcher added last is held; removeWatcher clears
		// the list whatever watcher is passed.
		watchers = new ArrayList<ICOMWatcher>();
		watchers.add(watcher);
	}

	@Override
	public void removeWatcher(ICOMWatcher watcher)
	{
		if (watchers == null || watchers.size() == 0)
		{
			return;
		}
		watchers.clear();
	}

	@Override
	public void notifyData(byte[] data)
	{
		if (watchers == null || watchers.size() == 0)
		{
			return;
		}
		ICOMWatcher watcher = watchers.get(0);
		watcher.onData(data);

	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Returns -1 rather than 0 when no device is listed.
	 */
	private int countDevices()
	{
		int devCount = d2xxManager.createDeviceInfoList(context);
		if (devCount > 0)
		{
			return devCount;
		}
		return -1;
	}

	private boolean connectDevice()
	{
		if (device == null)
		{
			// Only the device at index 0 is opened, and only when no device is held yet.
			device = d2xxManager.openByIndex(context, 0);
		}

		// Return with False if there is NO device attached
		if (device == null)
		{
			return false;
		}
		else if (device.isOpen())
		{
			configureDevice();
			return true;
		}
		else
		{
			return false;
		}

	}

	private void configureDevice()
	{
		// Resets the chip, sets bit mode 0, 2,000,000 baud and 8 data bits with D2xx code 0 for
		// stop bits and parity, flow control code 0 with 17 and 19 as XON and XOFF, and an 80 ms
		// latency timer.
		device.resetDevice();
		device.setBitMode((byte) 0, (byte) 0);
		device.setBaudRate(2000000);
		device.setDataCharacteristics((byte) 8, (byte) 0, (byte) 0);
		device.setFlowControl((short) 0, (byte) 17, (byte) 19);
		device.setLatencyTimer((byte) 80);
	}

	private void readIncoming()
	{
		if (device != null && device.isOpen())
		{
			// Number of bytes waiting in the receive queue; the whole queue is read in one call.
			pendingBytes = device.getQueueStatus();
			if (pendingBytes > 0)
			{
				byte[] readBuffer = new byte[pendingBytes];
				if (device != null && device.isOpen())
				{
					// Each arriving chunk cancels the 300 ms gap timer, which restarts after
					// assembly, so a reply that stops arriving for 300 ms is discarded with code
					// 9002.
					this.cancelFrameTimeout();
					device.read(readBuffer, pendingBytes);
					if (writePending)
					{
						assembleFrame(readBuffer);
						this.startFrameTimeout();
					}
				}
			}
		}
		else
		{
			// If the device has gone while marked connected, one reconnect is tried and 4001
			// reports failure; the poll keeps running but reads nothing while connected is false.
			if (this.connected)
			{
				this.connected = this.isConnected();
				if (!this.connected)
				{
					this.handler.sendEmptyMessage(4001);
				}
			}
		}
	}

	private void assembleFrame(byte[] frame)
	{
		// A chunk starting with the ack header's first byte opens a new reply only when none is in
		// progress; later chunks are appended, and a chunk arriving with no reply open is dropped.
		if (Commands.ACK_HEADER[0] == frame[0] && !this.frameStarted)
		{
			receiveBuffer = frame;
			this.frameStarted = true;
		}
		else
		{
			if (receiveBuffer == null)
			{
				receiveBuffer = null;
				this.frameStarted = false;
				return;
			}
			int rawLen = this.receiveBuffer.length;
			int frameLen = frame.length;
			this.receiveBuffer = Arrays.copyOf(this.receiveBuffer, rawLen + frameLen);
			System.arraycopy(frame, 0, this.receiveBuffer, rawLen, frameLen);
		}

		// Bytes beyond META's length plus the trailing checksum byte; the reply is complete when
		// this equals the length field.
		int receLen = this.receiveBuffer.length - Commands.META.length - 1;
		
		if (receLen > 0)
		{
			// The length field is read only once per reply, from bytes 2..5.
			if (-1 == this.expectedLength)
			{
				this.expectedLength = MathUtil.bytesToInt
				( //
				new byte[] { this.receiveBuffer[2], this.receiveBuffer[3], this.receiveBuffer[4], this.receiveBuffer[5] } //
				);
			}

			Message msg = handler.obtainMessage();
			msg.arg1 = status;

			// A reply that grows past the expected length never matches and waits for the 300 ms
			// gap timer to discard it.
			if (this.expectedLength == receLen && this.frameStarted)
			{
				this.cancelAckTimeout();
				byte[] data = new byte[this.expectedLength];
				if (this.verifyPayload(this.receiveBuffer, data))
				{
					msg.what = -1;
					msg.obj = data;
					// Bytes 1 and 2 matching the ack header mark an acknowledgement: byte 6 equal
					// to the ack header's byte 6 gives 4003, any other value 4002. Failing that,
					// byte 1 selects metadata (4004) or file data for the watcher; a reply
					// matching none of these is dropped.
					if (Commands.ACK_HEADER[1] == this.receiveBuffer[1] && Commands.ACK_HEADER[2] == this.receiveBuffer[2])
					{
						if (Commands.ACK_HEADER[6] == this.receiveBuffer[6])
						{
							msg.what = 4003;
						}
						else
						{
							msg.what = 4002;
						}
						handler.sendMessage(msg);
					}
					else if (Commands.META[1] == this.receiveBuffer[1])
					{
						msg.what = 4004;
						handler.sendMessage(msg);
					}
					else if (Commands.PAYLOAD[1] == this.receiveBuffer[1])
					{
						this.notifyData(data);
					}
				}
				else
				{
					// On a checksum failure the raw buffer goes to the handler as 9003.
					msg.what = 9003;
					msg.obj = this.receiveBuffer;
					handler.sendMessage(msg);
				}
				// Cleared for the next reply after every complete one, valid or not.
				this.receiveBuffer = null;
				this.frameStarted = false;
				this.expectedLength = -1;
			}
		}
	}

	/**
	 * Copies payload.length bytes from index 6 into payload, then checks the checksum over the
	 * whole frame.
	 */
	private boolean verifyPayload(byte[] frame, byte[] payload)
	{
		for (int i = 0; i < payload.length; i++)
		{
			payload[i] = frame[i + 6];
		}
		return DataProgress.isChecksumValid(frame);
	}

	private void startAckTimeout()
	{
		// The timer is kept across sends and dropped only by cancelAckTimeout, so each send made
		// before a reply adds another pending 18 s task.
		if (ackTimer == null)
		{
			ackTimer = new Timer();
		}
		ackTimer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				handler.sendEmptyMessage(9001);
			}
		}, 18000L);
	}
	
	private void startFrameTimeout()
	{
		if (frameTimer == null)
		{
			frameTimer = new Timer();
		}
		frameTimer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				handler.sendEmptyMessage(9002);
				// Runs on the timer thread and clears reply fields that the poll thread also uses.
				COMConnection.this.receiveBuffer = null;
				COMConnection.this.frameStarted = false;
				COMConnection.this.expectedLength = -1;
			}
		}, 300L);
	}

	private void cancelAckTimeout()
	{
		if (ackTimer != null)
		{
			ackTimer.cancel();
			ackTimer = null;
		}
	}
	
	private void cancelFrameTimeout()
	{
		if (frameTimer != null)
		{
			frameTimer.cancel();
			frameTimer = null;
		}
	}

	private void cancelPoll()
	{
		if (pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	private void closeStream()
	{
		if (inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			inputStream = null;
		}
		this.sourceFile = null;
	}

	private void resetState()
	{
		if (device != null && device.isOpen())
		{
			device.close();
		}
		writePending = false;
		pendingBytes = 0;
		deviceCount = -1;
		expectedLength = -1;
		receiveBuffer = null;
		this.frameStarted = false;
	}

}
