/*
 * Tests the MoFang BLE helpers reached through BleCmdKtKt and BleDataUtilKtKt. One test builds a
 * command frame, parses it back, and expects null when the frame is damaged. Another uses a stub
 * Advertisement to decide from the name and maker data whether an advertisement is the device, and
 * to derive its id. A third starts Koin through KoinTool, checks that the repository is one shared
 * instance, and stops Koin again so that later tests can start it afresh.
 */
package com.calsalio.addw.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calsalio.slznapp.utils.KoinTool;
import com.juul.kable.Advertisement;
import com.juul.kable.ManufacturerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The addw MoFang BLE device: command frames (0x3A, length, device type, command, body, CRC-8) and their
 * parsing, which advertisements count as the device and its id, and the Koin module the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MoFangCommandTest {

    @Test
    public void framesRoundTripAndBrokenFramesAreRejected() {
        byte[] body = {0x01, 0x02, 0x03};
        byte[] frame = BleCmdKtKt.buildFrame(0xA033, body);
        // A 3-byte body gives 10 bytes in all, so the framing adds 7 bytes around the body.
        assertEquals(10, frame.length);
        assertEquals(0x3A, frame[0]);
        assertEquals(7, frame[2]);
        CommandPacket packet = BleCmdKtKt.parseData(frame);
        assertEquals(0xA033, packet.getCmd());
        // buildFrame takes no version, yet the parsed packet reports version 1.
        assertEquals(1, packet.getProtocolVersion());
        assertArrayEquals(body, packet.getData());

        byte[] badCrc = frame.clone();
        // XOR with 0x10 flips one bit of a body byte, which the CRC check must catch.
        badCrc[6] ^= 0x10;
        assertNull(BleCmdKtKt.parseData(badCrc));
        byte[] badStart = frame.clone();
        badStart[0] = 0x3B;
        assertNull(BleCmdKtKt.parseData(badStart));
        // Only the first 8 of the 10 bytes are kept, so the frame is too short for its declared
        // length.
        assertNull("a frame cut short", BleCmdKtKt.parseData(java.util.Arrays.copyOf(frame, 8)));
        // A start byte and two header bytes alone are not enough to parse.
        assertNull(BleCmdKtKt.parseData(new byte[]{0x3A, 0, 4}));
    }

    @Test
    public void onlyHetAdvertisementsWithItsMakerDataAreTheDevice() {
        // Three header bytes followed by six id bytes; the id is those six bytes written as hex.
        byte[] data = {0x00, (byte) 0xF3, 0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        Advertisement het = new FakeAdvertisement("HET-MF1", data);
        assertTrue(BleDataUtilKtKt.isHetDevice(het));
        assertEquals("112233445566", new MoFangDevice(het).getDeviceId());
        // The same data under a name without the HET prefix is not the device.
        assertFalse(BleDataUtilKtKt.isHetDevice(new FakeAdvertisement("ABC-MF1", data)));
        // A different third header byte, with the data cut short, is rejected.
        assertFalse(BleDataUtilKtKt.isHetDevice(new FakeAdvertisement("HET-MF1",
                new byte[]{0x00, (byte) 0xF3, 0x02, 0x11})));
        // Missing maker data is rejected without an exception.
        assertFalse(BleDataUtilKtKt.isHetDevice(new FakeAdvertisement("HET-MF1", null)));
        // Data made of the three header bytes alone gives an empty id.
        assertEquals("", new MoFangDevice(new FakeAdvertisement("HET-MF1", new byte[]{0x00, (byte) 0xF3, 0x01})).getDeviceId());
    }

    @Test
    public void koinStartsTheAppModuleWithOneRepository() throws Exception {
        KoinTool.init();
        try {
            BleRepository one = KoinJavaComponent.get(BleRepository.class);
            assertSame(one, KoinJavaComponent.get(BleRepository.class));
        } finally {
            // Koin's global context can be started only once, so it is stopped even when the
            // assertion fails.
            GlobalContext.INSTANCE.stopKoin();
        }
    }

    /**
     * The stub returns the same data for every company code, has a fixed identifier, and returns a
     * null ManufacturerData when there is no data.
     */
    private static final class FakeAdvertisement implements Advertisement {
        private final String name;
        private final byte[] data;

        FakeAdvertisement(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        @Override public String getName() { return name; }
        @Override public String getPeripheralName() { return name; }
        @Override public String getIdentifier() { return "AA:BB:CC:DD:EE:FF"; }
        @Override public Boolean isConnectable() { return true; }
        @Override public int getRssi() { return -50; }
        @Override public Integer getTxPower() { return null; }
        @Override public List<UUID> getUuids() { return Collections.emptyList(); }
        @Override public byte[] serviceData(UUID uuid) { return null; }
        @Override public byte[] manufacturerData(int companyIdentifierCode) { return data; }
        @Override public ManufacturerData getManufacturerData() { return data == null ? null : new ManufacturerData(0x0001, data); }
    }
}
