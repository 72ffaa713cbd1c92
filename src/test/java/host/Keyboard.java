package host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Host part (StartApp's config): the phone's soft keyboard (its input method). When the app asks for it
 * (InputMethodManager.showSoftInput, as a tapped text field does) it comes up over the lower two fifths of the
 * screen: each window's visible display frame (getWindowVisibleDisplayFrame) ends above it and the windows are laid
 * out anew, so their global-layout listeners see it; hideSoftInputFromWindow, or the back key, puts it away.
 * Robolectric's input method keeps only a flag, and gives a window's visible display frame as the display's rect
 * (Display.getRectSize): that rect ends above the keyboard while it is up.
 */
@Implements(Display.class)
public class Keyboard extends ShadowDisplay {

    private static int height; // 0: not shown
    private static int screenHeight;

    public static void setUp(Context app) {
        screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(shown -> {
            height = shown ? screenHeight * 2 / 5 : 0;
            System.out.println("== keyboard " + (shown ? "shown" : "hidden"));
            List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            for (View root : new ArrayList<>(roots)) root.requestLayout();
        });
    }

    /** The keyboard's height on the screen, 0 when it is not shown. */
    public static int height() {
        return height;
    }

    /** Puts the keyboard away, as its back key does. */
    public static void hide(Context app) {
        ((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
    }

    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect outSize) {
        reflector(Size.class, display).getRectSize(outSize);
        if (height > 0) outSize.bottom = Math.min(outSize.bottom, screenHeight - height);
    }

    @ForType(Display.class)
    interface Size {
        @Direct
        void getRectSize(Rect outSize);
    }
}
