/*
 * Runs multi-step data transfers with a HOLTER2 device over BLE, tracked as relay modes. Each
 * reply is first reported through the Handler, and then handleReply uses mCurrentRelay to choose
 * the next command or to post a relay-end message. onParamsUpdated, driven by keyed parameters,
 * picks the mode and stores deadlines and VRG settings, so it must precede any relay. Protocol
 * details such as encoding, decoding, validation and lengths all go through one EcgProtocal
 * instance.
 */
package com.sellarel.mcloud.background.ecg2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.ecg.EcgProtocal;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;
import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.ecg.data.EcgPacket;
import com.sellarel.mcloud.background.ecg.data.EcgResultBlock;
import com.sellarel.mcloud.background.ecg.data.EcgShortRecord;
import com.sellarel.mcloud.background.ecg.data.EcgSlice;
import com.sellarel.mcloud.background.util.IOUtils;
import com.sellarel.mcloud.background.util.TimeUtils;

import java.util.HashMap;

public class EcgWorker2 extends BaseWorker {
    private static final String logTag = null;
    private EcgProtocal protocol = new EcgProtocal();

    /**
     * Kept to post status messages (what 200) and relay-end messages (what 300) after a 100 ms
     * delay.
     */
    private Handler handler = null;

    /**
     * Values of mCurrentRelay; 0 means idle, where only a command-10 reply produces a request.
     */
    private static final int RELAY_SHORT_RECORD = 1;
    private static final int RELAY_RESULT_BLOCK = 2;
    private static final int RELAY_ECG_VRG = 3;
    private static final int RELAY_ECG_REALTIME = 4;
    private static final int RELAY_ECG_LENGTH = 5;

    /**
     * VRG settings stored from the vrgRefetch, vrgIndex and vrgDeadLine parameters.
     */
    private boolean mVRGRefetch = false;
    private int mCurrentRelay = 0;
    private int mCurrentVRGIndex = 0;
    private long mCurrentVRGDeadline = 0;

    /**
     * Realtime packet bound in ms; a batch ending exactly here ends the realtime relay.
     */
    private long mHRDeadLine = 0;
    private long mECGDeadLine = 0;
    /**
     * Start time of the next ECG slice request, first set to 31000 ms before mECGDeadLine.
     */
    private long mFetchECGNextIndex = 0;

    /**
     * Registers worker id 206 as a single-connection BLE HOLTER2 worker.
     */
    public static void register() {
        DeviceConfig config = new DeviceConfig();
        config.deviceType = DeviceType.HOLTER2;
        config.id = 206;
        config.ids = new int[]{206};
        config.transport = BFactory.TransportType.BLE;
        config.dual = false;
        config.workerClass = EcgWorker2.class;

        BFactory.register(config);
    }

    public EcgWorker2(Handler handler, WorkerCallback callback) {
        super(handler, callback);
        this.handler = handler;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.HOLTER2;
    }

