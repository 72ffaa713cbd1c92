package com.calsalio.slznapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command: runs the app under Robolectric as Android would. Robolectric creates the Application named
 * in the manifest; this starts the manifest's launcher activity (or -Dstart.activity with -Dstart.extras), follows
 * the activities it starts and finishes, and runs the steps of -Dstart.steps, separated by ';':
 * {@code tap:<id name or visible text>[#n][@start|end|top|bottom]}, {@code longtap:...}, {@code type:<id name>=<text>}, {@code back},
 * {@code wait:<ms>} (real time too), {@code walk:<n>} (the step counter sensor), {@code swipe:<id or text>=left|right|down|up}. Taps look in the windows above the activity (dialogs, popups) first; #n picks
 * the n-th match; a tap is a touch through the view's window (at a side with @). A tap or a typed word reaches only a view
 * that is shown and on the screen (scrolled into view first), not under the keyboard or a modal window; one not there yet,
 * not shown or covered is waited for up to 3 s, the time passing as in wait:.
 * A field tapped or typed into takes focus and raises the phone's keyboard (host.Keyboard); the first back puts it away.
 * After each step it prints the texts on the screen of the activity and of the windows above it, the toasts shown, and writes
 * target/start/step-N.png. The phone is on Wi-Fi, the manifest's permissions are granted (requests are answered)
 * and its providers created, -Dstart.ble devices advertise (host.Phone). -Dstart.activity=A>B opens A under B;
 * -Dstart.activity with -Dslzn.cloud.account signs that account in first.
 * It is not part of the test suite (surefire excludes it); the README shows how to call it.
 */
@RunWith(cloudstub.CloudTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {host.ShadowFrescoNativeCode.class, host.PageScripts.class, host.DeviceCode.class, host.ApDevice.class, host.BleWifiDevice.class, host.PhoneGeocoder.class, host.Keyboard.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private final Deque<Intent> pending = new ArrayDeque<>();
    private int step;
    private int toastsShown;
    private int scriptsShown;
    private Object permissionsAnswered;

    @Test
    public void start() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads when the app sets up its SDKs
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // the native graphics look up their NIO buffer classes once, on the first thread that needs them; when that was
        // one of the app's threads (MainActivity>SleepMusicActivity) the look-up failed and aborted the run, so the main
        // thread does it first
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        host.Phone.setUp(app);
        // the phone is set to China's time, as the app's health cards and time tools read it (Asia/Shanghai, GMT+8)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        host.Keyboard.setUp(app);
        device(app);
        // binding a service of the manifest creates it and hands its onBind binder to the app, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // frames come as the clock moves, as a phone's display: an endless animation (a scan screen's) keeps going
        // while the runner waits, instead of drawing all its frames at once and never letting the looper idle
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        if (!System.getProperty("start.activity", "").isEmpty() || !System.getProperty("start.data", "").isEmpty()) signIn(app);
        openBelow();
        Intent intent = launchIntent();
        System.out.println("== start " + intent.getComponent().getClassName());
        if (stack.isEmpty()) {
            open(intent);
        } else { // A>B: A starts B, so that B's back or finish returns to A as on a phone
            stack.peek().get().startActivity(intent);
            settle();
        }
        show("start");
        String steps = System.getProperty("start.steps", "");
        for (String s : steps.split(";")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            if (stack.isEmpty()) {
                System.out.println("== no activity left: the app has finished");
                break;
            }
            run(s);
            show(s);
        }
    }

    /** -Dstart.device: a device near the phone (qr:<text>: its code label in front of the camera, host.DeviceCode;
     * ap:<hotspot SSID>: a soft-AP device, host.ApDevice;
     * lifesense:<SN>: a LifeSense Wi-Fi scale that takes SmartLink, host.LifeSenseScale; tuya:<product key>: host.TuyaDevice;
     * smartlink:<MAC>: a smart-link device in pairing mode, host.SmartLinkDevice;
     * haier:<device id>: a Haier device on the LAN; ap:U-...: a Haier device behind that hotspot, host.HaierDevice;
     * blewifi:<name>@<MAC>: a BLE Wi-Fi device, host.BleWifiDevice;
     * qrlogin:<screen>: a login page showing a QR-login session's code, host.QrLoginScreen;
     * -Dstart.ble HET... with data 00F301...: the BLE band, host.BleBand;
     * yaokan:<MAC>: a Yaokan IR hub and its cloud, host.YaokanHub (ap:YKK-...: that hub in its hotspot);
     * -Dstart.ble Quaridor-BPM@<MAC> with -Dstart.reading=<sys>/<dia>/<pulse>: a blood-pressure meter, host.BloodPressureMeter;
     * -Dstart.ble HET-<name>-17-1@<MAC>: a body-fat scale, host.BodyFatScale); the bound devices take the firmware
     * upgrades the cloud confirms, host.DeviceFirmware. */
    private void device(android.app.Application app) throws Exception {
        host.QrLoginScreen.setUp(app);
        host.DeviceCode.setUp(app);
        host.ApDevice.setUp(app);
        host.BleWifiDevice.setUp(app);
        host.LifeSenseScale.setUp(app);
        host.TuyaDevice.setUp(app);
        host.SmartLinkDevice.setUp(app);
        host.HaierDevice.setUp(app);
        host.BleBand.setUp(app);
        host.YaokanHub.setUp(app);
        host.BloodPressureMeter.setUp(app);
        host.BodyFatScale.setUp(app);
        host.AcCompanion.setUp(app);
        host.DeviceFirmware.setUp(app);
    }

    private final java.util.Set<String> startedServices = new java.util.HashSet<>();

    /** A started service of the manifest that a host part names in start.services (a device SDK's link to its cloud)
     * runs: created once, each start handed to onStartCommand, as Android does. */
    private void startService(Activity top, Intent i) {
        android.content.pm.ResolveInfo found = top.getPackageManager().resolveService(i, 0);
        if (found == null || !System.getProperty("start.services", "").contains(found.serviceInfo.name)
                || !startedServices.add(found.serviceInfo.name)) return;
        try {
            org.robolectric.Robolectric.buildService(Class.forName(found.serviceInfo.name).asSubclass(android.app.Service.class), i)
                    .create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("== service " + found.serviceInfo.name + ": " + e);
        }
    }

    private Intent launchIntent() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        String data = System.getProperty("start.data", "");
        if (name.isEmpty() && !data.isEmpty()) { // a deep link: the activity whose intent filter takes it, as a link opens
            Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(view, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity of the manifest takes " + data);
            intent = view.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        } else if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
            intent = main.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        } else {
            name = name.substring(name.lastIndexOf('>') + 1);
            intent = new Intent().setComponent(new ComponentName(context, name.startsWith(".")
                    ? context.getPackageName() + name : name));
            if (!data.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
        }
        for (String kv : splitExtras(System.getProperty("start.extras", ""))) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String key = kv.substring(0, eq).trim();
            String value = kv.substring(eq + 1).trim();
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("double:")) intent.putExtra(key, Double.parseDouble(value.substring(7)));
            else if (value.startsWith("boolean:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(8)));
            else if (value.startsWith("string:")) intent.putExtra(key, value.substring(7));
            else if (value.startsWith("json:")) putObjectExtra(intent, key, value.substring(5));
            else intent.putExtra(key, value);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * -Dstart.activity=<A>><B>: the screens the user went through first (A, e.g. the main screen, which binds the
     * step service) are opened in order below the last one (B, which gets -Dstart.extras), as if each opened the next.
     */
    private void openBelow() throws Exception {
        String[] chain = System.getProperty("start.activity", "").split(">");
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (int i = 0; i < chain.length - 1; i++) {
            String name = chain[i].trim();
            Intent below = new Intent().setComponent(new ComponentName(context, name.startsWith(".")
                    ? context.getPackageName() + name : name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println("== start " + below.getComponent().getClassName());
            open(below);
        }
    }

    /** Splits -Dstart.extras at the commas that are outside a json value's braces and brackets. */
    private static List<String> splitExtras(String extras) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < extras.length(); i++) {
            char c = extras.charAt(i);
            if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (c == ',' && depth == 0) {
                out.add(extras.substring(from, i));
                from = i + 1;
            }
        }
        out.add(extras.substring(from));
        return out;
    }

    /** json:<fully.qualified.Class>:<json>: Gson builds the object, put as Serializable or Parcelable. */
    private static void putObjectExtra(Intent intent, String key, String value) throws Exception {
        int colon = value.indexOf(':');
        Object o = new com.google.gson.Gson().fromJson(value.substring(colon + 1), Class.forName(value.substring(0, colon)));
        if (o instanceof android.os.Parcelable) intent.putExtra(key, (android.os.Parcelable) o);
        else if (o instanceof java.io.Serializable) intent.putExtra(key, (java.io.Serializable) o);
        else throw new IllegalArgumentException(value.substring(0, colon) + " is neither Parcelable nor Serializable");
    }

    /**
     * A screen opened on its own finds the app as a user left it: privacy consent given and the SDKs set up (as the
     * splash does), and with -Dslzn.cloud.account=<phone>:<password> that account signed in through the app's own
     * login calls (LoginApi.login, TokenManager, LoginHttpApi.getUserInfo, HetUserManager), as the login screen does.
     */
    private void signIn(android.app.Application app) throws Exception {
        com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(app, "is_privacy_policy_agreed", true);
        ((SlznApp) app).initPush();
        String account = System.getProperty("slzn.cloud.account", "").split(",")[0];
        int colon = account.indexOf(':');
        if (colon < 0) return;
        String phone = account.substring(0, colon);
        com.calsalio.basic.model.ApiResult<com.calsalio.basic.data.api.token.model.AuthModel> auth =
                await(new com.calsalio.hetloginbizsdk.api.login.LoginApi().login("", phone, account.substring(colon + 1)));
        if (!auth.isOk()) throw new IllegalStateException("sign-in refused: " + auth.getMsg());
        com.calsalio.basic.data.api.token.TokenManager.getInstance().setAuthModel(auth.getData());
        com.calsalio.basic.model.ApiResult<com.calsalio.hetloginbizsdk.bean.HetUserInfoBean> user =
                await(com.calsalio.hetloginbizsdk.api.LoginHttpApi.getInstance().getUserInfo());
        if (!user.isOk()) throw new IllegalStateException("no user info: " + user.getMsg());
        com.calsalio.hetloginbizsdk.manager.HetUserManager.getInstance().saveUser(user.getData());
        com.calsalio.basic.utils.SharePreferencesUtil.putString(app, "loginAccount", phone);
        com.calsalio.basic.utils.SharePreferencesUtil.putString(app, "loginType", "4");
        System.out.println("== signed in " + phone);
    }

    /** Waits for a call's answer, running the main looper meanwhile (the answers are delivered on it). */
    private static <T> T await(rx.Observable<T> call) throws Exception {
        Object[] got = new Object[2];
        call.subscribe(r -> got[0] = r, e -> got[1] = e);
        for (int i = 0; i < 2400 && got[0] == null && got[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (got[1] != null) throw new IllegalStateException("sign-in failed", (Throwable) got[1]);
        if (got[0] == null) throw new IllegalStateException("sign-in: no answer");
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(controller);
        intents.push(intent);
        controller.setup();
        // the activity's current focus is its window's focused view, as on a phone (Robolectric's is set by tests only)
        View decor = controller.get().getWindow().getDecorView();
        shadowOf(controller.get()).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(controller.get()).setCurrentFocus(now));
        settle();
    }

    /** Does what Android does between steps: runs the main looper, starts what was started, pops what finished. */
    private void settle() throws Exception {
        for (int guard = 0; guard < 20; guard++) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            // a layout asked for during that frame (a global-layout listener's, as when the keyboard comes) is done on the next
            if (!stack.isEmpty() && stack.peek().get().getWindow().getDecorView().isLayoutRequested()) {
                shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            }
            if (host.Phone.advertiseToScans()) continue; // the BLE devices near the phone (-Dstart.ble) seen by a new scan
            if (stack.isEmpty()) return;
            Activity top = stack.peek().get();
            // an activity that finished under the one it started (startActivity, then finish()) is destroyed
            java.util.Iterator<ActivityController<? extends Activity>> below = stack.iterator();
            java.util.Iterator<Intent> belowIntents = intents.iterator();
            below.next();
            belowIntents.next();
            while (below.hasNext()) {
                ActivityController<? extends Activity> c = below.next();
                belowIntents.next();
                if (c.get().isFinishing()) {
                    below.remove();
                    belowIntents.remove();
                    destroy(c.stop());
                    System.out.println("== finished " + c.get().getClass().getName());
                }
            }
            // the user taps "Allow": a permission request is answered with what the phone grants (the manifest's)
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != permissionsAnswered) {
                permissionsAnswered = asked;
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) results[i] = top.checkSelfPermission(asked.requestedPermissions[i]);
                System.out.println("== permissions " + String.join(", ", asked.requestedPermissions) + " answered");
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                continue;
            }
            // Robolectric hands the newest started intent first: open them in the order they were started
            List<Intent> fresh = new ArrayList<>();
            for (Intent i; (i = shadowOf(top).getNextStartedActivity()) != null; ) fresh.add(0, i);
            for (Intent i; (i = shadowOf(top.getApplication()).getNextStartedActivity()) != null; ) fresh.add(0, i);
            pending.addAll(fresh);
            for (Intent i; (i = shadowOf(top.getApplication()).getNextStartedService()) != null; ) {
                System.out.println("== service " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
                startService(top, i);
            }
            Intent next = parcelled(pending.poll());
            if (next != null && next.getComponent() == null) { // an action (e.g. HetLoginMainAction): the activity that declares it
                ResolveInfo found = top.getPackageManager().resolveActivity(next, 0);
                if (found != null) next.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                if (!reuse(next)) open(next);
                continue;
            }
            if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Intent startedWith = intents.pop();
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                destroy(done.pause().stop());
                System.out.println("== finished " + done.get().getClass().getName());
                if (!stack.isEmpty()) {
                    shadowOf(stack.peek().get()).receiveResult(startedWith, code, data);
                    stack.peek().resume();
                }
                continue;
            }
            return;
        }
    }

    /** The started activity gets its own copy of the intent's extras, as a phone hands it them through a Parcel. */
    private static Intent parcelled(Intent i) {
        if (i == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(org.robolectric.RuntimeEnvironment.getApplication().getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    /**
     * Destroys a finished activity. One that the manifest runs in a process of its own (android:process) is hosted
     * here in the app's JVM: its System.exit ends that process alone, as on a phone, and the run goes on.
     */
    private static void destroy(ActivityController<? extends Activity> c) throws Exception {
        String process = c.get().getPackageManager().getActivityInfo(c.get().getComponentName(), 0).processName;
        if (process.equals(c.get().getApplicationInfo().processName)) {
            c.destroy();
            return;
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            c.destroy();
        } catch (SecurityException e) {
            System.out.println("== process " + process + " ended: " + e.getMessage());
            // its windows go with it: the activity's own and those it opened (dialogs, popups)
            for (View root : roots()) {
                if (root == c.get().getWindow().getDecorView() || owner(root.getContext()) == c.get()) {
                    c.get().getWindowManager().removeViewImmediate(root);
                }
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * launchMode singleTask or FLAG_ACTIVITY_CLEAR_TOP: the activities above the running instance finish; it gets the
     * intent (onNewIntent), or, a standard activity without FLAG_ACTIVITY_SINGLE_TOP, finishes for a new one.
     */
    private boolean reuse(Intent next) throws Exception {
        android.content.pm.ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(next.getComponent(), 0);
        if (info.launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (found == null && c.get().getClass().getName().equals(next.getComponent().getClassName())) found = c;
        }
        if (found == null) return false;
        while (stack.peek() != found) {
            ActivityController<? extends Activity> done = stack.pop();
            intents.pop();
            done.get().finish();
            destroy(done.pause().stop());
            System.out.println("== finished " + done.get().getClass().getName());
        }
        boolean single = info.launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                || (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (!single) { // CLEAR_TOP of a standard activity: the running one finishes and a new one starts
            stack.pop();
            intents.pop();
            found.get().finish();
            destroy(found.pause().stop());
            System.out.println("== finished " + found.get().getClass().getName());
            return false;
        }
        try {
            found.newIntent(next);
        } catch (RuntimeException e) {
            // Gson over the intent's Bundle (MainActivity.onNewIntent logs it) walks the declared fields of its class
            // loader: on this JVM that is the JDK's ClassLoader, whose internals Gson can't walk (closed modules,
            // doubled field names); a phone's is libcore's. The line only logs, and what follows it acts on a deep
            // link (the intent's data) only, so an intent without data loses nothing.
            if (next.getData() != null || !Log.getStackTraceString(e).contains("com.google.gson.Gson.toJson")) throw e;
            System.out.println("== host: onNewIntent's Gson log of the extras failed on this JVM: " + e.getMessage());
        }
        found.resume();
        return true;
    }

    private void run(String s) throws Exception {
        System.out.println("== step " + (step + 1) + ": " + s);
        Activity top = stack.peek().get();
        List<View> windows = windows(top);
        if (s.equals("back")) {
            View front = windows.get(0);
            if (host.Keyboard.height() > 0) {
                host.Keyboard.hide(top); // the keyboard takes the first back: it goes, the screen stays, as on a phone
            } else if (front != top.getWindow().getDecorView()) {
                // the back key goes to the front window: a dialog or popup closes
                front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                top.onBackPressed();
            }
        } else if (s.equals("open")) { // the top screen opens -Dstart.activity's last screen anew, as its opener would
            top.startActivity(launchIntent());
            settle();
        } else if (s.startsWith("open:")) { // the top screen opens a link, as a tapped push does; {device:<address>}: the cloud's id of that device
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{device:(\\w+)}").matcher(s.substring(5));
            String link = m.find() ? m.replaceFirst(cloudstub.CloudServer.shared().deviceId(System.getProperty("slzn.cloud.account").split(":")[0], m.group(1))) : s.substring(5);
            top.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setComponent(top.getComponentName()));
            settle();
        } else if (s.startsWith("wait:")) {
            // the time passes for the app's threads too, as on a phone: the main looper runs in 100 ms slices
            long ms = Long.parseLong(s.substring(5));
            for (long slice; ms > 0; ms -= slice) pass(slice = Math.min(100, ms));
        } else if (s.startsWith("walk:")) {
            host.Phone.walk(top, Integer.parseInt(s.substring(5)));
        } else if (s.startsWith("tap:") || s.startsWith("longtap:")) {
            boolean longTap = s.startsWith("longtap:");
            String key = s.substring(longTap ? 8 : 4);
            String side = key.matches(".+@(start|end|top|bottom)") ? key.substring(key.lastIndexOf('@') + 1) : "";
            if (!side.isEmpty()) key = key.substring(0, key.lastIndexOf('@'));
            // a target not there yet, not shown or covered (a screen opened by a cloud answer still coming, a loading
            // dialog in front) is waited for up to 3 s, the time passing as in wait:, as a user waits for it
            for (int waited = 0; ; waited += 100) {
                View v = find(windows, key);
                if (v == null && waited >= 3000) throw new IllegalArgumentException("nothing to tap: " + key);
                View target = v;
                while (target != null && !(longTap ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) target = (View) target.getParent();
                boolean shown = v != null && onScreen(v);
                if (shown && !target.isEnabled()) System.out.println("== disabled, takes no tap: " + key); // as on a phone
                else if (!shown || !touch(windows, v, side, longTap)) {
                    if (waited < 3000) {
                        pass(100);
                        if (!stack.isEmpty()) {
                            windows = windows(stack.peek().get());
                            continue;
                        }
                    }
                    System.out.println("== hidden, takes no tap: " + key); // as on a phone
                }
                break;
            }
        } else if (s.startsWith("type:")) {
            String arg = s.substring(5);
            int eq = arg.indexOf('=');
            // as for a tap, a field not there yet, not shown or covered is waited for up to 3 s
            for (int waited = 0; ; waited += 100) {
                View v = find(windows, arg.substring(0, eq));
                if (!(v instanceof EditText) && waited >= 3000) throw new IllegalArgumentException("no field " + arg.substring(0, eq));
                // a user taps the field to type in it (it takes focus, the keyboard comes up), unless it is typed in already
                if (v instanceof EditText && onScreen(v) && (!v.isFocusable() || v.isFocused() && host.Keyboard.height() > 0 || touch(windows, v, "", false))) {
                    String text = arg.substring(eq + 1);
                    // {code:<account>}: the verification code the cloud stand-in sent to that account (printed by the run)
                    if (text.startsWith("{code:")) text = cloudstub.CloudServer.shared().lastVeriCode(text.substring(6, text.length() - 1));
                    ((EditText) v).setText(text);
                    break;
                }
                if (waited < 3000) {
                    pass(100);
                    if (!stack.isEmpty()) {
                        windows = windows(stack.peek().get());
                        continue;
                    }
                }
                System.out.println("== hidden, takes no tap: " + arg.substring(0, eq));
                return;
            }
        } else if (s.startsWith("swipe:")) {
            String arg = s.substring(6);
            int eq = arg.lastIndexOf('=');
            View v = find(windows, arg.substring(0, eq));
            if (v == null) throw new IllegalArgumentException("nothing to swipe: " + arg.substring(0, eq));
            swipe(v, arg.substring(eq + 1));
        } else {
            throw new IllegalArgumentException("unknown step " + s);
        }
        settle();
        keyboardFollowsFocus();
    }

    /** A slice of a wait's time (100 ms at most) passes for the app's threads and the main looper, as on a phone. */
    private void pass(long slice) throws Exception {
        ShadowLooper.idleMainLooper(slice, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(slice);
        // the display draws its frames meanwhile: a picture that came in fades in as frames are drawn
        if (!stack.isEmpty()) for (View w : windows(stack.peek().get())) if (w.getWidth() > 0) {
            android.graphics.Picture frame = new android.graphics.Picture();
            w.draw(frame.beginRecording(w.getWidth(), w.getHeight()));
            frame.endRecording();
        }
        host.Phone.advertiseToScans(); // a scan started meanwhile sees the BLE devices near the phone
        // an activity that finished meanwhile goes at once: the one below resumes while the time passes; one
        // started meanwhile opens at once and lives through the rest of the time
        if (!stack.isEmpty() && (stack.peek().get().isFinishing() || shadowOf(stack.peek().get()).peekNextStartedActivity() != null)) settle();
    }

    /**
     * A finger taps the view at its middle, or 5 dp in from one side (start, end, top, bottom), held past the long-press
     * time for a long tap: the touch goes through the view's window as the phone's input hands it (the activity's or
     * dialog's dispatchTouchEvent first), so the app's own touch handling runs. The phone's input gives a touch to the
     * front window under the point or to a modal one (focusable, not FLAG_NOT_TOUCH_MODAL) in front of it, and none to a
     * point under the keyboard: a view so covered takes no touch (false).
     */
    private static boolean touch(List<View> windows, View v, String side, boolean hold) {
        View root = v.getRootView();
        int w = windows.get(windows.size() - 1).getWidth();
        int h = windows.get(windows.size() - 1).getHeight();
        android.graphics.Rect frame = root == windows.get(windows.size() - 1) ? new android.graphics.Rect(0, 0, w, h) : frame(root, w, h);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float inset = 5 * v.getResources().getDisplayMetrics().density;
        float x = frame.left + at[0] + (side.equals("start") ? inset : side.equals("end") ? v.getWidth() - inset : v.getWidth() / 2f);
        float y = frame.top + at[1] + (side.equals("top") ? inset : side.equals("bottom") ? v.getHeight() - inset : v.getHeight() / 2f);
        for (View front : windows) {
            if (front == root) break;
            int flags = ((android.view.WindowManager.LayoutParams) front.getLayoutParams()).flags;
            if ((flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && ((flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0 || frame(front, w, h).contains((int) x, (int) y))) return false;
        }
        if (host.Keyboard.height() > 0 && y >= h - host.Keyboard.height()) return false;
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        e.offsetLocation(-frame.left, -frame.top); // the window's own coordinates; the raw ones stay the screen's
        root.dispatchTouchEvent(e);
        // held in slices, so that the press's own timers (the tap's, then the long press's) come in turn
        for (int t = 0; hold && t <= android.view.ViewConfiguration.getLongPressTimeout(); t += 50) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        e = android.view.MotionEvent.obtain(down, hold ? android.os.SystemClock.uptimeMillis() : down + 100, android.view.MotionEvent.ACTION_UP, x, y, 0);
        e.offsetLocation(-frame.left, -frame.top);
        root.dispatchTouchEvent(e);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the pressed state ends, a list row's click comes
        return true;
    }

    /**
     * Where a window above the activity's lies on the w x h screen, as the window manager places it: by its gravity and
     * offset in the part above the keyboard, moved onto it unless FLAG_LAYOUT_NO_LIMITS.
     */
    private static android.graphics.Rect frame(View window, int w, int h) {
        android.graphics.Rect at = new android.graphics.Rect();
        if (window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
            android.view.WindowManager.LayoutParams wlp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            android.graphics.Rect screen = new android.graphics.Rect(0, 0, w, h - host.Keyboard.height());
            android.view.Gravity.apply(android.view.Gravity.getAbsoluteGravity(wlp.gravity, View.LAYOUT_DIRECTION_LTR),
                    window.getWidth(), window.getHeight(), screen, wlp.x, wlp.y, at);
            if ((wlp.flags & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) android.view.Gravity.applyDisplay(0, screen, at);
        }
        return at;
    }

    /**
     * The keyboard serves the focused field of the front window (the first that takes focus): when focus leaves the
     * field, or a window without one comes to the front (another screen, a dialog), it goes, as on a phone.
     */
    private void keyboardFollowsFocus() throws Exception {
        if (host.Keyboard.height() == 0 || stack.isEmpty()) return;
        for (View w : windows(stack.peek().get())) {
            android.view.ViewGroup.LayoutParams lp = w.getLayoutParams();
            if (lp instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager.LayoutParams) lp).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            View focus = w.findFocus();
            if (focus != null && focus.onCheckIsTextEditor()) return;
            break;
        }
        host.Keyboard.hide(stack.peek().get());
        settle();
    }

    /**
     * A finger drags across the view in 150 ms and lifts: three quarters of its width (left, right), or half the screen
     * down from its upper quarter (down) or up from its lower quarter (up): a pager turns its page, a carousel its card,
     * a list pulled down refreshes, a wheel (a list whose centred row is its pick) moves its pick to an earlier (down) or later (up) row, how far by its rows.
     */
    private static void swipe(View v, String direction) throws InterruptedException {
        View root = v.getRootView();
        float dx = v.getWidth() * (direction.equals("left") ? -0.75f : direction.equals("right") ? 0.75f : 0);
        float dy = root.getHeight() * (direction.equals("down") ? 0.5f : direction.equals("up") ? -0.5f : 0);
        if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe left, right, down or up, not " + direction);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f - dx / 2;
        float y = at[1] + v.getHeight() * (dy == 0 ? 0.5f : dy > 0 ? 0.25f : 0.75f);
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        // the display draws its frames (half a second) while what the finger let go of settles: a carousel's card
        // (MotionLayout runs its transition as frames are drawn, by the real clock), a pager's page
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(16);
            android.graphics.Picture frame = new android.graphics.Picture();
            root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
            frame.endRecording();
        }
    }

    /**
     * The windows a user sees, front first: the dialogs and popups of the top activity (and the app's own windows)
     * above its window, then the activity's window.
     */
    private List<View> windows(Activity top) throws Exception {
        List<View> roots = roots();
        View decor = top.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root == decor || root.getVisibility() != View.VISIBLE) continue;
            Activity owner = owner(root.getContext());
            if (owner == top || (owner == null && !isActivityWindow(root))) out.add(root);
        }
        out.add(decor);
        return out;
    }

    /** Every window's root view the window manager holds, in the order they were added. */
    private static List<View> roots() {
        return new ArrayList<>((List<View>) org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews"));
    }

    private boolean isActivityWindow(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) return true;
        }
        return false;
    }

    private static Activity owner(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * A finger reaches only a view that is shown and lies on the screen; one inside a scrolling parent (a list, a
     * scroll view) is first scrolled into view, as a user scrolls to it; one wholly in view is left where it is (an
     * AppBarLayout's pager asked for a rectangle on a page after the first would fold its header).
     */
    private static boolean onScreen(View v) {
        if (!v.isShown()) return false;
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(seen) || seen.width() < v.getWidth() || seen.height() < v.getHeight())
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        return v.getGlobalVisibleRect(seen);
    }

    /** The view of an id name or a visible text (or content description), front window first; key#n: the n-th. */
    private View find(List<View> windows, String key) {
        int nth = 1;
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(key.substring(hash + 1));
            key = key.substring(0, hash);
        }
        android.content.res.Resources res = windows.get(0).getResources();
        String name = key.startsWith("id/") ? key.substring(3) : key;
        int id = name.startsWith("android:id/") ? res.getIdentifier(name.substring(11), "id", "android")
                : res.getIdentifier(name, "id", windows.get(0).getContext().getPackageName());
        List<View> all = new ArrayList<>();
        for (View w : windows) collect(w, all);
        List<View> shown = new ArrayList<>();
        List<View> hidden = new ArrayList<>();
        for (View v : all) {
            if (id != 0 && v.getId() == id) (v.isShown() ? shown : hidden).add(v);
        }
        if (shown.isEmpty()) shown.addAll(hidden);
        if (shown.isEmpty()) {
            for (View v : all) {
                if (v instanceof TextView && v.isShown() && key.contentEquals(((TextView) v).getText())) shown.add(v);
            }
        }
        if (shown.isEmpty()) { // a field without id or text: its hint
            for (View v : all) {
                if (v instanceof TextView && v.isShown() && ((TextView) v).getHint() != null && key.contentEquals(((TextView) v).getHint())) shown.add(v);
            }
        }
        if (shown.isEmpty()) {
            for (View v : all) {
                CharSequence d = v.getContentDescription();
                if (v.isShown() && d != null && key.contentEquals(d)) shown.add(v);
            }
        }
        return shown.size() >= nth ? shown.get(nth - 1) : null;
    }

    private void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void show(String label) throws Exception {
        step++;
        List<Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast t = toasts.get(toastsShown);
            String text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text");
            if ((text == null || text.isEmpty()) && t.getView() != null) text = texts(t.getView());
            System.out.println("== toast: " + text);
        }
        for (String p : host.Phone.players()) System.out.println("== player " + p);
        List<org.robolectric.shadows.ShadowLog.LogItem> js = org.robolectric.shadows.ShadowLog.getLogsForTag("#tortanex#");
        for (; scriptsShown < js.size(); scriptsShown++) { // what the app hands a web page's script (JsBridgeImpl)
            if (js.get(scriptsShown).msg.startsWith("webview.loadUrl:")) System.out.println("== page script: " + js.get(scriptsShown).msg.substring(16));
        }
        if (stack.isEmpty()) return;
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        System.out.println("== screen " + step + " (" + label + "): " + top.getClass().getName());
        List<View> windows = windows(top);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w != root) System.out.println("  -- window above: " + windowName(w));
            List<View> all = new ArrayList<>();
            collect(w, all);
            for (View v : all) {
                if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) && ((TextView) v).getText().length() > 0) {
                    String id = v.getId() > 0 ? safeName(v) : "";
                    System.out.println("   " + id + (v instanceof EditText ? "[field] " : "") + ((TextView) v).getText());
                }
            }
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // a view's animation is drawn at its window's drawing time, which only a frame of the window sets; these draws
        // come outside frames, where it stayed 0, so each shot drew the animations' first frame (the intro's icons unseen)
        drawingTime(root);
        root.draw(canvas);
        for (int i = windows.size() - 2; i >= 0; i--) {
            View above = windows.get(i);
            android.view.ViewGroup.LayoutParams lp = above.getLayoutParams();
            if (lp instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager.LayoutParams) lp).flags
                    & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (((android.view.WindowManager.LayoutParams) lp).dimAmount * 255), 0, 0, 0));
            }
            android.graphics.Rect at = frame(above, w, h);
            canvas.save();
            canvas.translate(at.left, at.top);
            drawingTime(above);
            above.draw(canvas);
            canvas.restore();
        }
        if (host.Keyboard.height() > 0) { // the keyboard, over the lower part of the screen
            System.out.println("  -- keyboard shown (" + host.Keyboard.height() + " px high)");
            android.graphics.Paint keys = new android.graphics.Paint();
            keys.setColor(Color.rgb(0xD1, 0xD5, 0xDB));
            canvas.drawRect(0, h - host.Keyboard.height(), w, h, keys);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "step-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void drawingTime(View window) {
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
    }

    private static String windowName(View w) {
        android.view.ViewGroup.LayoutParams lp = w.getLayoutParams();
        int type = lp instanceof android.view.WindowManager.LayoutParams ? ((android.view.WindowManager.LayoutParams) lp).type : 0;
        return type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog"
                : type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW ? "popup" : w.getClass().getSimpleName();
    }

    private String texts(View v) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        StringBuilder b = new StringBuilder();
        for (View t : all) {
            if (t instanceof TextView && ((TextView) t).getText().length() > 0) b.append(b.length() > 0 ? " / " : "").append(((TextView) t).getText());
        }
        return b.toString();
    }

    private static String safeName(View v) {
        try {
            return "(" + v.getResources().getResourceEntryName(v.getId()) + ") ";
        } catch (Exception e) {
            return "";
        }
    }
}
