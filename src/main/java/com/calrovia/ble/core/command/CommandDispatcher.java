/*
 * Keeps a queue per mac and a map of the command in flight per mac. addSettingCommand enqueues and
 * starts sending only when nothing runs for that mac; sendNext polls the head and writes it
 * through the device's worker; finish reports to the listener and chains to sendNext. Both maps
 * are changed only under the instance lock, while worker writes and listener calls happen outside
 * it.
 */
package com.calrovia.ble.core.command;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.core.command.entity.SettingCommand;
import com.calrovia.ble.core.manager.DeviceManager;
import com.calrovia.ble.protocol.worker.DeviceWorker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Queues setting commands per device and sends them one at a time: the next command of a
 * device goes out when the device has answered the previous one. A command for a device that is
 * not connected fails at once with {@link #ERROR_DEVICE_NOT_CONNECTED}.
 */
public class CommandDispatcher {
	public static final int ERROR_DEVICE_NOT_CONNECTED = 5;
	private static final CommandDispatcher INSTANCE = new CommandDispatcher();

	private final Map<String, LinkedList<SettingCommand>> queues = new HashMap<>();
	private final Map<String, SettingCommand> running = new HashMap<>();
	private volatile PhoneGpsStatus phoneGpsStatus = PhoneGpsStatus.Unavailable;

	public static CommandDispatcher getInstance() {
		return INSTANCE;
	}

	public void addSettingCommand(String mac, SettingCommand command, OnSettingListener listener) {
		command.setListener(listener);
		synchronized (this) {
			LinkedList<SettingCommand> queue = queues.get(mac);
			if (queue == null) {
				queue = new LinkedList<>();
				queues.put(mac, queue);
			}
			queue.add(command);
			// A running command means the chain through finish will reach this one, so only the
			// first caller starts sending.
			if (running.containsKey(mac)) {
				return;
			}
			// With nothing running the queue was empty, so sendNext will poll this same command.
			running.put(mac, command);
		}
		sendNext(mac);
	}

	public void updatePhoneGpsStatus(PhoneGpsStatus status) {
		this.phoneGpsStatus = status;
	}

	public PhoneGpsStatus getPhoneGpsStatus() {
		return phoneGpsStatus;
	}

	private void sendNext(final String mac) {
		final SettingCommand command;
		synchronized (this) {
			LinkedList<SettingCommand> queue = queues.get(mac);
			if (queue == null || queue.isEmpty()) {
				// Dropping the entry lets the next addSettingCommand start a new chain.
				running.remove(mac);
				return;
			}
			command = queue.poll();
			running.put(mac, command);
		}
		DeviceWorker worker = DeviceManager.getInstance().getDeviceWorker(mac);
		if (worker == null) {
			finish(mac, command, false, ERROR_DEVICE_NOT_CONNECTED);
			return;
		}
		worker.writeSetting(command.getData(), new DeviceWorker.WriteCallback() {
			@Override
			public void onWriteResult(boolean success, int errorCode) {
				finish(mac, command, success, errorCode);
			}
		});
	}

	private void finish(String mac, SettingCommand command, boolean success, int errorCode) {
		OnSettingListener listener = command.getListener();
		if (listener != null) {
			if (success) {
				listener.onSuccess(mac);
			} else {
				listener.onFailure(errorCode);
			}
		}
		synchronized (this) {
			// Only the command recorded as running advances the queue, so a second callback for a
			// finished command sends nothing more.
			if (running.get(mac) != command) {
				return;
			}
		}
		sendNext(mac);
	}
}