    @Override
    public Command handleReply(Reply reply) {
        // Each reply is reported first, whatever the mode, with its status and raw bytes in a map.
        Message msg = handler.obtainMessage();
        DeviceType deviceType = getDeviceType();
        msg.what = 200;
        msg.arg1 = BFactory.getDeviceCode(deviceType);
        msg.arg2 = reply.command;
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("status", reply.status);
        detail.put("detail", reply.detail);
        msg.obj = detail;
        handler.sendMessageDelayed(msg, 100);

        Command next = null;
        Log.v(logTag, "onNextOperation next command = " + reply.command);

        //处理0x0a命令
        if (reply.command == 10) {
            // Command 10 resets the mode, so the switch does nothing and the command-54 request
            // for time 0 is returned.
            mCurrentRelay = 0;
            next = buildTimeRequest(0);
        }

        switch (mCurrentRelay) {
            case 0:
                break;

            case RELAY_SHORT_RECORD: {
                // Replies to other commands are ignored: next stays null and the mode is kept.
                if (reply.command != 15) {
                    break;
                }
                // A positive status means no parsing, and the null result ends the relay.
                EcgShortRecord[] records = (reply.status > 0) ? null :
                        EcgShortRecord.parse(reply.detail, 0, reply.detail.length);
                // At least 18 records continue from the last record's index; anything less ends
                // the relay and returns to idle.
                short lastZeroRecord = extractLastValue(records);
                if (lastZeroRecord == -1) {
                    sendRelayEnd(15, 0);
                    mCurrentRelay = 0;
                    break;
                }
                next = buildShortCommand(lastZeroRecord);
                pauseBriefly();
            } break;

            case RELAY_RESULT_BLOCK: {
                if (reply.command != 56) {
                    break;
                }
                EcgResultBlock[] results = (reply.status > 0) ? null :
                        EcgResultBlock.parse(reply.detail, 0, reply.detail.length);
                // Fewer than 25 blocks ends this relay and immediately starts VRG fetching at time
                // 0.
                if (checkResultBlocks(results) == -1) {
                    sendRelayEnd(56, 0);
                    mCurrentRelay = RELAY_ECG_VRG;
                    next = buildVrgRequest(0);
                } else {
                    next = buildDataRequest();
                    pauseBriefly();
                }
            } break;

            case RELAY_ECG_VRG: {
                if (reply.command != 57) {
                    break;
                }

                EcgPacket[] packets = (reply.status > 0) ? null :
                        EcgPacket.parse(reply.detail, 0, reply.detail.length);
                // -2 keeps the relay alive without sending anything; -1 ends it.
                int nextIndex = checkEcgPackets(packets);
                if (nextIndex == -1) {
                    sendRelayEnd(57, 0);
                } else if (nextIndex == -2) {
                    // ignore this reply
                } else {
                    next = buildVrgRequest(nextIndex);
                    pauseBriefly();
                }
            } break;

            case RELAY_ECG_REALTIME: {
                if (reply.command != 57) {
                    break;
                }
                EcgPacket[] realtimePackets = (reply.status > 0) ? null :
                        EcgPacket.parse(reply.detail, 0, reply.detail.length);

                int nextIndex = checkEcgPackets(realtimePackets);
                if (nextIndex == -1) {
                    // The end message uses 157 and carries mHRDeadLine.
                    sendRelayEnd(157, mHRDeadLine);
                } else if (nextIndex == -2) {
                    // ignore this reply
                } else {
                    next = buildRealtimeRequest(nextIndex);
                    pauseBriefly();
                }
            } break;

            case RELAY_ECG_LENGTH: {
                if (reply.command != 58) {
                    break;
                }
                Log.v(logTag, "onNextOperation ecg status = " + reply.status);
                EcgSlice ecgSlice = (reply.status > 0) ? null :
                        EcgSlice.parse(reply.detail, 0, reply.detail.length);
                Log.v(logTag, "onNextOperation ecg slice = " + ecgSlice);
                // A slice older than the pending start is dropped without a follow-up request.
                if (ecgSlice != null && TimeUtils.toMillis(ecgSlice.backEndTime) < mFetchECGNextIndex) {
                    break;
                }
                // For a null slice the pending start comes back unchanged, so the same request is
                // resent.
                int nextIndex = checkEcgSlice(ecgSlice);
                Log.v(logTag, "onNextOperation ecg next = " + nextIndex);
                if (nextIndex == -1) {
                    sendRelayEnd(58, mECGDeadLine);
                } else {
                    next = buildEcgRequest(nextIndex);
                    pauseBriefly();
                    Log.v(logTag, "onNextOperation ecg next request = " + next);
                }
            } break;
        }

        return next;
    }

