/*
 * Base screen that makes the status bar transparent, locks portrait orientation and, shortly after
 * each resume, clears the flag that blocks touches on the window.
 */
package cn.tortanex.familymember;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.utils.ScreenUtils;

public class FamilyBaseActivity extends AppCompatActivity {



    private void clearNotTouchableFlag() {
        //清除不可触摸标志
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initStatusBarColorTransparent1(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on the main looper 100 ms after every resume rather than at once, so
        // a touch-blocking flag set before then stays in effect until the delay elapses.
        new Handler(Looper.getMainLooper()).postDelayed(() -> clearNotTouchableFlag(), 100);
    }
}
