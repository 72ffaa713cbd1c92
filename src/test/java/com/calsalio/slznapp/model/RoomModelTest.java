/*
 * Checks that RoomModel.loadRooms publishes the family's rooms to its LiveData in the order they
 * were added, and that findRoom looks rooms up by id. load drives the main looper until the
 * LiveData holds a value, because the result is delivered there.
 */
package com.calsalio.slznapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The room tabs of the home screen: RoomModel loads the family's rooms from the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class RoomModelTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for up to 120000 ms, idling the main looper on each pass; on timeout it returns null,
     * and the caller then fails on rooms.size().
     */
    private List<RoomInfoTortanexBean.HousesBean.RoomsBean> load(RoomModel model) {
        model.loadRooms();
        long end = System.currentTimeMillis() + 120000;
        while (model.getRoomsLiveData().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return model.getRoomsLiveData().getValue();
    }

    @Test
    public void loadsTheRoomsOfTheHome() throws IOException {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("rooms");
        account.post("/v4/app/whouse/room/add", "roomName", "Kitchen");
        account.post("/v4/app/whouse/room/add", "roomName", "Bedroom");

        RoomModel model = new RoomModel();
        List<RoomInfoTortanexBean.HousesBean.RoomsBean> rooms = load(model);
        // The two rooms added above come back in the order they were added, Kitchen first.
        assertEquals(2, rooms.size());
        assertEquals("Kitchen", rooms.get(0).getRoomName());
        RoomInfoTortanexBean.HousesBean.RoomsBean bedroom = rooms.get(1);
        // findRoom returns the very instance held in the LiveData list, and an unknown id such as
        // -1 gives null.
        assertSame(bedroom, model.findRoom(bedroom.getRoomId()));
        assertNull(model.findRoom(-1));
    }
}
