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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * {@code tap:<id name or visible text>}, {@code type:<id name>=<text>}, {@code back}, {@code wait:<ms>}.
 * After each step it prints the texts on screen and writes target/start/step-N.png. It is not part of the test
 * suite (surefire excludes it); the README shows how to call it.
 */
@RunWith(cloudstub.CloudTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private int step;

    @Test
    public void start() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads when the app sets up its SDKs
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Intent intent = launchIntent();
        System.out.println("== start " + intent.getComponent().getClassName());
        open(intent);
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

    private Intent launchIntent() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
            intent = main.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(context, name.startsWith(".")
                    ? context.getPackageName() + name : name));
        }
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(controller);
        intents.push(intent);
        controller.setup();
        settle();
    }

    /** Does what Android does between steps: runs the main looper, starts what was started, pops what finished. */
    private void settle() throws Exception {
        for (int guard = 0; guard < 20; guard++) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            if (stack.isEmpty()) return;
            Activity top = stack.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) next = shadowOf(top.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                open(next);
                continue;
            }
            if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Intent startedWith = intents.pop();
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                done.pause().stop().destroy();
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

    private void run(String s) throws Exception {
        System.out.println("== step " + (step + 1) + ": " + s);
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        if (s.equals("back")) {
            top.onBackPressed();
        } else if (s.startsWith("wait:")) {
            ShadowLooper.idleMainLooper(Long.parseLong(s.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
        } else if (s.startsWith("tap:")) {
            View v = find(root, s.substring(4));
            if (v == null) throw new IllegalArgumentException("nothing to tap: " + s.substring(4));
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        } else if (s.startsWith("type:")) {
            String arg = s.substring(5);
            int eq = arg.indexOf('=');
            View v = find(root, arg.substring(0, eq));
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + arg.substring(0, eq));
            ((EditText) v).setText(arg.substring(eq + 1));
        } else {
            throw new IllegalArgumentException("unknown step " + s);
        }
        settle();
    }

    private View find(View root, String key) {
        android.content.res.Resources res = root.getResources();
        String pkg = root.getContext().getPackageName();
        int id = res.getIdentifier(key.startsWith("id/") ? key.substring(3) : key, "id", pkg);
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && key.contentEquals(((TextView) v).getText())) return v;
        }
        for (View v : all) {
            CharSequence d = v.getContentDescription();
            if (v.isShown() && d != null && key.contentEquals(d)) return v;
        }
        return null;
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
        if (stack.isEmpty()) return;
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        System.out.println("== screen " + step + " (" + label + "): " + top.getClass().getName());
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                String id = v.getId() > 0 ? safeName(v) : "";
                System.out.println("   " + id + (v instanceof EditText ? "[field] " : "") + ((TextView) v).getText());
            }
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "step-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static String safeName(View v) {
        try {
            return "(" + v.getResources().getResourceEntryName(v.getId()) + ") ";
        } catch (Exception e) {
            return "";
        }
    }
}
