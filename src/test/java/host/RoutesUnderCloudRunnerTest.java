package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.slznapp.SlznApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Under the cloud runner (whose package stays out of the sandbox) ARouter's route tables load too. */
@RunWith(cloudstub.CloudTestRunner.class)
public class RoutesUnderCloudRunnerTest {

    @Test
    public void aRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ((SlznApp) app).initPush(); // the SDK set-up after consent, ARouter's among them

        ARouter.getInstance().build("/scene/add").navigation();
        assertEquals("com.calsalio.appliances.scene.ui.activity.AddSceneActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