    @Override
    public void onParamsUpdated(HashMap params) {
        if (params == null) {
            return;
        }

        // cancelRelay clears the mode before relay is read, so both together switch modes. Each
        // value must be a boxed Integer, Long or Boolean, or its cast throws.
        Integer tmp = (Integer) params.get("cancelRelay");
        if (tmp != null) {
            mCurrentRelay = 0;
        }

        Integer intVal = (Integer) params.get("relay");
        if (intVal != null) {
            // Unrecognised codes keep the previous mode.
            switch (intVal) {
                case 15: {
                    mCurrentRelay = RELAY_SHORT_RECORD;
                }
                    break;
                case 56: {
                    mCurrentRelay = RELAY_RESULT_BLOCK;
                }
                    break;
                case 57: {
                    mCurrentRelay = RELAY_ECG_REALTIME;
                }
                    break;
                case 58: {
                    mCurrentRelay = RELAY_ECG_LENGTH;
                }
            }
        }

        Boolean boolVal = (Boolean) params.get("vrgRefetch");
        if (boolVal != null) {
            mVRGRefetch = boolVal;
        }

        Long longVal = (Long) params.get("vrgDeadLine");
        if (longVal != null) {
            mCurrentVRGDeadline = longVal;
        }

        intVal = (Integer) params.get("vrgIndex");
        if (intVal != null) {
            mCurrentVRGIndex = intVal;
        }

        longVal = (Long) params.get("hrDeadLine");
        if (longVal != null) {
            mHRDeadLine = longVal;
        }

        // This is read last, so it overrides any relay value: the mode becomes ECG fetching from
        // deadline minus 31000, e.g. 50000 gives 19000.
        longVal = (Long) params.get("ecgDeadLine");
        if (longVal != null) {
            mCurrentRelay = RELAY_ECG_LENGTH;
            mECGDeadLine = longVal;
            mFetchECGNextIndex = mECGDeadLine - 31000L;
        }

    }

    @Override
    public boolean validate(int status, int commandId) {
        return protocol.isExpectedReply(status, commandId);
    }

    @Override
    public byte[] encode(Command command) {
        // Logs the outgoing time in seconds for command 54 only; the bytes come from the protocol
        // either way.
        if (command.command == 54) {
            int val = ((int) (TimeUtils.toMillis(IOUtils.bytesToInt(command.args, 0)) / 1000));
            Log.v(logTag, "mdVRG send =" + val);
        }
        return protocol.buildCommand(command);
    }

    @Override
    public Reply[] decode(int commandId, byte[] bytes) {
        return protocol.parseReplies(commandId, bytes);
    }

    @Override
    public int getLength(int commandId) {
        // The protocol's getTimeout value for this command id.
        return protocol.getTimeout(commandId);
    }

    @Override
    public boolean checkReplyPair(int lastCommandId, int replyCommandId) {
        return protocol.needsResync(lastCommandId, replyCommandId);
    }

    /**
     * -1 for a null array or fewer than 18 records, else the index of the last record.
     */
    private short extractLastValue(EcgShortRecord[] records) {
        short lastValue = -1;
        if (records == null || records.length < 18) {
            return lastValue;
        }
        return records[records.length - 1].index;
    }

    /**
     * Returns 0 to keep requesting result blocks, or -1 when the batch is null or has fewer than
     * 25.
     */
    private int checkResultBlocks(EcgResultBlock[] blocks) {
        Log.v(logTag, "result=" + blocks);
        if (blocks == null) {
            return -1;
        }

        Log.v(logTag, "result=" + blocks.length);

        if (blocks.length < 25) {
            return -1;
        }

        return 0;
    }

    /**
     * Computes the next start only in ECG-length mode; in other modes it returns -1.
     */
    private int checkEcgSlice(EcgSlice slice) {
        String detail = null;

        if (slice == null) {
            Log.e("ecgOP", "slice is null");
            return (int) mFetchECGNextIndex;
        }

        // next start index = slice end time + slice duration, bounded by the deadline
        if (mCurrentRelay == RELAY_ECG_LENGTH) {
            long backEndTime = TimeUtils.toMillis(slice.backEndTime);
            // Integer math: 1000 samples at sampleRate 500 give 4*1000/500 = 8 added to the end
            // time.
            long fragmentSizeInMs = (4 * slice.samples.length / slice.sampleRate);

            long nextIndex = backEndTime + fragmentSizeInMs;
            mFetchECGNextIndex = nextIndex;
            if (nextIndex <= mECGDeadLine) {
                return (int) nextIndex;
            } else {
                // The start stays at the value past the deadline, so later slices ending before it
                // are dropped.
                detail = "mECGDeadLine is " + nextIndex;
            }
        }

        if (detail == null) {
            detail = "mFetchEcgNext is false";
        }
        Log.e("ecgOP", detail);
        return -1;
    }

