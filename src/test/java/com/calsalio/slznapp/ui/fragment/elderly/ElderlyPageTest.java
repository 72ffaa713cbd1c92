package com.calsalio.slznapp.ui.fragment.elderly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.fragment.RoomPagesTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's elderly room page against the cloud stand-in, hosted as RoomPagesTest hosts a room page. */
@RunWith(CloudTestRunner.class)
public class ElderlyPageTest {
    private CloudAccount account;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        account = new CloudAccount(CloudServer.shared()).signIn("elderlyroom");
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        AppDelegate.initActiveAndroid();
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theElderlyPageShowsAMembersSignsAssessmentAndMedicines() throws Exception {
        JsonObject grandma = account.post("/v4/app/whouse/family/member/add", "nickName", "奶奶").getAsJsonObject("data");
        String userId = grandma.get("userId").getAsString();
        RoomInfoBean room = new RoomInfoBean("老人房");
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "老人房", "roomTypeId", "6").get("data").getAsInt());
        room.setRoomTypeId(6);
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()),
                "familyMemberIds", grandma.get("familyMemberId").getAsString());
        account.post("/v1/app/nurseCommon/physiologicalData/add", "tortanexUserId", userId,
                "lowPressure", "85.6", "heightPressure", "135");
        account.post("/v1/app/nurseCommon/chronicAssess/saveHypResult", "tortanexUserId", userId,
                "resultStr", "中危", "morbidity", "12");
        account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", userId, "useScene", "",
                "medicinalName", "苯磺酸氨氯地平片", "grainSum", "28", "sizeUnit", "10001", "onceSum", "1",
                "treatment", "28", "medicinalRate", "40013", "fristTime", "07:30");
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", userId, "sleepScore", "80", "sleepDuration", "420",
                "heartRate", "62", "breathRate", "15", "summary", "睡得安稳");

        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        ElderlyFragment page = ElderlyFragment.newInstance(room);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();

        // the member's card with the signs of the physiological data (pressures cut to whole numbers)
        View members = root.findViewById(R.id.rv_member_data);
        waitFor(root, () -> members.findViewById(R.id.tv_lowPressure) != null
                && text(members, R.id.tv_lowPressure).endsWith("mmHg"));
        assertEquals("奶奶", text(members, R.id.tv_member_name));
        assertEquals("舒张压(60-89) 85mmHg", text(members, R.id.tv_lowPressure));
        assertEquals("收缩压(90-139) 135mmHg", text(members, R.id.tv_heightPressure));
        assertEquals("总胆固醇(<5.2) -mmol/L", text(members, R.id.tv_cholesterol));
        // her last night from the sleep monitor's upload
        assertEquals("呼吸率 15次/分", text(members, R.id.tv_breathRate));
        assertEquals("心率 62次/分", text(members, R.id.tv_heartRate));
        // the selected member's hypertension assessment and medicines
        waitFor(root, () -> "12%".equals(text(root, R.id.tv_morbidity)));
        assertEquals("中危", text(root, R.id.tv_resultstr));
        View medicines = root.findViewById(R.id.view_medicament);
        waitFor(root, () -> medicines.findViewById(R.id.tv_onceSum) != null);
        assertEquals("苯磺酸氨氯地平片", text(medicines, R.id.tv_name));
        assertEquals("单次1片", text(medicines, R.id.tv_onceSum));
    }

    @Test
    public void aHeartRateUploadedLaterShowsOnTheCardAfterARefresh() throws Exception {
        JsonObject grandpa = account.post("/v4/app/whouse/family/member/add", "nickName", "爷爷").getAsJsonObject("data");
        String userId = grandpa.get("userId").getAsString();
        RoomInfoBean room = new RoomInfoBean("老人房");
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "老人房", "roomTypeId", "6").get("data").getAsInt());
        room.setRoomTypeId(6);
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()),
                "familyMemberIds", grandpa.get("familyMemberId").getAsString());
        // the first night's upload has no heart rate
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", userId, "sleepScore", "75", "sleepDuration", "400",
                "breathRate", "16", "summary", "睡得一般");

        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        ElderlyFragment page = ElderlyFragment.newInstance(room);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();
        View members = root.findViewById(R.id.rv_member_data);
        waitFor(root, () -> members.findViewById(R.id.tv_breathRate) != null
                && "呼吸率 16次/分".equals(text(members, R.id.tv_breathRate)));
        assertEquals(View.GONE, members.findViewById(R.id.tv_heartRate).getVisibility());

        // the next night's has one; the page reloads
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", userId, "sleepScore", "82", "sleepDuration", "430",
                "heartRate", "64", "breathRate", "15", "summary", "睡得安稳");
        page.refresh(false);
        waitFor(root, () -> "呼吸率 15次/分".equals(text(members, R.id.tv_breathRate)));
        assertEquals("心率 64次/分", text(members, R.id.tv_heartRate));
        assertEquals(View.VISIBLE, members.findViewById(R.id.tv_heartRate).getVisibility());
    }
}
