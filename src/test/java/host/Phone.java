package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

/**
 * Host part: gives the Robolectric phone the state of a real phone that the app finds at start. A phone on a
 * 2.4 GHz Wi-Fi network (this machine, 127.0.0.1, is its address, gateway and DHCP server), the permissions that
 * the manifest requests granted (the user tapped "Allow"), and the manifest's content providers created as
 * Android creates them for the app's process, and the system's alarm sounds in its media store; its player plays
 * them and the WAV files the app downloads or streams; its shared storage is mounted. It knows where it is (GPS and
 * network fixes, host.PhoneGeocoder for addresses).
 */
public final class Phone {

    public static final String SSID = "SlznHome";
    public static final String BSSID = "02:00:00:00:01:00";
    public static final int FREQUENCY = 2437; // 2.4 GHz, channel 6

    private Phone() {
    }

    public static void setUp(Application app) throws Exception {
        wifi(app);
        grantPermissions(app);
        createProviders(app);
        bluetooth(app);
        stepCounter(app);
        alarmSounds(app);
        mediaPlayer();
        location(app);
        storage();
    }

    /**
     * The phone's position, {@code -Dstart.location=<lat>,<lng>} (default: Beijing, the seed's first city): GPS and
     * network location on, each provider reporting a fix every second, as a phone that knows where it is.
     */
    public static void location(Application app) {
        String[] at = System.getProperty("start.location", "39.9087,116.3975").split(",");
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            main.post(new Runnable() {
                @Override
                public void run() {
                    android.location.Location l = new android.location.Location(provider);
                    l.setLatitude(Double.parseDouble(at[0].trim()));
                    l.setLongitude(Double.parseDouble(at[1].trim()));
                    l.setAccuracy(10);
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                    shadowOf(lm).simulateLocation(l);
                    main.postDelayed(this, 1000);
                }
            });
        }
    }

    /**
     * The phone's shared storage (/sdcard), mounted, in the run's own folder target/start/sdcard: emptied at start, as
     * the app is newly installed on each run (what it wrote there before went with it).
     */
    public static void storage() throws java.io.IOException {
        java.nio.file.Path sdcard = java.nio.file.Paths.get("target/start/sdcard").toAbsolutePath();
        if (java.nio.file.Files.exists(sdcard)) try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(sdcard)) {
            old.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // its size and free space are those of the disk it is on (StatFs, as a downloader checks before it writes)
        java.io.File disk = sdcard.toFile();
        disk.mkdirs();
        int block = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats(disk, (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, disk.getFreeSpace() / block), (int) Math.min(Integer.MAX_VALUE, disk.getUsableSpace() / block));
    }

    /** The alarm sounds that Android ships on the system volume (/system/media/audio/alarms). */
    public static final String[] ALARM_SOUNDS = {"Argon", "Carbon", "Helium", "Oxygen", "Platinum"};

    /**
     * The phone's media store (authority "media") with its system sounds, as the media provider indexes them, and a
     * media player that plays them: RingtoneManager lists and opens them (Robolectric has no media provider, and its
     * MediaPlayer plays only the sources it is told of).
     */
    public static void alarmSounds(Application app) {
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        android.net.Uri internal = android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        for (int i = 0; i < ALARM_SOUNDS.length; i++) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                    android.content.ContentUris.withAppendedId(internal, i + 1)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /**
     * The phone's media player plays any other source the app gives it (a downloaded file, an http address): a WAV file
     * there plays for the length its header gives; a source that is not there, or no sound, can't be played.
     */
    public static void mediaPlayer() {
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String s = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
            try (java.io.InputStream in = s.startsWith("http") ? new java.net.URL(s).openStream() : new java.io.FileInputStream(s)) {
                java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(in.readNBytes(44)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (h.limit() < 44 || h.getInt(8) != 0x45564157) return null; // "WAVE"
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (h.getInt(40) * 1000L / h.getInt(28)), 0);
            } catch (java.io.IOException e) {
                return null;
            }
        });
    }

    private static final java.util.List<org.robolectric.shadows.ShadowMediaPlayer> PLAYERS = new java.util.ArrayList<>();

    /** Each media player of the app that holds a source: the source and its state (as a phone's media controls show). */
    public static java.util.List<String> players() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowMediaPlayer p : PLAYERS) {
            if (p.getDataSource() != null && p.getState() != org.robolectric.shadows.ShadowMediaPlayer.State.END) {
                out.add(org.robolectric.util.ReflectionHelpers.getField(p.getDataSource(), "dataSource") + ": " + p.getState());
            }
        }
        return out;
    }

    /** The media provider's audio table, one volume (internal: the system sounds; external: none). */
    public static final class MediaStore extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, title TEXT, title_key TEXT,"
                    + " mime_type TEXT, duration INTEGER, is_alarm INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_music INTEGER)");
            for (String title : ALARM_SOUNDS) {
                db.execSQL("INSERT INTO audio (volume, _data, title, title_key, mime_type, duration, is_alarm, is_ringtone,"
                        + " is_notification, is_music) VALUES ('internal', ?, ?, ?, 'application/ogg', 2000, 1, 0, 0, 0)",
                        new Object[] {"/system/media/audio/alarms/" + title + ".ogg", title, title.toLowerCase()});
            }
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // content://media/<volume>/audio/media[/<id>]
            java.util.List<String> path = uri.getPathSegments();
            java.util.List<String> all = new java.util.ArrayList<>(args == null ? java.util.Collections.<String>emptyList()
                    : java.util.Arrays.asList(args));
            String where = (selection == null ? "" : "(" + selection + ") AND ") + "volume = ?";
            all.add("internal".equals(path.get(0)) ? "internal" : "external");
            if (path.size() > 3) {
                where += " AND _id = ?";
                all.add(path.get(3));
            }
            return db.query("audio", projection, where, all.toArray(new String[0]), null, null, sort);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return uri.getPathSegments().size() > 3 ? "application/ogg" : "vnd.android.cursor.dir/audio";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static int stepsSinceBoot = -1;

    /** A step counter sensor (TYPE_STEP_COUNTER), as phones have: it reports the steps since boot to its listeners. */
    public static void stepCounter(Context context) {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
    }

    /** The user walks n steps: the step counter's listeners get the count since boot (first its value before the walk). */
    public static void walk(Context context, int n) {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor counter = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
        if (stepsSinceBoot < 0) {
            stepsSinceBoot = 5000;
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(counter,
                    new float[] {stepsSinceBoot}).setTimestamp(System.nanoTime()).build(), counter);
        }
        stepsSinceBoot += n;
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(counter,
                new float[] {stepsSinceBoot}).setTimestamp(System.nanoTime()).build(), counter);
        System.out.println("== walked " + n + " steps (step counter " + stepsSinceBoot + " since boot)");
    }

    /** Bluetooth LE on, as the user turns it on to add a BLE device. */
    public static void bluetooth(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        for (String device : System.getProperty("start.ble", "").split(",")) {
            if (!device.trim().isEmpty()) advertise(device.trim());
        }
    }

    /**
     * A BLE device near the phone, advertising: {@code <name>@<MAC>[/<company id, 4 hex>:<manufacturer data hex>]}.
     * Each LE scan the app starts (BluetoothLeScanner.startScan) gets it as a scan result, as its filters allow.
     */
    public static void advertise(String device) {
        int at = device.indexOf('@');
        int slash = device.indexOf('/', at);
        String name = device.substring(0, at);
        String mac = device.substring(at + 1, slash < 0 ? device.length() : slash).toUpperCase();
        java.io.ByteArrayOutputStream ad = new java.io.ByteArrayOutputStream();
        ad.write(2); ad.write(0x01); ad.write(0x06); // flags: LE general discoverable, no BR/EDR
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ad.write(n.length + 1); ad.write(0x09); ad.write(n, 0, n.length); // complete local name
        if (slash > 0) {
            String[] m = device.substring(slash + 1).split(":");
            int company = Integer.parseInt(m[0], 16);
            byte[] data = hex(m.length > 1 ? m[1] : "");
            ad.write(data.length + 3); ad.write(0xFF); ad.write(company & 0xFF); ad.write(company >> 8); // manufacturer data
            ad.write(data, 0, data.length);
        }
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice remote = adapter.getRemoteDevice(mac);
        shadowOf(remote).setName(name);
        android.bluetooth.le.ScanRecord record = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                android.bluetooth.le.ScanRecord.class, "parseFromBytes",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(byte[].class, ad.toByteArray()));
        NEARBY.add(new android.bluetooth.le.ScanResult(remote, record, -55, System.nanoTime()));
        System.out.println("== BLE device near the phone: " + name + " " + mac);
    }

    private static final java.util.List<android.bluetooth.le.ScanResult> NEARBY = new java.util.ArrayList<>();
    private static final java.util.Set<android.bluetooth.BluetoothAdapter.LeScanCallback> LE_SCANS_SERVED =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private static final java.util.Set<android.bluetooth.le.ScanCallback> SCANS_SERVED =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Hands each scan that started since the last call the devices near the phone that its filters let through. As on
     * Android, a scan without filters (an empty list, as kable's Scanner() starts) sees every device; Robolectric's
     * scanner passes an empty list nothing. Returns whether a scan was served.
     */
    public static boolean advertiseToScans() {
        if (NEARBY.isEmpty()) return false;
        boolean served = false;
        // a scan stopped is forgotten: the same callback started again is a new scan
        java.util.List<android.bluetooth.le.ScanCallback> active = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams scan : shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans()) active.add(scan.scanCallback());
        SCANS_SERVED.retainAll(active);
        LE_SCANS_SERVED.retainAll(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams scan : new java.util.ArrayList<>(
                shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans())) {
            if (scan.scanCallback() == null || !SCANS_SERVED.add(scan.scanCallback())) continue;
            for (android.bluetooth.le.ScanResult r : NEARBY) {
                boolean pass = scan.scanFilters() == null || scan.scanFilters().isEmpty();
                for (android.bluetooth.le.ScanFilter f : pass ? java.util.Collections.<android.bluetooth.le.ScanFilter>emptyList() : scan.scanFilters()) {
                    pass |= f.matches(r);
                }
                if (pass) scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
            }
            served = true;
        }
        // the older BluetoothAdapter.startLeScan (Robolectric keeps its callbacks apart): every device, with its raw record
        for (android.bluetooth.BluetoothAdapter.LeScanCallback legacy : new java.util.ArrayList<>(
                shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            if (!LE_SCANS_SERVED.add(legacy)) continue;
            for (android.bluetooth.le.ScanResult r : NEARBY) legacy.onLeScan(r.getDevice(), r.getRssi(), r.getScanRecord().getBytes());
            served = true;
        }
        return served;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Connected to the Wi-Fi SSID at 2.4 GHz with a DHCP lease: address, gateway and server 127.0.0.1. */
    public static void wifi(Context context) throws Exception {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        int local = 0x0100007f; // 127.0.0.1 as DhcpInfo holds it (first octet in the low byte)
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = local;
        dhcp.gateway = local;
        dhcp.serverAddress = local;
        dhcp.dns1 = local;
        dhcp.netmask = 0x00ffffff;
        dhcp.leaseDuration = 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setFrequency(FREQUENCY);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult seen = new ScanResult();
        seen.SSID = SSID;
        seen.BSSID = BSSID;
        seen.frequency = FREQUENCY;
        seen.level = -50;
        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Android keeps the last connectivity broadcast sticky: a receiver registered for it hears it at once
        context.sendStickyBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Grants every permission that the manifest requests, as a user who taps "Allow". */
    public static void grantPermissions(Application app) throws Exception {
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (pkg.requestedPermissions != null) shadowOf(app).grantPermissions(pkg.requestedPermissions);
    }

    /** Creates the content providers that the manifest declares, as Android does when the app's process starts. */
    public static void createProviders(Application app) throws Exception {
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo p : pkg.providers == null ? new ProviderInfo[0] : pkg.providers) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.content.ContentProvider> cls =
                        (Class<? extends android.content.ContentProvider>) Class.forName(p.name);
                Robolectric.buildContentProvider(cls).create(p);
            } catch (Exception | LinkageError e) {
                System.out.println("== provider " + p.name + " not created: " + e);
            }
        }
    }
}
