/*
 * Runs the family-member and health-record jobs against a CloudServer started once for the class.
 * Members are created and edited through multipart posts and read back through form posts. Records
 * are added as manual entries tied to a member, then read as the latest per type, by day, and as a
 * paged history. Two closing checks cover deleting a record and rejecting bad input. The last test
 * uploads step data and expects it in the health list, with the upload's time as its dataTime.
 */
package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Family-member and health-record jobs, in the request shapes of cn.tortanex FamilyApi (/v5x/app/healthy/...). */
public class HealthHandlerTest {
    private static CloudServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * A manual record: member id, classify type, the values as a JSON string, a date in
     * "yyyy-MM-dd HH:mm:ss" form and an optional device id.
     */
    private static JsonObject add(CloudClient c, String member, String classify, String data, String date, String device)
            throws Exception {
        return c.post("/v5x/app/healthy/device/data/addManualEntryData", "virtualAccountId", member,
                "classify", classify, "data", data, "date", date, "deviceId", device);
    }

    @Test
    public void familyMembersAreAddedEditedListedAndDeleted() throws Exception {
        CloudClient c = new CloudClient(server).register("family@example.com", "p");
        // The add reply carries the new member's id in data. The file part sends a small image
        // with the form.
        String id = c.multipart("/v5x/app/healthy/account/virtual/add", "roleName", "Mother", "nickName", "Mum",
                "sex", "2", "height", "160", "file:multipartFile", "png").get("data").getAsString();
        // A member with only roleName is accepted, which is why the list later holds two.
        c.multipart("/v5x/app/healthy/account/virtual/add", "roleName", "Son");
        // The update sends only weight, and the height set at creation is expected to survive.
        JsonObject edited = c.multipart("/v5x/app/healthy/account/virtual/update", "virtualAccountId", id,
                "weight", "55").getAsJsonObject("data");
        assertEquals(55, edited.get("weight").getAsInt());
        assertEquals(160, edited.get("height").getAsInt());
        assertEquals(2, c.post("/v5x/app/healthy/account/virtual/get").getAsJsonArray("data").size());
        assertEquals(0, code(c.post("/v5x/app/healthy/account/virtual/delete", "virtualAccountId", id)));
        JsonArray left = c.post("/v5x/app/healthy/account/virtual/get").getAsJsonArray("data");
        assertEquals("Son", left.get(0).getAsJsonObject().get("roleName").getAsString());
        // Adding a member without roleName is refused.
        assertEquals(CloudServer.PARAM_ERROR, code(c.multipart("/v5x/app/healthy/account/virtual/add", "nickName", "x")));
    }

    @Test
    public void recordsLatestPerTypeDayAndPagedHistory() throws Exception {
        CloudClient c = new CloudClient(server).register("health@example.com", "p");
        String mum = c.multipart("/v5x/app/healthy/account/virtual/add", "roleName", "Mother").get("data").getAsString();
        // Three weights: one on the first day and two on the second, and the evening one (59.8) is
        // the latest.
        add(c, mum, "3", "{\"Weight\":\"60.5\"}", "2024-03-01 08:00:00", "scale1");
        add(c, mum, "3", "{\"Weight\":\"60.1\"}", "2024-03-02 08:00:00", "scale1");
        add(c, mum, "3", "{\"Weight\":\"59.8\"}", "2024-03-02 20:00:00", "scale1");
        // The add reply's data array holds the new record, and its dataId is kept here so the
        // record can be deleted later.
        long bp = add(c, mum, "4", "{\"SystolicPressure\":\"120\",\"DiastolicPressure\":\"80\"}", "2024-03-01 09:00:00", "")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("dataId").getAsLong();

        // The latest weight by date and time is expected under key "3", together with dataType 2.
        // The pressure record's diastolic value is expected under key "5".
        JsonObject weight = c.post("/v5x/app/healthy/device/data/last/get", "classify", "3", "virtualAccountId", mum)
                .getAsJsonObject("data");
        assertEquals("59.8", weight.get("3").getAsString());
        assertEquals(2, weight.get("dataType").getAsInt());
        assertEquals("80", c.post("/v5x/app/healthy/device/data/last/get", "classify", "4", "virtualAccountId", mum)
                .getAsJsonObject("data").get("5").getAsString());
        // A type with no records, or a request without virtualAccountId, is expected to give JSON
        // null data.
        assertTrue(c.post("/v5x/app/healthy/device/data/last/get", "classify", "1", "virtualAccountId", mum).get("data").isJsonNull());
        assertTrue(c.post("/v5x/app/healthy/device/data/last/get", "classify", "3").get("data").isJsonNull());

        // Querying the second day returns only that day's two weights.
        assertEquals(2, c.post("/v5x/app/healthy/device/data/history/get", "classify", "3", "queryDate", "2024-03-02",
                "virtualAccountId", mum).getAsJsonArray("data").size());
        // Page 2 of size 2 over three records holds one entry. That entry is 60.5, the oldest, so
        // the history is expected newest first; totalRows counts all three.
        JsonObject page = c.post("/v5x/app/healthy/device/data/history", "deviceId", "scale1", "classify", "3",
                "virtualAccountId", mum, "pageIndex", "2", "pageRows", "2").getAsJsonObject("data");
        assertEquals("60.5", page.getAsJsonArray("list").get(0).getAsJsonObject().get("3").getAsString());
        assertEquals(3, page.getAsJsonObject("pager").get("totalRows").getAsInt());

        // Once the only pressure record is deleted, the latest for that type is null again.
        assertEquals(0, code(c.post("/v5x/app/healthy/device/data/delManualEntryData", "dataId", "" + bp)));
        assertTrue(c.post("/v5x/app/healthy/device/data/last/get", "classify", "4", "virtualAccountId", mum).get("data").isJsonNull());
        // A date that is not in the expected form is refused, and so is an entry without a member
        // and data.
        assertEquals(CloudServer.PARAM_ERROR, code(add(c, mum, "3", "{\"Weight\":\"60\"}", "yesterday", "")));
        assertEquals(CloudServer.PARAM_ERROR, code(c.post("/v5x/app/healthy/device/data/addManualEntryData",
                "classify", "3", "date", "2024-03-01 08:00:00")));
    }

    @Test
    public void healthDataListsTheHealthMapAndSkinTestWithTheTimeOfTheirData() throws Exception {
        CloudClient c = new CloudClient(server).register("healthdata@example.com", "p");
        // Uploads one step record. The health list is then expected to show it first, with
        // dataLevel 2 and the upload's time as dataTime, followed by an entry of dataType 4 with
        // dataStatus 0.
        c.post("/v1/app/chome/healthymapStep/add", "uploadData", "[{\"steps\":1234,\"uploadData\":\"2026-12-18 08:00:00\"}]");
        JsonArray phone = c.post("/v1/app/chome/monitorData/healthyList/v1.1").getAsJsonObject("data").getAsJsonArray("dataList");
        assertEquals(2, phone.get(0).getAsJsonObject().get("dataLevel").getAsInt());
        assertEquals("2026-12-18 08:00:00", phone.get(0).getAsJsonObject().get("dataTime").getAsString());
        assertEquals(4, phone.get(1).getAsJsonObject().get("dataType").getAsInt());
        assertEquals(0, phone.get(1).getAsJsonObject().get("dataStatus").getAsInt());
    }
}
