/*
 * Holds Wi-Fi provisioning inputs and runs one EsptouchTask at a time. The setters or the
 * three-argument constructor fill ssid, bssid, ip and password. start4 builds a task from the
 * current field values and runs it on a background thread, and stop makes the stored task's a()
 * call and then forgets the task. Values must be set before start4, because the task takes
 * whatever the fields hold at that moment.
 */
package com.espressif.iot.esptouch;

public class EsptouchManager {

    private static final String TAG = "uu.HeTSmartlink";

    private IEsptouchTask task;

    private String ssid;
    private String password;
    private String ip;
    private String bssid;

    public EsptouchManager() {}
    public EsptouchManager(String ssid,String bssid,String ip) {
        this.ssid=ssid;
        this.bssid=bssid;
        this.ip=ip;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setPassword(String password) {
        this.password = password;
    }

	public void start4() {

        // The final local copy lets the thread keep working on this task even if the task field is
        // later cleared or replaced.
        final IEsptouchTask current = new EsptouchTask(ssid, bssid, password, false, ip);
        task= current;
        System.out.println("##### ssid:" + ssid + " bssid:" + bssid + " ip:" + ip);
        new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("##uu ##EsptouchManager.startScan ssis:" + ssid + " ip:" + ip);
				current.a(1);
			}
		}).start();
	}
	
	public void stop(){
	    if (task!=null){
	        task.a();
	        // Clearing the field makes a second stop call a no-op.
	        task=null;
            System.out.println("##uu## EsptouchManager.stopScan.");
	    }
	}

}
