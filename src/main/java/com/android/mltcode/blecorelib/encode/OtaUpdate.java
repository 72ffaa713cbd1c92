/*
 * Drives an OTA transfer as a chain of commands to one characteristic, each sent with
 * commandCallback, so every reply starts the next step chosen by the command's tag string. Data
 * packets (tag 1) come from packetParser; each reply sends the next packet and reports progress.
 * When no packet is left, a read (tag 10) is issued; its reply sends the size packet (tag 3),
 * whose reply sends the reset (tag 8), whose reply reports FINISH. A text error or a check-reply
 * on tag 8 also reports FINISH, while on any other tag it reports ERROR, and both paths clear the
 * parser.
 */
package com.android.mltcode.blecorelib.encode;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.OtaMode;
import com.android.mltcode.blecorelib.utils.Arrays;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.UUID;

public class OtaUpdate {
    private Device device;
    private OtaPacketParser packetParser;
    private OtaCommandCallback commandCallback;

    private UUID serviceUuid;
    private UUID characteristicUuid;

    /**
     * Taken from the parser after each packet is queued; onProgress divides it by the parser's
     * total.
     */
    private int sentCount;

    private void sendOtaResetCommand() {
        Command command = Command.newInstance();
        command.serviceUuid = serviceUuid;
        command.characteristicUuid = characteristicUuid;
        command.type = Command.CommandType.WRITE_NO_RESPONSE;
        command.tag = "8";
        // The reset body is the two bytes 0x02, 0xFF, written without a response.
        command.data = new byte[]{0x02, (byte) 0xFF};
        device.sendCommandWithReply(commandCallback, command);
    }

    private void sendNextPacket(int restoreCount) {
        // With no parser set, nothing is sent and the reply chain stops.
        if (packetParser == null) {
            return;
        }
        if (packetParser.hasNextPacket()) {
            DebugLogger.info("OtaUpdate", "sendNextOtaPacketCommand");
            Command command = Command.newInstance();
            command.serviceUuid = serviceUuid;
            command.characteristicUuid = characteristicUuid;
            command.type = Command.CommandType.WRITE_NO_RESPONSE;
            command.data = packetParser.getNextPacket();
            command.tag = "1";
            // restoreCount becomes the command's delay; every call in this class passes 0.
            command.delay = restoreCount;
            device.sendCommandWithReply(commandCallback, command);
            sentCount = packetParser.getNextPacketIndex();
        } else {
            sendReadStatusCommand();
        }
    }

    private void onError(CmdHandler cmdHandler) {
        cmdHandler.getOtaListener().onOtaProgress(OtaMode.ERROR, 100);
    }

    private void sendReadStatusCommand() {
        Command command = Command.newInstance();
        command.serviceUuid = serviceUuid;
        command.characteristicUuid = characteristicUuid;
        command.type = Command.CommandType.READ;
        command.tag = "10";
        device.sendCommandWithReply(commandCallback, command);
    }

    private void onFinish(CmdHandler cmdHandler) {
        cmdHandler.getOtaListener().onOtaProgress(OtaMode.FINISH, 100);
    }

    private void sendOtaLastCommand() {
        DebugLogger.info("OtaUpdate", "sendOTALastCommand");
        Command command = Command.newInstance();
        command.serviceUuid = serviceUuid;
        command.characteristicUuid = characteristicUuid;
        command.type = Command.CommandType.WRITE_NO_RESPONSE;
        command.tag = "3";
        command.delay = 0;
        // Layout: 0x02, 0xFF, then the low 16 bits of size in little-endian order, then the
        // complement of each byte; for a size of 0x0123 the bytes are 02 FF 23 01 DC FE.
        byte[] sizeBytes = new byte[6];
        sizeBytes[0] = 0x02;
        sizeBytes[1] = (byte) 0xFF;
        int size = packetParser.getIndex();
        sizeBytes[2] = (byte) (size & 0xFF);
        sizeBytes[3] = (byte) (size >> 8 & 0xFF);
        sizeBytes[4] = (byte) ((0xFF - size) & 0xFF);
        sizeBytes[5] = (byte) (0xFF - (size >> 8 & 0xFF));
        command.data = sizeBytes;
        device.sendCommandWithReply(commandCallback, command);
    }

    private void onProgress(CmdHandler cmdHandler) {
        // The float cast avoids integer division, so 30 of 120 gives 25.0; a total of 0 yields
        // infinity or NaN instead of throwing.
        float progress = (float) sentCount / packetParser.getTotal() * 100.0F;
        cmdHandler.getOtaListener().onOtaProgress(OtaMode.PROGRESS, progress);
    }

    private void resetPacketParser() {
        packetParser.clear();
    }

    private final class OtaCommandCallback implements OnReplyCallback {
        /**
         * Reference to the enclosing instance, so each reply step acts on the same transfer.
         */
        OtaUpdate otaUpdate = OtaUpdate.this;

        @Override
        public void onReply(CmdHandler cmdHandler, Command command, Object data) {
            // Tag 4 replies are only logged; tags 7 and 2 send the next packet like tag 1 but
            // without reporting progress.
            if (command.tag.equals("4")) {
                DebugLogger.debug("OtaUpdate", "read =========> " + Arrays.toHexStringWithSeparator((byte[]) data, "-"));
            } else if (command.tag.equals("7")) {
                otaUpdate.sendNextPacket(0);
            } else if (command.tag.equals("8")) {
                otaUpdate.resetPacketParser();
                otaUpdate.onFinish(cmdHandler);
            } else if (command.tag.equals("2")) {
                otaUpdate.sendNextPacket(0);
            } else if (command.tag.equals("1")) {
                // The next packet is queued before progress is reported, so the percentage uses
                // the updated sentCount.
                otaUpdate.sendNextPacket(0);
                otaUpdate.onProgress(cmdHandler);
            } else if (command.tag.equals("3")) {
                otaUpdate.sendOtaResetCommand();
            } else if (command.tag.equals("10")) {
                otaUpdate.sendOtaLastCommand();
            }
        }

        @Override
        public void onReplyText(CmdHandler cmdHandler, Command command, String value) {
            DebugLogger.debug("OtaUpdate", "error packet : " + command.tag + " errorMsg : " + value);
            // A failure reported for the reset command still ends in FINISH; any other tag ends in
            // ERROR.
            if (command.tag.equals("8")) {
                otaUpdate.resetPacketParser();
                otaUpdate.onFinish(cmdHandler);
            } else {
                otaUpdate.resetPacketParser();
                otaUpdate.onError(cmdHandler);
            }
        }

        @Override
        public boolean onCheckReply(CmdHandler cmdHandler, Command command) {
            DebugLogger.debug("OtaUpdate", "timeout : " + Arrays.toHexStringWithSeparator(command.data, ":"));
            if (command.tag.equals("8")) {
                otaUpdate.resetPacketParser();
                otaUpdate.onFinish(cmdHandler);
            } else {
                otaUpdate.resetPacketParser();
                otaUpdate.onError(cmdHandler);
            }
            // Returns false after ending the transfer the same way onReplyText does.
            return false;
        }
    }
}
