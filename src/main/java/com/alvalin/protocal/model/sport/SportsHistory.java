/*
 * Models one workout record decoded from a MessagePack array, and turns a list of such arrays into
 * typed records. parseHistories reads each item's first element as the type code, creates the
 * matching subclass and calls parse on it; the base parse reads the four leading elements that all
 * records share. toString builds a common summary and ends with the appendDetails hook, which
 * subclasses override to add their own fields. Records compare by start time, so sorting puts the
 * latest start first.
 */
package com.alvalin.protocal.model.sport;

import androidx.annotation.NonNull;

import com.alvalin.protocal.utils.TimeTools;

import java.util.List;

import org.msgpack.value.Value;

public class SportsHistory implements Comparable {
    /**
     * Type codes as sent in element 0 of each record. parseHistories creates no record for
     * TYPE_UNKNOWN or for any code outside 1 to 9.
     */
    public final static int TYPE_UNKNOWN = 0;
    public final static int TYPE_WALKING = 1;
    public final static int TYPE_OUTDOOR_RUNNING = 2;
    public final static int TYPE_INDOOR_RUNNING = 3;
    public final static int TYPE_RIDING = 4;
    public final static int TYPE_SWIMMING = 5;
    public final static int TYPE_FREE_TRAINING = 6;
    public final static int TYPE_DEEP_SQUAT = 7;
    public final static int TYPE_JUMPING_JACK = 8;
    public final static int TYPE_FAT_BURNING_RUN = 9;   // 减脂跑

    /**
     * Bit masks for flags, and a record may carry several at once. For example, flags 0x05 makes
     * hasGps and hasRealtimeHeartrate true and hasSpeed and hasSteprate false.
     */
    public final static int FLAG_GPS = 0x01;
    public final static int FLAG_SPEED = 0x02;
    public final static int FLAG_HEART_RATE = 0x04;
    public final static int FLAG_STEP_RATE = 0x08;

    /**
     * parse in this class does not set index; it stays 0 unless setIndex is called.
     */
    int index;

    int type;
    int startTime;
    int endTime;
    int flags;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean hasGps() {
        return (flags&FLAG_GPS) != 0;
    }

    public boolean hasRealtimeHeartrate() {
        return (flags&FLAG_HEART_RATE) != 0;
    }

    public boolean hasSpeed() {
        return (flags&FLAG_SPEED) != 0;
    }

    public boolean hasSteprate() {
        return (flags&FLAG_STEP_RATE) != 0;
    }

    /**
     * Rejects v unless v.isArrayValue() holds and v.asArrayValue().size() is at least 4. It then fills type, flags,
     * startTime and endTime from a(0) through a(3). The two times are narrowed with an int cast.
     */
    boolean parse(Value v) {
        if (!v.isArrayValue()) {
            return false;
        }
        if (v.asArrayValue().size() < 4) {
            return false;
        }
        // asIntegerValue throws a MessagePack type-cast exception when an element is not an
        // integer, so only the two checks above make parse return false.
        type = v.asArrayValue().get(0).asIntegerValue().toInt();
        flags = v.asArrayValue().get(1).asIntegerValue().toInt();
        startTime = (int) v.asArrayValue().get(2).asIntegerValue().toLong();
        endTime = (int) v.asArrayValue().get(3).asIntegerValue().toLong();
        return true;
    }

    public static void parseHistories(Value v, List<SportsHistory> out) {
        if (!v.isArrayValue()) {
            return ;
        }
        if (v.asArrayValue().size() < 1) {
            return;
        }
        // Items that are not arrays are skipped. New records are appended to out, which is not
        // cleared first.
        List<Value> array = v.asArrayValue().list();
        for (int i=0; i<array.size(); i++) {
            Value item = array.get(i);
            if (!item.isArrayValue()) {
                continue;
            }
            // Element 0 is read before any size check, so each array item needs at least one
            // integer element; parse then checks for all four.
            int type = item.asArrayValue().get(0).asIntegerValue().toInt();
            SportsHistory history = null;
            // Walking, both running types and the fat-burning run all share RunningHistory. In
            // every branch a record is added only when its parse returns true.
            switch (type) {
                case TYPE_WALKING:
                case TYPE_OUTDOOR_RUNNING:
                case TYPE_INDOOR_RUNNING:
                case TYPE_FAT_BURNING_RUN:
                    history = new RunningHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                case TYPE_RIDING:
                    history = new RidingHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                case TYPE_SWIMMING:
                    history = new SwimmingHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                case TYPE_FREE_TRAINING:
                    history = new FreeTrainningHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                case TYPE_DEEP_SQUAT:
                    history = new DeepSquatFitnessHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                case TYPE_JUMPING_JACK:
                    history = new JumpingJackFitnessHistory();
                    if (history.parse(item)) {
                        out.add(history);
                    }
                    break;
                // TYPE_UNKNOWN and any unrecognised code land here and produce no record.
                default:
                    break;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label is chosen by type code, with the default label for any code not listed; the
        // numeric type is printed after it as well.
        switch (type) {
            case TYPE_WALKING:
                sb.append("健走");
                break;
            case TYPE_INDOOR_RUNNING:
                sb.append("室内跑步");
                break;
            case TYPE_OUTDOOR_RUNNING:
                sb.append("室外跑步");
                break;
            case TYPE_RIDING:
                sb.append("骑行");
                break;
            case TYPE_SWIMMING:
                sb.append("游泳");
                break;
            case TYPE_FREE_TRAINING:
                sb.append("自由训练");
                break;
            case TYPE_DEEP_SQUAT:
                sb.append("深蹲");
                break;
            case TYPE_JUMPING_JACK:
                sb.append("开合跳");
                break;
            case TYPE_FAT_BURNING_RUN:
                sb.append("减脂跑");
                break;
            default:
                sb.append("未知");
                break;
        }
        sb.append(" -- " + "type: " + type + ", ");
        sb.append("startTime: " + startTime + "-" + TimeTools.formatTime(startTime) + ", ");
        sb.append("endTime: " + endTime + "-" + TimeTools.formatTime(endTime) + ", ");
        sb.append("hasGps: " + hasGps() + ", ");
        sb.append("hasRealtimeHeartrate: " + hasRealtimeHeartrate() + ", ");
        sb.append("hasSpeed: " + hasSpeed() + ", ");
        sb.append("hasSteprate: " + hasSteprate() + ", ");
        // This is the last step, so subclass fields follow the common ones. The base appendDetails
        // adds nothing.
        appendDetails(sb);
        return sb.toString();
    }

    /** The integer at index of the record, or 0 when the record is shorter or holds no integer there. */
    static int intAt(Value v, int index) {
        if (v.asArrayValue().size() <= index || !v.asArrayValue().get(index).isIntegerValue()) {
            return 0;
        }
        return v.asArrayValue().get(index).asIntegerValue().toInt();
    }

    /**
     * Hook for subclasses to append their own fields at the end of toString.
     */
    protected void appendDetails(StringBuilder sb) {

    }

    /**
     * Orders by descending start time. If this starts at 100 and o at 50 the result is -1, so this
     * sorts before o; equal starts give 0, and a null o gives 1.
     */
    public int compareStartTime(@NonNull SportsHistory o ){
        if(o == null) return 1;
        int ret = 0;
        if (this.startTime > o.getStartTime()){
            ret = -1;
        }else if (this.startTime < o.getStartTime()){
            ret = 1;
        }
        return ret;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast throws ClassCastException when o is not a SportsHistory.
        return compareStartTime((SportsHistory)o);
    }
}
