/*
 * Drives ElderlyFragment against the shared CloudServer. Each test posts a room of type 6, family
 * members and their data through a signed-in CloudAccount. It then adds the page to a
 * RoomPagesTest.Host and polls with waitFor until the cards show what was posted. setUp signs in,
 * starts the login SDK delegate and ActiveAndroid, and stores the account's /v1/user/get data as
 * HetUserManager's user. The tests cover four things: a member card's signs, sleep values and
 * assessment; a heart rate that appears only after a refresh; and a medicine card that follows the
 * member dragged to the middle.
 */
package com.calsalio.slznapp.ui.fragment.elderly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's elderly room page against the cloud stand-in, hosted as RoomPagesTest hosts a room page. */
@RunWith(CloudTestRunner.class)
public class ElderlyPageTest {
    /**
     * The account setUp signs in; each test posts its room, members and data through it.
     */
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
        // Parses the data member of the /v1/user/get answer into a HetUserInfoBean and sets it as
        // HetUserManager's user, so the page runs with the signed-in account's user.
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
    }

    @After
    public void signOut() {
        // Each test signs in its own account in setUp, and clearing the auth here keeps one test's
        // sign-in from carrying into the next.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls until done holds or 120000 ms (two minutes) of wall-clock time have passed. The final
     * assert checks done once more, so a condition that turns true on the last round still passes.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, which is where the page's answers are
            // handled.
            shadowOf(Looper.getMainLooper()).idle();
            // An exact 1080 by 1920 px measure and layout each round makes the lists bind and
            // attach their rows; before a layout pass, findViewById on a list finds none of its
            // row views.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Casts the view to TextView and reads its text. It throws if the id is missing under root,
     * which is why the waits check findViewById for null before calling it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theElderlyPageShowsAMembersSignsAssessmentAndMedicines() throws Exception {
        // The new member's data holds both userId, used by the health and sleep posts, and
        // familyMemberId, used to link her to the room.
        JsonObject grandma = account.post("/v4/app/whouse/family/member/add", "nickName", "奶奶").getAsJsonObject("data");
        String userId = grandma.get("userId").getAsString();
        RoomInfoBean room = new RoomInfoBean("老人房");
        // The room id is the answer's data as an int; the bean is given that id and type 6 to
        // match the posted room.
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "老人房", "roomTypeId", "6").get("data").getAsInt());
        room.setRoomTypeId(6);
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()),
                "familyMemberIds", grandma.get("familyMemberId").getAsString());
        // 85.6 is expected on the card as 85 and 135 as 135. No cholesterol is posted, so that row
        // shows - as its value.
        account.post("/v1/app/nurseCommon/physiologicalData/add", "tortanexUserId", userId,
                "lowPressure", "85.6", "heightPressure", "135");
        account.post("/v1/app/nurseCommon/chronicAssess/saveHypResult", "tortanexUserId", userId,
                "resultStr", "中危", "morbidity", "12");
        // relaAccountId is the member's userId. onceSum 1 is what the medicine card is expected to
        // render as 单次1片.
        account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", userId, "useScene", "",
                "medicinalName", "苯磺酸氨氯地平片", "grainSum", "28", "sizeUnit", "10001", "onceSum", "1",
                "treatment", "28", "medicinalRate", "40013", "fristTime", "07:30");
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", userId, "sleepScore", "80", "sleepDuration", "420",
                "heartRate", "62", "breathRate", "15", "summary", "睡得安稳");

        // commitNow adds the page synchronously, so getView is already set on the next line; the
        // cloud answers arrive later, hence the waits.
        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        ElderlyFragment page = ElderlyFragment.newInstance(room);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();

        // the member's card with the signs of the physiological data (pressures cut to whole numbers)
        View members = root.findViewById(R.id.rv_member_data);
        // The card's pressure row exists only once the list binds, so the wait first checks for
        // the view, then for the mmHg suffix that shows the data arrived.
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
        // The medicine card fills in separately, so it gets its own wait for its rows.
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
        // The first upload has no heartRate, so its row is expected GONE rather than showing an
        // empty value.
        assertEquals(View.GONE, members.findViewById(R.id.tv_heartRate).getVisibility());

        // the next night's has one; the page reloads
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", userId, "sleepScore", "82", "sleepDuration", "430",
                "heartRate", "64", "breathRate", "15", "summary", "睡得安稳");
        // The wait that follows watches breath rate move from 16 to 15, the sign that the second
        // upload is shown, before heart rate is read.
        page.refresh(false);
        waitFor(root, () -> "呼吸率 15次/分".equals(text(members, R.id.tv_breathRate)));
        assertEquals("心率 64次/分", text(members, R.id.tv_heartRate));
        assertEquals(View.VISIBLE, members.findViewById(R.id.tv_heartRate).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as wide as waitFor lays the page out: 1080 px
    public void aSlowDragToAnotherMemberShowsThatMembersMedicines() throws Exception {
        RoomInfoBean room = new RoomInfoBean("老人房");
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "老人房", "roomTypeId", "6").get("data").getAsInt());
        room.setRoomTypeId(6);
        String[] names = {"奶奶", "爷爷", "外公", "外婆", "姥姥"};
        String[] medicines = {"苯磺酸氨氯地平片", "阿司匹林肠溶片", "二甲双胍片", "辛伐他汀片", "维生素D滴剂"};
        // Becomes the comma-joined familyMemberIds, for example a,b,c,d,e with no leading comma,
        // which links all five to the room in one post.
        String memberIds = "";
        for (int i = 0; i < names.length; i++) {
            JsonObject member = account.post("/v4/app/whouse/family/member/add", "nickName", names[i]).getAsJsonObject("data");
            memberIds += (i == 0 ? "" : ",") + member.get("familyMemberId").getAsString();
            // Each member gets the medicine at the same index, so the member at position i maps to
            // medicines[i].
            account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", member.get("userId").getAsString(), "useScene", "",
                    "medicinalName", medicines[i], "grainSum", "28", "sizeUnit", "10001", "onceSum", "1",
                    "treatment", "28", "medicinalRate", "40013", "fristTime", "07:30");
        }
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()),
                "familyMemberIds", memberIds);

        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        ElderlyFragment page = ElderlyFragment.newInstance(room);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();
        RecyclerView members = root.findViewById(R.id.rv_member_data);
        View medicineCard = root.findViewById(R.id.view_medicament);
        // Waits for all five member cards and for the first member's medicine, the one shown
        // before any drag.
        waitFor(root, () -> members.getAdapter() != null && members.getAdapter().getItemCount() == names.length
                && medicineCard.findViewById(R.id.tv_name) != null && medicines[0].equals(text(medicineCard, R.id.tv_name)));

        // the finger drags the cards left, rests, and lifts: no fling, the card nearest the middle snaps in
        int y = members.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        // Starts at x 1000. The 20 moves then step left 40 px every 50 ms, ending at x 1000 - 20 ×
        // 40 = 200 after one second.
        members.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 20; i++) {
            members.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 1000 - i * 40, y, 0));
        }
        // Ten more moves hold x at 200 for 500 ms, so the velocity at the lift is about zero and
        // the release is not a fling.
        for (int i = 1; i <= 10; i++) {
            members.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 + i * 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        members.dispatchTouchEvent(MotionEvent.obtain(down, down + 1600, MotionEvent.ACTION_UP, 200, y, 0));
        // Advances the main looper's clock two seconds so the snap scroll can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int snapped = -1;
        // Finds the laid-out card whose centre is nearest the list's centre; best starts at
        // Integer.MAX_VALUE so the first card always takes the lead. For example, a card from 0 to
        // 1080 in a 1080 px list has an offset of |540 - 540| = 0.
        for (int i = 0, best = Integer.MAX_VALUE; i < members.getChildCount(); i++) {
            View card = members.getChildAt(i);
            int off = Math.abs((card.getLeft() + card.getRight()) / 2 - members.getWidth() / 2);
            if (off < best) {
                best = off;
                snapped = members.getChildAdapterPosition(card);
            }
        }
        // Position 0 would mean the drag never moved past the first member.
        assertTrue(snapped > 0);
        // The medicine posted for the member at the snapped adapter position, with the cards
        // expected in the order the members were added.
        String shown = medicines[snapped];
        waitFor(root, () -> shown.equals(text(medicineCard, R.id.tv_name)));
    }
}