    /**
     * Returns the batch's next start, -1 when the batch is missing or under 90 packets or the
     * deadline is hit exactly, and -2 to skip.
     */
    private int checkEcgPackets(EcgPacket[] packets) {
        if (packets == null) {
            return -1;
        }
        if (packets.length < 90) {
            return -1;
        }
        int interval = packets[0].interval;//每一包的间隙

        if (interval == 0) {
            return -2;
        }
        // A batch whose interval does not match the mode's request (1 realtime, 60 VRG) is
        // ignored.
        if (interval == 1 && mCurrentRelay != RELAY_ECG_REALTIME) {
            return -2;
        }

        if (interval == 60 && mCurrentRelay != RELAY_ECG_VRG) {
            return -2;
        }

        // Example: interval 1 and 90 packets give a start 90000 ms after the first packet.
        long next = TimeUtils.toMillis(packets[0].time) + interval * 1000 * packets.length;
        if (interval == 1 && next == mHRDeadLine) {
            return -1;
        }

        // 30*9*2000 = 540000 ms: batches ending earlier than that before the deadline, or after
        // it, are skipped.
        if (interval == 1 && next < mHRDeadLine-30*9*2000) {
            return -2;
        }

        if (interval == 1 && next > mHRDeadLine) {
            return -2;
        }

        return (int) next;
    }

    private Command buildTimeRequest(int index) {
        // Called only with 0 in this class.
        long time = (long) (index * 1000);
        byte[] bytes = IOUtils.toBytes(TimeUtils.toDeviceTime(time));
        return new Command(54, bytes, true);
    }

    private Command buildShortCommand(short start) {
        byte[] bytes = IOUtils.toBytes(start);
        return new Command(15, bytes);
    }

    private Command buildDataRequest() {
        byte[] bytes = IOUtils.toBytes(65536);
        return new Command(56, bytes);
    }

    private Command buildVrgRequest(int start) {
        byte[] bytes = IOUtils.toBytes(TimeUtils.toDeviceTime((long) start));
        // Byte 3 of the encoded start becomes 60, the interval checkEcgPackets expects in VRG
        // mode.
        bytes[3] = (byte) 60;
        return new Command(57, bytes);
    }

    private Command buildRealtimeRequest(int start) {
        byte[] bytes = IOUtils.toBytes(TimeUtils.toDeviceTime((long) start));
        // Byte 3 becomes 1 here, the interval accepted in realtime mode.
        bytes[3] = (byte) 1;
        return new Command(57, bytes);
    }

    private Command buildEcgRequest(int start) {
        Log.v(logTag, "ECG length start index = " + start);
        byte[] bytes = IOUtils.toBytes(TimeUtils.toDeviceTime((long) start));
        return new Command(58, bytes);
    }

    private void sendRelayEnd(int commandId, long nextIndex) {
        Log.v(logTag, "relayEnd " + commandId);
        Message msg = handler.obtainMessage();
        DeviceType deviceType = getDeviceType();
        msg.what = 300;
        // The upper 16 bits hold the device code and the lower bits its resolved id.
        msg.arg1 = BFactory.getDeviceCode(deviceType) << 16 | BFactory.resolveId(BFactory.getDeviceCode(deviceType));
        msg.arg2 = commandId;
        msg.obj = nextIndex;
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * A 10 ms sleep on the caller's thread before the next request is returned; an interruption is
     * only printed.
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
