/*
 * Drives a UDP test screen. The listen button builds a UdpSDK on the device's Wi-Fi address and
 * the typed port. The send button passes the typed text and the address in the destination field
 * to that object, and stop calls its stop method. Incoming packets and any errors are appended to
 * a scrolling log. All three buttons share the udpSdk field, so sending before listening does
 * nothing, and onDestroy stops it.
 */
package com.jalvevia.udp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvevia.udp.callback.IRecevie;
import com.jalvevia.udp.model.PacketBuffer;
import com.jalvevia.udp.util.Util;

import java.net.SocketException;

public class UDPMainActivity extends Activity{
	private ScrollView scrollView;
	private Button listenButton, stopButton, sendButton;
	private EditText portEdit, contentEdit;
	private TextView logger;
	private String targetIp;
	private TextView localIpText;//本机IP
	private TextView destIpText;

	/**
	 * Null until startUdp constructs it; sendData and stopUdp both check for null before using it.
	 */
	private UdpSDK udpSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udp_activity_main);
		initViews();
	}

	@Override
	protected void onDestroy() {
		stopUdp();
		super.onDestroy();
	}

	private void initViews(){
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		listenButton = (Button) findViewById(R.id.listen_idss);
		stopButton = (Button) findViewById(R.id.stop_id);
		sendButton = (Button) findViewById(R.id.send_id);

		portEdit = (EditText) findViewById(R.id.port_id);
		contentEdit = (EditText) findViewById(R.id.content_id);

		logger = (TextView) findViewById(R.id.logger);
		destIpText = (TextView) findViewById(R.id.destip_id);
		localIpText = (TextView) findViewById(R.id.loc_ip);
		localIpText.setText(Util.getLocalIp(this));

		listenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUdp(UDPMainActivity.this);
				listenButton.setEnabled(false);
				stopButton.setEnabled(true);
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopUdp();
				listenButton.setEnabled(true);
				stopButton.setEnabled(false);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String content = contentEdit.getText().toString();
				// Encoded with the platform default charset, matching the default-charset decode
				// of received packets in startUdp.
				byte []msgBytes = content.getBytes();

				// The port field must hold a decimal integer; otherwise nothing is sent and the
				// error is logged.
				try {
					// The destination is read from the destIpText view, not from targetIp.
					sendData(msgBytes, destIpText.getText().toString(), Integer.valueOf(portEdit.getText().toString()));
				} catch (NumberFormatException e) {
					appendLog(e.getMessage());
				}
			}
		});
	}
	
	private void appendLog(final String msg){
		// Views may only be changed on the main thread, so the append and scroll are posted there
		// whichever thread calls appendLog.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				logger.append(msg + "\r\n");
				// Keeps the newest log line visible.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void startUdp(Context context){
		if (context == null) return;
		try {
			String localIp = Util.getLocalIp(context);
			// Starts as the local address and is then replaced by the sender IP of each packet
			// received.
			targetIp = localIp;
			// A non-numeric port throws NumberFormatException here, before any UdpSDK is built, so
			// udpSdk keeps its earlier value.
			int port = Integer.valueOf(portEdit.getText().toString());
			udpSdk = new UdpSDK(localIp, port);
			udpSdk.setLocalIp(Util.getLocalIp(context));
			udpSdk.setReceiver(new IRecevie(){
				@Override
				public void onPacketReceived(PacketBuffer packet) {
					// Null packets or packets without data are ignored silently rather than
					// logged.
					if (packet == null){
						return;
					}
					targetIp = packet.getIp();
					byte []data = packet.getData();
					if (data == null){
						return;
					}
					String msg = new String(data);
					appendLog(msg);
				}
			});
			// Once set up, sends "start" to this device's own address and port.
			udpSdk.send("start".getBytes(), localIp, port);
		} catch (SocketException e) {
			e.printStackTrace();
			appendLog(e.getMessage());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			appendLog(e.getMessage());
		}
	}
	
	public void stopUdp(){
		if (udpSdk != null) udpSdk.stop();
	}
	
	public void sendData(byte[] msg, String ip, int port){
		if (udpSdk != null){
			udpSdk.send(msg, ip, port);
		}
	}
}
