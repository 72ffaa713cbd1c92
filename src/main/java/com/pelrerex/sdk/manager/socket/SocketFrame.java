/*
 * Builds and parses the byte frames that this socket layer sends and receives. splitFrames cuts a
 * payload into pieces at positions found by a four-byte sliding window. buildFrame turns each
 * piece into a SocketFrame, and all pieces of one payload share a single message sequence number.
 * toBytes writes the header, the optional flag and device-type shorts, the payload, a CRC32 of
 * everything before it and the END_MARKER text; fromBytes reads the same layout back, choosing the
 * longer header when the short after the sequence number equals MARKER. The sequence counter and
 * headerByte are static, so every frame in the process shares them.
 */
package com.pelrerex.sdk.manager.socket;

import android.text.TextUtils;

import com.pelrerex.sdk.manager.Queue;
import com.pelrerex.sdk.util.ByteUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class SocketFrame {
    public static final short MSG_1025 = 1025;
    public static final short MSG_1184 = 0x4a0;
    public static final short MSG_929 = 929;
    public static final short MSG_805 = 805;
    public static final short MSG_1025_2 = 1025;
    public static final short MSG_1027 = 1027;
    public static final short MSG_817 = 817;
    public static final short MSG_928 = 928;
    public static final short MSG_930 = 930;
    public static final short MSG_58 = 58;
    public static final short MSG_0 = 0;
    public static final short MSG_1 = 1;
    public static final short MSG_7 = 7;
    public static final short MSG_8 = 8;
    public static final short MSG_9 = 9;
    public static final short MSG_10 = 10;
    public static final short MSG_48 = 48;
    public static final short MSG_49 = 49;
    public static final short MSG_50 = 50;
    public static final short MSG_51 = 51;
    public static final short MSG_2 = 0x02;
    public static final short MSG_3 = 0x03;
    public static final short MSG_52 = 52;
    public static final short MSG_67 = 67;
    public static final short MSG_81 = 81;
    public static final short MSG_82 = 82;
    public static final short MSG_83 = 83;
    public static final short MSG_84 = 84;
    public static final short MSG_55 = 55;
    public static final short MSG_15 = 15;
    public static final short MSG_16 = 16;
    public static final short MSG_32 = 32;
    public static final short MSG_66 = 66;
    public static final short MSG_56 = 56;
    public static final short MSG_57 = 57;
    public static final short MSG_68 = 68;
    public static final short MSG_3_2 = 0x03;
    public static final short MSG_4 = 4;
    public static final short MSG_34 = 34;
    public static final short MSG_69 = 69;
    public static final short MSG_80 = 80;
    public static final short MSG_33 = 33;
    /**
     * 包头的标识
     */
    public static final short MARKER = (short) 0xc350;

    public static int state;

    /**
     * Shared by all frames: toBytes writes the current value as the second byte, not the frame's
     * from field, so a later setHeaderByte call also changes frames that were built before it.
     */
    public static byte headerByte = 1;
    /**
     * Shifts the argument left three bits and sets the lowest bit; for b = 2 the result is 0x11
     * (17). The cast keeps only the low eight bits, so b = 32 gives 256 | 1, which becomes 1.
     */
    public static void setHeaderByte(byte b){
        headerByte = (byte)((b<<3) | 1);
    }

    private static short sequence;

    /**
     * Pre-increments, so the first call returns 1. After 32767 the short wraps to -32768, which is
     * reset to 0, so results stay within 0..32767.
     */
    public static short nextSequence(){
        sequence++;
        if(sequence<0){
           sequence=0;
        }
        return sequence;
    }
    public static final byte PACKET_TYPE_0 = 0x00;
    public static final byte PACKET_TYPE_1 = 0x01;
    public static final byte PACKET_TYPE_2 = 0x02;
    public static final byte PACKET_TYPE_3 = 0x03;

    public static final short MSG_0_2 = 0;
    public static final short MSG_256 = 256;
    public static final short MSG_0_3 = 0;
    /**
     * Appended after the CRC by toBytes; its four ASCII characters make the 4 trailing bytes
     * counted in getLength and left out of the payload by fromBytes.
     */
    public static final String END_MARKER = "$_@-";

    public static final short MSG_1028 = 1028;
    public static final short MSG_1280 = 1280;
    public static final short MSG_1286 = 1286;
    /**
     * 0x0100
     */
    public static final short MSG_256_2 = 0x0100;

    public static final int MAGIC = 4552855;
    public static final short MSG_806 = 0x0326;
    public static final short MSG_804 = 0x0324;
    public static final short MSG_512 = 0x200;
    public static final short MSG_517 = 0x0205;
    public static final short MSG_1026 = 1026;
    public static final short MSG_820 = 820;
    public static final short MSG_819 = 819;
    public static final short MSG_768 = 768;
    public static final short MSG_800 = 0x0320;
    public static final short MSG_815 = 0x032f;
    public static final short MSG_813 = 813;
    public static final short MSG_770 = 770;
    public static final short MSG_1044 = 1044;
    public static final short MSG_770_2 = 770;
    public static final short MSG_802 = 802;
    public static final short MSG_803 = 803;

    private byte verCode;// 版本的标识
    private byte from;// 发送包标识
    public int gallery;// 房间的标识
    private byte type;// 包的类型（类型见：PACKET_TYPE_0、PACKET_TYPE_1、PACKET_TYPE_2、PACKET_TYPE_3）
    private short fCount;// 总包数
    private short fNum;// 顺序号
    private short fXuHao;// 消息序号
    private short msgType;// 消息类型id
    private short deviceType;// 设备类型
    private short flag;//如果是MARKER则还有deviceType字段
    private short contentHead;//内容包头
    private byte[] msgContent;// 消息内容

    public int getLength() {
        // Adds 15 header bytes, the payload, 4 CRC bytes and 4 end-marker bytes, so a 10-byte
        // payload gives 33. The sum has no term for the flag and deviceType shorts that toBytes
        // adds when they are non-zero.
        int length = 1 + 1 + 4 + 1 + 2 + 2 + 2 + 2 + msgContent.length + 4 + 4;
        return length;
    }

    public short getContentHead() {
        return contentHead;
    }

    public static byte[] toBytes(SocketFrame frame){
        List<Byte> endBytes = new ArrayList<>();
        endBytes.add(frame.verCode);
        // Uses the static headerByte at the time of serialization, not the frame's own from value.
        endBytes.add(headerByte);
        addInt(frame.gallery,endBytes);
        endBytes.add(frame.type);
        addShort(frame.fCount,endBytes);
        addShort(frame.fNum,endBytes);
        addShort(frame.getFXuHao(),endBytes);
        // A zero flag or deviceType is skipped entirely. buildFrame sets both together, so output
        // has either the 15-byte header or the 19-byte one that fromBytes detects through MARKER.
        if(frame.getFlag()!=0){
            addShort(frame.getFlag(),endBytes);
        }
        if(frame.getDeviceType()!=0) {
            addShort(frame.getDeviceType(), endBytes);
        }
        addShort(frame.msgType,endBytes);
        for (int i = 0; i < frame.msgContent.length; i++) {
            endBytes.add(frame.msgContent[i]);
        }
        // The list is copied to an array because CRC32.update takes a byte array; the checksum
        // covers every byte written so far.
        CRC32 crc32 = new CRC32();
        byte[] endContent = new byte[endBytes.size()];
        for (int i=0;i<endContent.length; i++){
            endContent[i]=endBytes.get(i);
        }
        crc32.update(endContent);
        long crc32Value = crc32.getValue();
        // getValue returns the unsigned 32-bit checksum in a long; the int cast keeps those same
        // 32 bits.
        addInt((int) crc32Value,endBytes);

        byte[] endMarkerBytes = END_MARKER.getBytes();
        for (int i = 0; i < endMarkerBytes.length; i++) {
            endBytes.add(endMarkerBytes[i]);
        }
        // The array is rebuilt so that the returned bytes include the CRC and the end marker.
        endContent = new byte[endBytes.size()];
        for (int i=0;i<endContent.length; i++){
            endContent[i]=endBytes.get(i);
        }

        return endContent;
    }

    public static List<SocketFrame> splitFrames(byte[] content, byte type, short msgType, short deviceType,
                                                short gallery, String tag){
        // Draws a fresh sequence number, which every frame of this payload then carries as fXuHao.
        short sn = nextSequence();
        return splitFrames(content,type,msgType,deviceType,sn,gallery, tag);
    }

    /**
     * 将数据拆分成数据帧
     *
     * @param content
     *            原始数据
     * @param type
     *            拆包后的包类型
     * @param msgType
     *            消息类型
     * @param deviceType
     *            设备类型
     * @param gallery
     *            房间ID
     */
    public static List<SocketFrame> splitFrames(byte[] content, byte type, short msgType, short deviceType,
                                                short sn, short gallery, String tag) {
        List<SocketFrame> frames = new ArrayList<>();
        List<ByteBuffer> endInputLists = new ArrayList<>();

        // A four-byte window slides over the content. When it is full and matchHeader reports a
        // match, a split point is recorded and the window is emptied; otherwise read drops its
        // oldest byte.
        Queue queue = new Queue(4);
        List<Integer> endMarkerIndex = new ArrayList<>();
        for (int i = 0; i < content.length; i++) {
            queue.write(content[i]);
            if(queue.isFull()){
                if(queue.matchHeader()){
                    // With a match whose window ends at i = 8 (bytes 5..8), the split index is 6,
                    // one byte after the window's first byte. Because the window is cleared, the
                    // next match needs four new bytes, so indices strictly increase.
                    endMarkerIndex.add(i-2);
                    queue.clear();
                }else{
                    queue.read();
                }
            }
        }
        // Pieces run from the previous split point up to the next one: splits at 6 and 20 give
        // pieces [0,6) and [6,20), and the tail piece is added below.
        int latestIndex = 0;
        if(!endMarkerIndex.isEmpty()){
            for (int i=0;i<endMarkerIndex.size();i++){
                int index = endMarkerIndex.get(i);
                ByteBuffer buffer = ByteBuffer.allocate(index-latestIndex);
                buffer.position(0);
                buffer.put(content,latestIndex,buffer.limit());
                endInputLists.add(buffer);
                latestIndex = index;
            }
        }

        // Each split index is at most content.length - 2, so non-empty content always yields a
        // tail piece here.
        if (latestIndex<content.length){
            ByteBuffer buffer = ByteBuffer.allocateDirect(content.length-latestIndex);
            buffer.position(0);
            buffer.put(content,latestIndex,buffer.limit());
            endInputLists.add(buffer);
        }
        short fCount = 0;
        short fNum = 0;
        // Only empty content reaches this branch; it still yields one frame, with an empty
        // payload, fCount 1 and fNum 0.
        if(endInputLists.size()==0){
            ByteBuffer byteBuffer = null;
            SocketFrame frame = buildFrame(deviceType, tag, type, msgType, sn, byteBuffer, (short) 1, (short) 0);
            frames.add(frame);
        }else{
            // fCount is the number of pieces and fNum is the zero-based index of each piece.
            fCount=(short) endInputLists.size();
            for (int i = 0; i < fCount; i++) {
                fNum = (short) i;
                ByteBuffer byteBuffer = endInputLists.get(i);
                SocketFrame frame = buildFrame(deviceType, tag, type, msgType, sn, byteBuffer, fCount, fNum);
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * Every frame gets verCode 0 and from set to the current headerByte. A non-zero deviceType
     * also sets flag to MARKER, which selects the longer header on both the write and read paths.
     */
    private static SocketFrame buildFrame(short deviceType, String tag, byte type, short msgType, short sn, ByteBuffer byteBuffer, short fCount, short fNum) {
        SocketFrame socketFrame = new SocketFrame();
        if(deviceType!=0){
            socketFrame.setDeviceType(deviceType);
            socketFrame.setFlag(MARKER);
        }
        socketFrame.setFXuHao(sn);
        socketFrame.setFCount(fCount);
        socketFrame.setFNum(fNum);
        socketFrame.setFrom(headerByte);
        // The gallery field holds the tag's String hash, or 0 when the tag is null or empty.
        if(!TextUtils.isEmpty(tag)){
            socketFrame.setGallery(tag.hashCode());
        }else{
            socketFrame.setGallery(0);
        }
        byte[] msgContent = null;
        if(byteBuffer!=null){
            msgContent = new byte[byteBuffer.limit()];
            // After put, the position sits at the limit; flip moves it back to 0 so the loop can
            // read the piece from the start, since get would otherwise run out of bytes.
            byteBuffer.flip();
            for (int j=0;j<msgContent.length;j++){
                msgContent[j] = byteBuffer.get();
            }
        }else{
            msgContent = new byte[0];
        }
        socketFrame.setMsgContent(msgContent);
        socketFrame.setMsgType(msgType);
        socketFrame.setType(type);
        socketFrame.setVerCode((byte) 0);
        return socketFrame;
    }

    /**
     * Appends the bytes from ByteUtil in the order that ByteUtil returns them; toBytes relies on
     * this for every multi-byte field.
     */
    public static void addInt(int value, List<Byte> origin) {
        byte[] valueBytes = ByteUtil.intToBytes(value);
        for (int i = 0; i < valueBytes.length; i++) {
            origin.add(valueBytes[i]);
        }
    }

    public static void addShort(short value, List<Byte> origin) {
        byte[] valueBytes = ByteUtil.shortToBytes(value);
        for (int i = 0; i < valueBytes.length; i++) {
            origin.add(valueBytes[i]);
        }
    }


    /**
     * 将数据解析成数据包
     *
     * @param content
     *            原始数据流
     */
    public static SocketFrame fromBytes(byte[] content) {
        // 23 bytes is the shortest frame: a 15-byte header, an empty payload, 4 CRC bytes and 4
        // end-marker bytes.
        if (content == null || content.length < 15 + 4 + 4) {
            return null;
        }
        SocketFrame frame = new SocketFrame();
        frame.setVerCode(content[0]);
        frame.setFrom(content[1]);
        // Fixed offsets: gallery 2..5, type 6, fCount 7, fNum 9, fXuHao 11. The short at 13 is
        // either the flag or the message type.
        int gallery = ByteUtil.readInt(content, 1 + 1);
        frame.setGallery(gallery);
        frame.setType(content[1 + 1 + 4]);
        frame.setFCount(ByteUtil.readShort(content, 1 + 1 + 4 + 1));
        frame.setFNum(ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2));
        frame.setFXuHao(ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2 + 2));
        short flag = ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2 + 2+2);
        if(flag==MARKER){
            // The long header adds flag and deviceType, so it needs at least 27 bytes.
            if (content.length < 19 + 4 + 4) {
                return null;
            }
            short deviceType = ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2 + 2 + 2 + 2);
            frame.setDeviceType(deviceType);
            frame.setFlag(flag);
            short msgType = ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2 + 2 + 2 + 2 + 2);
            frame.setMsgType(msgType);
            //the section of msgContent
            byte[] msgContent = new byte[content.length-19-4-4];
            for (int i=0; i<msgContent.length; i++){
                msgContent[i] = content[1+1+4+1+2+2+2+2+2+2+i];
            }
            // contentHead stays 0 for payloads shorter than two bytes; isValidMsgType uses it to
            // check message 256.
            if (msgContent.length >= 2) {
                short contentHead = ByteUtil.readShort(msgContent, 0);
                frame.setContentHead(contentHead);
            }
            frame.setMsgContent(msgContent);
        }else{
            // Without MARKER, flag and deviceType stay 0 and the payload starts at 15; a 30-byte
            // buffer gives the 7 bytes at 15..21.
            short msgType = ByteUtil.readShort(content, 1 + 1 + 4 + 1 + 2 + 2 + 2);
            frame.setMsgType(msgType);
            //the section of msgContent
            byte[] msgContent = new byte[content.length-15-4-4];
            for (int i=0; i<msgContent.length; i++){
                msgContent[i] = content[1+1+4+1+2+2+2+2+i];
            }
            if (msgContent.length >= 2) {
                short contentHead = ByteUtil.readShort(msgContent, 0);
                frame.setContentHead(contentHead);
            }
            frame.setMsgContent(msgContent);
        }
        return frame;
    }

    /**
     * 发送一个空包
     *
     * @param helper
     *            socket工具类
     */
    public static void sendEmpty(SocketHelper helper) throws IOException {
        // The six arguments select the overload whose fifth parameter is gallery, so this
        // nextSequence value becomes gallery. That overload then draws another number for the
        // frame, so each call advances the counter twice. Empty content yields exactly one frame.
        List<SocketFrame> frames = SocketFrame.splitFrames(new byte[0], (byte) 1, (short) 0, (short) 0, SocketFrame.nextSequence(), "");
        SocketFrame frame;
        for (int i = 0; i < frames.size(); i++) {
            frame = frames.get(i);
            helper.writeBytes(SocketFrame.toBytes(frame));
        }
    }

    /**
     * 生成请求包
     *
     * @param gallery
     *            房间的标识
     */
    public static List<SocketFrame> buildRequest(short gallery) {
        // Sends the encoding of a zero short as a type 0 frame with message type 0 and no
        // deviceType, so the frame uses the short header.
        byte[] mes = ByteUtil.shortToBytes((short) 0);
        return splitFrames(mes, SocketFrame.PACKET_TYPE_0, (short) 0, (short) 0,gallery, "");
    }

    public byte getVerCode() {
        return verCode;
    }

    public void setVerCode(byte verCode) {
        this.verCode = verCode;
    }

    public byte getFrom() {
        return from;
    }

    public void setFrom(byte from) {
        this.from = from;
    }

    public int getGallery() {
        return gallery;
    }

    public void setGallery(int gallery) {
        this.gallery = gallery;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public short getFCount() {
        return fCount;
    }

    public void setFCount(short fCount) {
        this.fCount = fCount;
    }

    public short getFNum() {
        return fNum;
    }

    public void setFNum(short fNum) {
        this.fNum = fNum;
    }

    public short getFXuHao() {
        return fXuHao;
    }

    public void setFXuHao(short fXuHao) {
        this.fXuHao = fXuHao;
    }

    public short getMsgType() {
        return this.msgType;
    }

    public void setMsgType(short msgType) {
        this.msgType = msgType;
    }

    public byte[] getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(byte[] msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        StringBuffer buffer=new StringBuffer("{");
        buffer.append("verCode:").append(verCode);
        buffer.append(",from:").append(from);
        buffer.append(",gallery:").append(gallery);
        buffer.append(",type:").append(type);
        buffer.append(",fCount:").append(fCount);
        buffer.append(",fNum:").append(fNum);
        buffer.append(",fXuHao:").append(fXuHao);
        // Integer.toHexString sign-extends the short, so a negative value such as (short) 0xc350
        // prints as ffffc350.
        buffer.append(",msgType:0x").append(Integer.toHexString(msgType));
        buffer.append(",deviceType:0x").append(Integer.toHexString(deviceType));
        buffer.append(",msgContent:").append(Arrays.toString(msgContent));
        buffer.append("}");
        return buffer.toString();
    }

    public short getFlag() {
        return flag;
    }

    public void setFlag(short flag) {
        this.flag = flag;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setContentHead(short contentHead) {
        this.contentHead = contentHead;
    }

    public static final class Z4TWMsgType{
        public static final short VALUE = (short) 0x206;
    }

    public static final class Z3MsgType{
        public static final short VALUE = (short) 0x202;
    }

    /**
     * These hold the same values as PACKET_TYPE_0 to PACKET_TYPE_3.
     */
    public static final class PacketType{
        public static final byte TYPE_0 = 0;
        public static final byte TYPE_1 = 1;
        public static final byte TYPE_2 = 2;
        public static final byte TYPE_3 = 3;
    }

    /**
     * Decides whether a received message type is accepted. The switch uses each numeric value only
     * once, even where several constants share it (MSG_256 and MSG_256_2, MSG_0 and MSG_0_2).
     */
    public static boolean isValidMsgType(short msgType,short contentHead){
        switch (msgType){
            // 256只有在内容包头不是66时才有效
            case MSG_256:
                return (contentHead!=MSG_66);

            // Listed types are accepted whatever their contentHead.
            case MSG_0:
            case MSG_1:
            case MSG_2:
            case MSG_3:
            case MSG_4:
            case MSG_7:
            case MSG_8:
            case MSG_9:
            case MSG_10:
            case MSG_15:
            case MSG_16:
            case MSG_48:
            case MSG_49:
            case MSG_50:
            case MSG_51:
            case MSG_52:
            case MSG_55:
            case MSG_56:
            case MSG_57:
            case MSG_58:
            case MSG_67:
            case MSG_68:
            case MSG_69:
            case MSG_80:
            case MSG_81:
            case MSG_82:
            case MSG_83:
            case MSG_84:
            case MSG_768:
            case MSG_770:
            case MSG_800:
            case MSG_802:
            case MSG_803:
            case MSG_804:
            case MSG_805:
            case MSG_806:
            case MSG_813:
            case MSG_815:
            case MSG_817:
            case MSG_819:
            case MSG_820:
            case MSG_928:
            case MSG_929:
            case MSG_930:
            case MSG_1026:
            case MSG_1028:
            case MSG_1044:
            case MSG_1280:
            case MSG_1286:
                return true;
        }
        // Any type not listed is rejected, including defined ones such as 33, 34, 512, 517, 1025,
        // 1027 and 1184.
        return false;
    }

}
