/*
 * Turns phone, SMS and social notification text into 20-byte BLE frames. Each builder picks its
 * text (contact name or phone number, optionally with a title or content) and encodes it as UTF-8,
 * using truncateToUtf8Bytes to cut it on a character boundary where a byte limit applies. It then
 * slices the result into 14-byte chunks copied at offset 6. The header is byte 0 = 0xC2, byte 1 =
 * kind, byte 2 = chunk length, byte 3 = total frames, byte 4 = 1-based index and byte 5 = a flag
 * (1 name, 0 number, 2 content). The frame count is the needed count, limited by the setting's
 * getAllPackage when that limit is positive.
 */
package com.evmero.protocol.util;

import android.text.TextUtils;

import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for building BLE packet payloads for social, SMS and phone notifications.
 * Each public method constructs a list of byte[] packets that conform to the
 * watch's binary protocol (20 bytes per packet, max 14 bytes of data).
 */
public class VpContentUtil {

    /**
     * Data bytes per frame: the header fills bytes 0 to 5, so the payload starts at offset 6 and 6
     * + 14 fills the 20-byte frame exactly.
     */
    private static final int MAX_CONTENT_BYTES_PER_PACKET = 14;
    /**
     * Default title cap in bytes; at most 12 bytes means a truncated title always fits inside one
     * frame's 14-byte payload.
     */
    private static final int MAX_TITLE_BYTES = 12;
    private static final byte PACKET_HEADER = (byte) 0xC2;

    /**
     * Byte pattern for the UTF-8 replacement character (U+FFFD).
     * Used to detect and remove trailing replacement chars after byte-level truncation.
     */
    private static final byte[] REPLACEMENT_CHAR_BYTES = {
            (byte) 0xEF, (byte) 0xBF, (byte) 0xBD
    };

