/*
 * Loads a JSON thing model for product 7 or 8 into the PhysicalModelManager singleton and checks
 * the model it hands back. The checks cover encoding write and read requests into data-point
 * bytes, decoding answers and reports into identifier maps, and keeping the earlier model when a
 * later load does not parse. Each test loads before it reads, so none depends on another having
 * run first.
 */
package cn.tortanex.sdk.blev5x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhysicalModelManagerTest {
    /**
     * Three properties: power (id 1, rw, bool), temp (id 2, read-only, int) and name (id 3, rw,
     * string with a declared length of 4).
     */
    private static final String MODEL = "{\"productId\":7,\"properties\":["
            + "{\"identifier\":\"power\",\"dataPointId\":1,\"accessMode\":\"rw\",\"dataType\":{\"type\":\"bool\"}},"
            + "{\"identifier\":\"temp\",\"dataPointId\":2,\"accessMode\":\"r\",\"dataType\":{\"type\":\"int\"}},"
            + "{\"identifier\":\"name\",\"dataPointId\":3,\"accessMode\":\"rw\",\"dataType\":{\"type\":\"string\",\"specs\":{\"length\":4}}}]}";

    @Test
    public void writesReadsAndReportsThroughTheLoadedModel() {
        PhysicalModelManager.getInstance().loadModel(7, MODEL);
        PhysicalModel model = PhysicalModelManager.getInstance().getModel(7);

        // LinkedHashMap keeps insertion order, so the bytes follow power, then name. Power gives
        // 1, 0, 1, 1 for true. Name gives 3, 0, 4, then 'a' and 'b' padded with two zeros up to
        // the declared length 4.
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("power", true);
        set.put("name", "ab");
        set.put("unknown", 1);
        // write: id, type 0, length, value once per property; unknown identifiers are skipped
        assertArrayEquals(new byte[]{1, 0, 1, 1, 3, 0, 4, 'a', 'b', 0, 0},
                model.encode(PhysicalModel.CMD_WRITE, set));
        assertEquals(true, model.decode(0xA050, new byte[]{0}).get("Result"));

        // read: ids only; the answer's ITLV values come back by identifier, signed ints included
        Map<String, Object> read = new LinkedHashMap<>();
        read.put("temp", null);
        assertArrayEquals(new byte[]{2}, model.encode(PhysicalModel.CMD_READ, read));
        // Traced: id 2, type 0, length 4, then FF FF FF F6, which read as a signed 32-bit value is
        // -10. The second entry has id 9, which the model lacks, so it is dropped and the map
        // holds one key.
        Map<String, Object> values = model.decode(0xA041, new byte[]{2, 0, 4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xF6, 9, 0, 1, 1});
        assertEquals(-10L, values.get("temp"));
        assertEquals(1, values.size());

        // a device report decodes; other commands are not the model's
        assertEquals(false, model.decode(0xA057, new byte[]{1, 0, 1, 0}).get("power"));
        assertArrayEquals(new byte[0], model.encode(PhysicalModel.CMD_REPORT, set));
        assertNull(model.decode(1011, new byte[]{1}));
        assertEquals(2, model.getControlProtocol().size());
    }

    @Test
    public void readOfAnUnknownIdentifierAsksOnlyForTheKnownOnes() {
        PhysicalModelManager.getInstance().loadModel(7, MODEL);
        PhysicalModel model = PhysicalModelManager.getInstance().getModel(7);
        Map<String, Object> read = new LinkedHashMap<>();
        read.put("temp", null);
        read.put("unknown", null);
        // no data point id 0 is asked for the identifier the model does not know
        assertArrayEquals(new byte[]{2}, model.encode(PhysicalModel.CMD_READ, read));
    }

    @Test
    public void malformedModelKeepsTheEarlierOne() {
        PhysicalModelManager.getInstance().loadModel(8, MODEL);
        PhysicalModelManager.getInstance().loadModel(8, "{not json");
        // Id 8 is used by no other test, so the three properties counted can only come from the
        // first load of MODEL.
        assertEquals(3, PhysicalModelManager.getInstance().getModel(8).getProperties().size());
    }
}