    /**
     * True only for a non-null, non-empty string; the builders use it to prefer the contact name
     * over the phone number.
     */
    public static boolean hasText(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Build packets for a single-fragment phone notification (isMoreFramgent=0).
     * Uses the nick name if available, otherwise falls back to the phone number.
     */
    public static List<byte[]> buildSinglePhonePacket(ContentPhoneSetting contentPhoneSetting) throws Exception {
        List<byte[]> listCmd = new ArrayList<>();
        String cmd;
        int byteLenght;

        // A non-empty contact name wins; otherwise the phone number is sent, and byte 5 below
        // records which of the two was used.
        if (hasText(contentPhoneSetting.getContactName())) {
            cmd = contentPhoneSetting.getContactName();
        } else {
            cmd = contentPhoneSetting.getPhoneNumber();
        }

        // Capped at 12 bytes on a character boundary, so the copy at offset 6 never runs past the
        // end of the 20-byte frame.
        byte[] cmdbyte = truncateToUtf8Bytes(cmd, MAX_TITLE_BYTES);
        byteLenght = cmdbyte.length;

        byte[] sendByte = new byte[20];
        sendByte[0] = PACKET_HEADER;
        sendByte[1] = (byte) 0x00;
        sendByte[2] = VpBleByteUtil.lowByte((short) byteLenght);
        // Bytes 3 and 4 mark this frame as number 1 of 1, since the capped name always fits in one
        // frame.
        sendByte[3] = (byte) 0x01;
        sendByte[4] = (byte) 0x01;
        if (hasText(contentPhoneSetting.getContactName())) {
            sendByte[5] = (byte) 0x01;
        } else {
            sendByte[5] = 0x00;
        }
        VPLogger.info("最终发送内容[byte]：" + VpBleByteUtil.toHexString(cmdbyte));
        VPLogger.info("最终发送内容[byte],byteLenght：" + byteLenght);
        // Bytes after the copied payload stay zero, as new Java arrays are zero-filled.
        System.arraycopy(cmdbyte, 0, sendByte, 6, byteLenght);

        listCmd.add(sendByte);
        return listCmd;
    }

    /**
     * Build all packets for a phone notification.
     * The total count in the header is the smaller of the configured maximum and the needed packet count.
     */
    public static List<byte[]> buildPhonePackets(ContentPhoneSetting contentPhoneSetting) throws UnsupportedEncodingException {
        String cmd;
        byte isUsingNameFlag;

        if (hasText(contentPhoneSetting.getContactName())) {
            cmd = contentPhoneSetting.getContactName();
            isUsingNameFlag = 0x01;
        } else {
            cmd = contentPhoneSetting.getPhoneNumber();
            isUsingNameFlag = 0x00;
        }
        // Configured upper limit on the number of frames; it is compared with the computed need
        // below.
        int allPackage = contentPhoneSetting.getAllPackage();

        byte[] cmdByteArray = cmd.getBytes("UTF-8");
        int byteLenght = cmdByteArray.length;
        // Ceiling division: 30 bytes give 30 / 14 = 2 plus 1 for the 2-byte remainder, so 3
        // frames, while 28 bytes give exactly 2.
        int neededPackage = byteLenght / MAX_CONTENT_BYTES_PER_PACKET;
        if (byteLenght % MAX_CONTENT_BYTES_PER_PACKET != 0) {
            neededPackage += 1;
        }
        // When the text fits, the header total shrinks to the real count; when it does not and the
        // limit is positive, only that many frames are built and the text stops after limit * 14
        // bytes. A limit of 0 or less leaves the count as computed and writes that limit into byte
        // 3. Empty text needs 0 frames and yields an empty list.
        if (neededPackage <= allPackage) {
            allPackage = neededPackage;
        } else if (allPackage > 0) {
            neededPackage = allPackage;
        }

        VPLogger.info("cmdlist->" + cmd + ",byteLenght=" + byteLenght + ",allPackage=" + neededPackage + ",content=" + VpBleByteUtil.toHexString(cmdByteArray));

        List<byte[]> listCmd = new ArrayList<>(neededPackage);
        byte[] sendByte;
        // Frame indexes start at 1 and go into byte 4, while byte 3 repeats the same total in
        // every frame.
        for (int i = 1; i <= neededPackage; i++) {
            sendByte = new byte[20];
            sendByte[0] = PACKET_HEADER;
            sendByte[1] = 0x00;
            sendByte[3] = VpBleByteUtil.lowByte((short) allPackage);
            sendByte[4] = VpBleByteUtil.lowByte((short) i);
            sendByte[5] = isUsingNameFlag;

            if (i == neededPackage) {
                // The last frame carries what remains, clamped to 14: for 30 bytes frame 3 gets 30
                // - 28 = 2 bytes, and when the limit cut the text short the remainder exceeds 14
                // and the frame is full.
                short lastPackageLenght = (short) Math.min(byteLenght - (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, MAX_CONTENT_BYTES_PER_PACKET);
                sendByte[2] = VpBleByteUtil.lowByte(lastPackageLenght);
                System.arraycopy(cmdByteArray, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, VpBleByteUtil.lowByte(lastPackageLenght));
            } else {
                sendByte[2] = VpBleByteUtil.lowByte((short) MAX_CONTENT_BYTES_PER_PACKET);
                System.arraycopy(cmdByteArray, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, MAX_CONTENT_BYTES_PER_PACKET);
            }

            listCmd.add(sendByte);
        }

        return listCmd;
    }

    /**
     * Build packets for a social media notification.
     * Combines the title (truncated by byte length) and content into a single payload.
     */
    public static List<byte[]> buildSocialPackets(ContentSocailSetting contentSocialSetting) throws Exception {
        int allPackage = contentSocialSetting.getAllPackage();
        int nickNameTitleNumber = contentSocialSetting.getTitleNumber();
        byte soicalType = contentSocialSetting.getContentType().getValue();
        String nickName = contentSocialSetting.getTitle();
        String socialContent = contentSocialSetting.getContent();

        // a title number of 0 uses the default title length
        String title;
        if (nickNameTitleNumber == 0) {
            title = truncateToString(nickName, MAX_TITLE_BYTES);
        } else {
            // Otherwise the nickname may span titleNumber full frames, for example 2 gives 28
            // bytes, still cut on a character boundary.
            title = truncateToString(nickName, nickNameTitleNumber * MAX_CONTENT_BYTES_PER_PACKET);
        }

        // Title and content are joined with a colon and split as one stream, so content can start
        // in the same frame the title ends in; "Alice" and "hi" give the 8-byte "Alice:hi", a
        // single frame.
        title = title + ":" + socialContent.toString();

        byte[] cmdByteArray = title.getBytes("UTF-8");
        int byteLenght = cmdByteArray.length;
        int neededPackage = byteLenght / MAX_CONTENT_BYTES_PER_PACKET;
        if (byteLenght % MAX_CONTENT_BYTES_PER_PACKET != 0) {
            neededPackage += 1;
        }
        // Same capping rule as in buildPhonePackets: the header total becomes the smaller of the
        // need and a positive limit.
        if (neededPackage <= allPackage) {
            allPackage = neededPackage;
        } else if (allPackage > 0) {
            neededPackage = allPackage;
        }

        List<byte[]> listCmd = new ArrayList<>(neededPackage);
        byte[] sendByte;
        for (int i = 1; i <= neededPackage; i++) {
            sendByte = new byte[20];
            sendByte[0] = PACKET_HEADER;
            // Byte 1 holds the social type value taken from the setting, where the phone builders
            // write 0x00 and the SMS builders write 0x01.
            sendByte[1] = soicalType;
            sendByte[3] = VpBleByteUtil.lowByte((short) allPackage);
            sendByte[4] = VpBleByteUtil.lowByte((short) i);
            // Every social frame uses flag 2, because name and content share one stream with no
            // separate title frames.
            sendByte[5] = 0x02;

            if (i == neededPackage) {
                short lastPackageLenght = (short) Math.min(byteLenght - (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, MAX_CONTENT_BYTES_PER_PACKET);
                sendByte[2] = VpBleByteUtil.lowByte(lastPackageLenght);
                System.arraycopy(cmdByteArray, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, VpBleByteUtil.lowByte(lastPackageLenght));
            } else {
                sendByte[2] = VpBleByteUtil.lowByte((short) MAX_CONTENT_BYTES_PER_PACKET);
                System.arraycopy(cmdByteArray, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, MAX_CONTENT_BYTES_PER_PACKET);
            }

            listCmd.add(sendByte);
        }

        return listCmd;
    }

    /**
     * Build packets for an SMS notification.
     * The first packet carries the title, the following packets carry the content.
     */
    public static List<byte[]> buildSmsPackets(ContentSmsSetting map) throws Exception {
        String cmd;

        if (hasText(map.getContactName())) {
            cmd = map.getContactName();
        } else {
            cmd = map.getPhoneNumber();
        }
        byte[] cmdbyte;
        // A null or empty title becomes a single space, so the title frame always carries one
        // byte.
        if (TextUtils.isEmpty(cmd)) {
            cmd = " ";
        }
        String cmdsms = map.getContent();
        int allPackage = map.getAllPackage();
        // Cut to 12 bytes so the whole title fits in frame 1.
        cmdbyte = truncateToUtf8Bytes(cmd, MAX_TITLE_BYTES);
        int byteTitleLenght = cmdbyte.length;
        byte[] cmdSmsByte = cmdsms.getBytes("UTF-8");
        int byteContentLenght = cmdSmsByte.length;
        // The + 1 reserves frame 1 for the title, and the remainder check rounds the content up.
        // 20 content bytes give 1 + 1 + 1 = 3 frames (title, 14, 6), 28 give 3 (title, 14, 14),
        // and empty content gives only the title frame.
        int neededPackageContent = byteContentLenght / MAX_CONTENT_BYTES_PER_PACKET + 1;
        if (byteContentLenght % MAX_CONTENT_BYTES_PER_PACKET != 0) {
            neededPackageContent += 1;
        }
        // A positive limit caps the total, and content beyond (limit - 1) * 14 bytes is left out.
        if (neededPackageContent <= allPackage) {
            allPackage = neededPackageContent;
        } else if (allPackage > 0) {
            neededPackageContent = allPackage;
        }

        VPLogger.info("cmdlist->byteTitleLenght=" + byteTitleLenght + ",byteContentLenght=" + byteContentLenght + ",allPackage=" + neededPackageContent);
        VPLogger.info("cmdlist->byteTitle=" + cmd + ",byteTitleArray=" + VpBleByteUtil.toHexString(cmdbyte));
        VPLogger.info("cmdlist->byteContent=" + cmdsms + ",byteContentArray=" + VpBleByteUtil.toHexString(cmdSmsByte));

        List<byte[]> listCmd = new ArrayList<>(neededPackageContent);
        byte[] sendByte;
        for (int i = 1; i <= neededPackageContent; i++) {
            sendByte = new byte[20];
            sendByte[0] = PACKET_HEADER;
            sendByte[1] = 0x01;
            sendByte[3] = VpBleByteUtil.lowByte((short) allPackage);
            sendByte[4] = VpBleByteUtil.lowByte((short) i);
            sendByte[5] = 0x02;

            // Frame 1 is the title, flagged 1 for a contact name or 0 for a number; later frames
            // keep the flag 2 set above.
            if (i == 1) {
                if (hasText(map.getContactName())) {
                    sendByte[5] = 0x01;
                } else {
                    sendByte[5] = 0x00;
                }
                sendByte[2] = VpBleByteUtil.lowByte((short) byteTitleLenght);
                System.arraycopy(cmdbyte, 0, sendByte, 6, byteTitleLenght);
            } else if (i == neededPackageContent) {
                // Content frames are shifted by 2 because frame 1 holds the title, so frame i
                // copies from (i - 2) * 14; with 20 content bytes frame 3 starts at 14 and carries
                // 6.
                short lastPackageLenght = (short) Math.min(byteContentLenght - (i - 2) * MAX_CONTENT_BYTES_PER_PACKET, MAX_CONTENT_BYTES_PER_PACKET);
                sendByte[2] = VpBleByteUtil.lowByte(lastPackageLenght);
                System.arraycopy(cmdSmsByte, (i - 2) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, VpBleByteUtil.lowByte(lastPackageLenght));
            } else {
                // Middle content frames are always full 14-byte chunks.
                System.arraycopy(cmdSmsByte, (i - 2) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, MAX_CONTENT_BYTES_PER_PACKET);
                sendByte[2] = VpBleByteUtil.lowByte((short) MAX_CONTENT_BYTES_PER_PACKET);
            }

            listCmd.add(sendByte);
        }

        return listCmd;
    }

    /**
     * Build all packets for an SMS notification where the title is sent
     * in the first packets and the content in the following ones.
     * The title is cut to the configured number of title packets.
     */
    public static List<byte[]> buildSmsPacketsWithTitle(ContentSmsSetting map) throws Exception {
        VPLogger.info("contentSmsSetting=" + map.toString());

        int titlePackage = map.getTitleNumber();
        int allPackage = map.getAllPackage();
        boolean isUsingName;
        String cmd;

        if (hasText(map.getContactName())) {
            cmd = map.getContactName();
            isUsingName = true;
        } else {
            cmd = map.getPhoneNumber();
            isUsingName = false;
        }
        if (TextUtils.isEmpty(cmd)) {
            cmd = " ";
        }
        String cmdsms = map.getContent();

        VPLogger.info("***************************************");
        VPLogger.info("nickNameTitleNumber=" + titlePackage);
        VPLogger.info("MAX_SEND_PACKAGE=" + allPackage);
        VPLogger.info("isHaveContactName=" + isUsingName);
        VPLogger.info("title=" + cmd);
        VPLogger.info("content=" + cmdsms);
        VPLogger.info("***************************************");

        // The title may span titleNumber frames and is cut on a character boundary; "Bob" with
        // titleNumber 1 stays 3 bytes in one frame.
        byte[] cmdbyte = truncateToUtf8Bytes(cmd, titlePackage * MAX_CONTENT_BYTES_PER_PACKET);
        int byteTitleLenght = cmdbyte.length;

        int neededPackageTitle = byteTitleLenght / MAX_CONTENT_BYTES_PER_PACKET;
        if (byteTitleLenght % MAX_CONTENT_BYTES_PER_PACKET != 0) {
            neededPackageTitle += 1;
        }
        // Keeps the title frame count within the configured number of title frames.
        if (neededPackageTitle > titlePackage) {
            neededPackageTitle = titlePackage;
        }
        VPLogger.info("titlePackage=" + neededPackageTitle);
        VPLogger.info("ti=" + new String(cmdbyte, "UTF-8"));

        byte[] cmdSmsByte = cmdsms.getBytes("UTF-8");
        int byteContentLenght = cmdSmsByte.length;
        int neededPackageContent = byteContentLenght / MAX_CONTENT_BYTES_PER_PACKET;
        if (byteContentLenght % MAX_CONTENT_BYTES_PER_PACKET != 0) {
            neededPackageContent += 1;
        }
        VPLogger.info("contentPackage=" + neededPackageContent);
        // Total frames are title plus content, capped by the limit but never fewer than the title
        // frames. With 1 title frame and 30 content bytes (3 frames), a limit of 10 gives 4, a
        // limit of 3 gives 3, and a limit of 0 gives 1, so no content frame is built.
        int needSendAllPackage = neededPackageContent + neededPackageTitle;
        if (needSendAllPackage > allPackage) {
            needSendAllPackage = allPackage;
        }
        if (neededPackageTitle > needSendAllPackage) {
            needSendAllPackage = neededPackageTitle;
        }

        VPLogger.info("readsendAllPackage=" + needSendAllPackage);

        List<byte[]> listCmd = new ArrayList<>(neededPackageContent + neededPackageTitle);
        byte[] sendByte;

        // build title packets
        VPLogger.info("titleByte->" + VpBleByteUtil.toHexString(cmdbyte));
        // Title frames take indexes 1 to neededPackageTitle, and each carries the same
        // name-or-number flag in byte 5.
        for (int i = 1; i <= neededPackageTitle; i++) {
            sendByte = new byte[20];
            sendByte[0] = PACKET_HEADER;
            sendByte[1] = 0x01;
            sendByte[3] = VpBleByteUtil.lowByte((short) needSendAllPackage);
            sendByte[4] = VpBleByteUtil.lowByte((short) i);
            if (isUsingName) {
                sendByte[5] = 0x01;
            } else {
                sendByte[5] = 0x00;
            }

            // The last title frame carries the remaining title bytes, clamped to 14.
            if (i == neededPackageTitle) {
                int lastRemain = byteTitleLenght - (i - 1) * MAX_CONTENT_BYTES_PER_PACKET;
                short lastPackageLenght = (short) ((lastRemain > MAX_CONTENT_BYTES_PER_PACKET) ? MAX_CONTENT_BYTES_PER_PACKET : lastRemain);
                sendByte[2] = VpBleByteUtil.lowByte(lastPackageLenght);
                System.arraycopy(cmdbyte, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, VpBleByteUtil.lowByte(lastPackageLenght));
            } else {
                sendByte[2] = VpBleByteUtil.lowByte((short) MAX_CONTENT_BYTES_PER_PACKET);
                System.arraycopy(cmdbyte, (i - 1) * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, MAX_CONTENT_BYTES_PER_PACKET);
            }

            listCmd.add(sendByte);
        }
        for (int i = 0; i < listCmd.size(); i++) {
            VPLogger.info("cmdlistn->" + i + "," + VpBleByteUtil.toHexString(listCmd.get(i)));
        }
        VPLogger.info("----------");
        VPLogger.info("contentByte->" + VpBleByteUtil.toHexString(cmdSmsByte));
        // build content packets
        for (int j = neededPackageTitle + 1; j <= needSendAllPackage; j++) {
            // Content frame j copies the chunk at (j - neededPackageTitle - 1) * 14, so the first
            // content frame starts at byte 0 of the content.
            int startIndex = j - neededPackageTitle - 1;
            VPLogger.info("position->" + startIndex);
            sendByte = new byte[20];
            sendByte[0] = PACKET_HEADER;
            sendByte[1] = 0x01;
            sendByte[3] = VpBleByteUtil.lowByte((short) needSendAllPackage);
            sendByte[4] = VpBleByteUtil.lowByte((short) j);
            sendByte[5] = 0x02;

            if (j == needSendAllPackage) {
                VPLogger.info("contentByteLength->" + byteContentLenght);
                VPLogger.info("titlePackage->" + neededPackageTitle);
                // The last frame's length is counted from the start of its own chunk. For 30
                // content bytes and 4 total frames it is 30 - 2 * 14 = 2. When the limit cut the
                // content, say to 3 total frames, it is 30 - 14 = 16, clamped to a full 14.
                int lastRemain = byteContentLenght - (needSendAllPackage - neededPackageTitle - 1) * MAX_CONTENT_BYTES_PER_PACKET;
                short lastPackageLenght = (short) ((lastRemain > MAX_CONTENT_BYTES_PER_PACKET) ? MAX_CONTENT_BYTES_PER_PACKET : lastRemain);
                sendByte[2] = VpBleByteUtil.lowByte(lastPackageLenght);
                VPLogger.info("lastPackageLenght->" + lastPackageLenght);
                System.arraycopy(cmdSmsByte, startIndex * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, VpBleByteUtil.lowByte(lastPackageLenght));
            } else {
                sendByte[2] = VpBleByteUtil.lowByte((short) MAX_CONTENT_BYTES_PER_PACKET);
                System.arraycopy(cmdSmsByte, startIndex * MAX_CONTENT_BYTES_PER_PACKET, sendByte, 6, MAX_CONTENT_BYTES_PER_PACKET);
            }

            listCmd.add(sendByte);
        }
        for (int i = 0; i < listCmd.size(); i++) {
            VPLogger.info("cmdlistn->" + i + "," + VpBleByteUtil.toHexString(listCmd.get(i)));
        }
        return listCmd;
    }

    /**
     * Convert a string to a UTF-8 string truncated to the given byte length.
     */
    public static String truncateToString(String src, int byteLength) {
        // Falls back to an empty string if decoding throws.
        String nickByName = "";
        try {
            byte[] resultByte = truncateToUtf8Bytes(src, byteLength);
            nickByName = new String(resultByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nickByName;
    }

    /**
     * Truncate a string to the given maximum UTF-8 byte length.
     */
    public static byte[] truncateToUtf8Bytes(String cmd, int byteLenght) {
        // cmd must be non-null, since toString is called on it.
        String nickName = cmd.toString();
        try {
            byte[] nickNameb = nickName.getBytes("UTF-8");
            VPLogger.info("cmdlist->,nickName=" + nickName + ",nickName  before  cut byte=" + VpBleByteUtil.toHexString(nickNameb));

            // Text that already fits is returned as its full UTF-8 encoding, unchanged.
            if (nickNameb.length > byteLenght) {
                byte[] newByte = new byte[byteLenght];
                // A raw cut at byteLenght bytes can split a multi-byte character at the end.
                System.arraycopy(nickNameb, 0, newByte, 0, byteLenght);
                // Decoding the cut bytes turns a split trailing sequence into the replacement
                // character. For example, "你好" is 6 bytes, and a 4-byte limit keeps E4 BD A0 E5,
                // which decodes to "你" plus U+FFFD.
                String nickNamec = new String(newByte, "UTF-8");
                // Re-encoding turns that trailing replacement character into EF BF BD, so the
                // example becomes E4 BD A0 EF BF BD, six bytes.
                byte[] bnickName = nickNamec.getBytes();
                // A trailing EF BF BD is dropped, leaving only whole characters: the example
                // shrinks to E4 BD A0, "你" in 3 bytes, within the 4-byte limit.
                if (bnickName[bnickName.length - 3] == REPLACEMENT_CHAR_BYTES[0]
                        && bnickName[bnickName.length - 2] == REPLACEMENT_CHAR_BYTES[1]
                        && bnickName[bnickName.length - 1] == REPLACEMENT_CHAR_BYTES[2]) {
                    byte[] nickNamed = new byte[bnickName.length - 3];
                    String uncutNickName = new String(bnickName, "UTF-8");
                    VPLogger.info("cmdlist,3->nickNameb=" + uncutNickName.toString() + ",bnickName  after cut byte=" + VpBleByteUtil.toHexString(bnickName));
                    System.arraycopy(bnickName, 0, nickNamed, 0, nickNamed.length);
                    String nickName2 = new String(nickNamed, "UTF-8");
                    nickNameb = nickNamed;
                    VPLogger.info("cmdlist,3->nickName=" + nickName2.toString() + ",nickName  after cut byte=" + VpBleByteUtil.toHexString(nickNameb));
                } else if (bnickName[bnickName.length - 2] == REPLACEMENT_CHAR_BYTES[0]
                        && bnickName[bnickName.length - 1] == REPLACEMENT_CHAR_BYTES[1]) {
                    // Two trailing bytes EF BF are also treated as a cut replacement character and
                    // removed.
                    byte[] nickNamed = new byte[bnickName.length - 2];
                    System.arraycopy(bnickName, 0, nickNamed, 0, nickNamed.length);
                    VPLogger.info("cmdlist,2->nickName=" + nickNamec + ",nickName  after cut byte=" + VpBleByteUtil.toHexString(nickNamed));
                    nickNameb = nickNamed;
                } else {
                    // With no replacement character at the end, the re-encoded bytes are used as
                    // they are.
                    nickNameb = bnickName;
                }
            }
            return nickNameb;
        } catch (UnsupportedEncodingException e) {
            VPLogger.info("cmdlist->UnsupportedEncodingException");
            e.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so this empty result is not
            // expected in practice.
            return new byte[0];
        }
    }
}
