/*
 * Static facade that turns typed settings into encoded byte frames through one shared BandD3Pack.
 * Methods that validate their input log an error under the DataManager tag and return null instead
 * of a frame, so callers must check for null before sending. Enum arguments are passed on as
 * ordinal values, so reordering the constants of MessageMode, SwithMode, ResultMode and the other
 * modes changes the bytes produced. Two methods change the caller's objects: packAlarmFrames caps
 * vibration times, and packDisplayItems sorts and prunes the list it is given.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.bean.Alarm;
import com.android.mltcode.blecorelib.bean.DisplayItem;
import com.android.mltcode.blecorelib.bean.Longsit;
import com.android.mltcode.blecorelib.bean.MsgSwith;
import com.android.mltcode.blecorelib.bean.NotRemind;
import com.android.mltcode.blecorelib.bean.Person;
import com.android.mltcode.blecorelib.bean.TimeStyleItem;
import com.android.mltcode.blecorelib.encode.BandD3Pack;
import com.android.mltcode.blecorelib.mode.MessageMode;
import com.android.mltcode.blecorelib.mode.NoticeLevelMode;
import com.android.mltcode.blecorelib.mode.ResetMode;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.SyncDataMode;
import com.android.mltcode.blecorelib.mode.TakePhotoMode;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataManager {
    /**
     * One encoder instance serves every method of the class.
     */
    private static BandD3Pack packer = new BandD3Pack();

    /**
     * Returns a list of frames rather than a single array.
     */
    public static ArrayList<byte[]> packMessage(MessageMode mode, String value, boolean notify) {
        return packer.packMessage(mode.ordinal(), value, notify);
    }

    /**
     * The mode ordinal is cast to byte, and the notify flag is always false here.
     */
    public static byte[] packResult(byte command, ResultMode mode) {
        return packer.packResult(command, (byte) mode.ordinal(), false);
    }

    /**
     * Wraps any payload bytes under the given command byte, with notify fixed to false; value is
     * not checked.
     */
    public static byte[] packRaw(byte command, byte[] value) {
        return packer.packRaw(command, value, false);
    }

    public static byte[] packTarget(int value, boolean notify) {
        // Zero and negative targets are rejected; there is no upper limit here.
        if (value <= 0) {
            DebugLogger.error("DataManager", "target <= 0");
            return null;
        }
        return packer.packTarget(value, notify);
    }

    public static byte[] packLongsit(Longsit longsit, boolean notify) {
        if (longsit == null) {
            DebugLogger.error("DataManager", "longsit == null");
            return null;
        }

        // Hours must be 0 to 23 and minutes 0 to 59 at both ends. The start need not come before
        // the end, so a window such as 22:00 to 06:00 passes.
        if (longsit.getStartHour() < 0 || longsit.getStartHour() > 23) {
            DebugLogger.error("DataManager", "startHour < 0 || startHour > 23 ");
            return null;
        }
        if (longsit.getEndHour() < 0 || longsit.getEndHour() > 23) {
            DebugLogger.error("DataManager", "endHour < 0 || endHour > 23 ");
            return null;
        }
        if (longsit.getStartMin() < 0 || longsit.getStartMin() > 59) {
            DebugLogger.error("DataManager", "startMinute < 0 || startMinute > 59 ");
            return null;
        }
        if (longsit.getEndMin() < 0 || longsit.getEndMin() > 59) {
            DebugLogger.error("DataManager", "endMinute < 0 || endMinute > 59 ");
            return null;
        }
        // Duration must be positive, so 0 returns null.
        if (longsit.getDuration() <= 0) {
            DebugLogger.error("DataManager", "duration <= 0 ");
            return null;
        }
        // Every repeat byte must be 0 or 1, and a single 2 anywhere rejects the whole setting; the
        // array length is not checked.
        byte[] repeat = longsit.getRepeat();
        for (byte b : repeat) {
            if (b != 0 && b != 1) {
                DebugLogger.error("DataManager", "repeat must be 0 or 1 ");
                return null;
            }
        }


        return packer.packLongsit(longsit, notify);
    }

    public static byte[] packNotRemind(NotRemind notRemind, boolean notify) {
        if (notRemind == null) {
            DebugLogger.error("DataManager", "NotRemind == null");
            return null;
        }

        // Same hour and minute ranges as packLongsit, with no duration or repeat check.
        if (notRemind.getStartHour() < 0 || notRemind.getStartHour() > 23) {
            DebugLogger.error("DataManager", "startHour < 0 || startHour > 23 ");
            return null;
        }
        if (notRemind.getEndHour() < 0 || notRemind.getEndHour() > 23) {
            DebugLogger.error("DataManager", "endHour < 0 || endHour > 23 ");
            return null;
        }
        if (notRemind.getStartMin() < 0 || notRemind.getStartMin() > 59) {
            DebugLogger.error("DataManager", "startMinute < 0 || startMinute > 59 ");
            return null;
        }
        if (notRemind.getEndMin() < 0 || notRemind.getEndMin() > 59) {
            DebugLogger.error("DataManager", "endMinute < 0 || endMinute > 59 ");
            return null;
        }

        return packer.packNotRemind(notRemind, notify);
    }

    public static byte[] packPerson(Person person, boolean notify) {
        if (person == null) {
            DebugLogger.error("DataManager", "persion == null");
            return null;
        }

        // Age, height, walk unit and weight must all be positive; the first check that fails
        // decides which error is logged.
        if (person.getAge() <= 0) {
            DebugLogger.error("DataManager", "age <= 0");
            return null;
        }

        if (person.getHeight() <= 0) {
            DebugLogger.error("DataManager", "hegiht <= 0");
            return null;
        }

        if (person.getWalkUnit() <= 0) {
            DebugLogger.error("DataManager", "walkUnit <= 0");
            return null;
        }

        if (person.getWeight() <= 0) {
            DebugLogger.error("DataManager", "weight <= 0");
            return null;
        }

        // Sex goes out as its enum ordinal, and the numeric fields are passed unchanged.
        return packer.packPerson(person.getSex().ordinal(), person.getAge(), person.getWalkUnit(), person.getHeight(), person.getWeight(), notify);
    }

    public static byte[] packNoticeLevel(NoticeLevelMode level, boolean notify) {
        return packer.packNoticeLevel(level.ordinal(), notify);
    }

    public static byte[] packReset(ResetMode mode, boolean notify) {
        return packer.packReset(mode.ordinal(), notify);
    }

    /**
     * The switch methods pass one or two SwithMode ordinals, or an ordinal plus a value, with no
     * range checks.
     */
    public static byte[] packSwitchValue(SwithMode type, int value, boolean notify) {
        return packer.packSwitchValue(type.ordinal(), value, notify);
    }

    public static byte[] packSwitchPair(SwithMode mode, SwithMode mode2, boolean notify) {
        return packer.packSwitchPair(mode.ordinal(), mode2.ordinal(), notify);
    }

    public static byte[] packSwitch(SwithMode mode, boolean notify) {
        return packer.packSwitch(mode.ordinal(), notify);
    }

    public static byte[] packSyncData(SyncDataMode mode, boolean notify) {

        // SyncDataMode.ALL is sent as 0xff instead of its ordinal; any other mode sends its
        // ordinal, so a mode at ordinal 2 sends 2.
        return packer.packSyncData(mode == SyncDataMode.ALL ? 0xff : mode.ordinal(), notify);
    }

    public static byte[] packTakePhoto(TakePhotoMode mode, boolean notify) {
        // The ordinal is cast to byte, as in packResult.
        return packer.packTakePhoto((byte) mode.ordinal(), notify);
    }

    public static byte[] packTextPair(String text1, String text2, boolean notify) {
        return packer.packTextPair(text1, text2, notify);
    }

    public static byte[] packAlarms(List<Alarm> alarms, boolean notify) {
        // Unlike packAlarmFrames, this passes the alarms through without validating them.
        return packer.packAlarms(alarms, notify);
    }


    /**
     * This method and the other packOptionN methods pass only the flags they are given, and
     * BandD3Pack decides what the frame contains.
     */
    public static byte[] packOptionOne(boolean notify) {
        return packer.packOptionOne(notify);
    }

    public static byte[] packOptionPair(boolean notify, boolean value) {
        return packer.packOptionPair(notify, value);
    }

    public static ArrayList<byte[]> packRawMulti(byte command, byte[] value) {
        // List-returning counterpart of packRaw, also with notify fixed to false.
        return packer.packRawMulti(command, value, false);
    }

    /**
     * 设置闹钟
     */
    public static ArrayList<byte[]> packAlarmFrames(List<Alarm> arlams, boolean notify) {

        // A null or empty list is rejected before any alarm is looked at.
        if (arlams == null || arlams.size() <= 0) {
            DebugLogger.error("DataManager", "List<Arlam> is empty");
            return null;
        }

        // Alarms are checked in order and the first bad one aborts the call, so alarms before it
        // may already have had their vibration time capped.
        for (Alarm alarm : arlams) {
            if (alarm.getHour() < 0 || alarm.getHour() > 23) {
                DebugLogger.error("DataManager", "hour < 0 || hour > 23 ");
                return null;
            }
            if (alarm.getMunite() < 0 || alarm.getMunite() > 59) {
                DebugLogger.error("DataManager", "minute < 0 || minute > 59 ");
                return null;
            }
            if (alarm.getVibrationTime() <= 0) {
                DebugLogger.error("DataManager", "vibrationTime <= 0");
                return null;
            }
            // A vibration time above 20 is capped on the caller's Alarm instead of being rejected,
            // so 25 becomes 20.
            if (alarm.getVibrationTime() > 20) {
                alarm.setVibrationTime((byte) 20);
            }

            byte[] repeat = alarm.getRepeat();
            for (byte b : repeat) {
                if (b != 0 && b != 1) {
                    DebugLogger.error("DataManager", "repeat must be 0 or 1 ");
                    return null;
                }
            }
        }

        return packer.packAlarmFrames(arlams, notify);
    }

    public static byte[] packSteps(int steps, boolean notify) {
        // The first argument is fixed at 0, and steps are passed unchecked.
        return packer.packSteps(0, steps, notify);
    }

    public static byte[] packSwitchValueChecked(SwithMode mode, int value, boolean notify) {
        // Values of 0 or below are rejected, and values above 127 (the largest signed byte) are
        // cut to 127, so 200 is sent as 127.
        if (value <= 0) {
            DebugLogger.error("DataManager", "value <= 0 ");
            return null;
        }
        if (value > 127) value = 127;
        return packer.packSwitchValueChecked(mode.ordinal(), value, notify);
    }

    public static byte[] packSwitchPairInverse(SwithMode mode, SwithMode mode2, boolean notify) {
        // Takes the same arguments as packSwitchPair but hands them to a different encoder method.
        return packer.packSwitchPairInverse(mode.ordinal(), mode2.ordinal(), notify);
    }

    public static byte[] packOptionTwo(boolean notify) {
        return packer.packOptionTwo(notify);
    }

    public static byte[] packByteValue(int byteValue, boolean notify) {
        // The int is narrowed to byte, which keeps only its low 8 bits: 300 becomes 44 and 255
        // becomes -1.
        return packer.packByteValue((byte) byteValue, notify);
    }

    /**
     * Works on the caller's list in place: the list is sorted, pruned and sorted again, and a null
     * list throws NullPointerException at the first sort.
     */
    public static byte[] packDisplayItems(List<DisplayItem> items, boolean notify) {

        //根据显示模式排序，填进bit位里
        Collections.sort(items, new Comparator<DisplayItem>() {
            @Override
            public int compare(DisplayItem o1, DisplayItem o2) {
                return o1.getDisplayMode().ordinal() - o2.getDisplayMode().ordinal();
            }
        });
        // Bit i holds the enabled ordinal of the i-th item in display-mode order, so enabled
        // ordinals 1, 0, 1 give 0b101, which is 5. The compound |= narrows the result to short, so
        // only the first 16 items can set bits.
        short dispValue = 0;
        for (int i = 0; i < items.size(); i++) {
            dispValue |= (items.get(i).getEnabled().ordinal() & 0xff) << i;
        }

        //移除不可见的
        Iterator<DisplayItem> iterator = items.iterator();
        // Removal goes through the iterator so the list can shrink while it is walked; the mask
        // above already includes the hidden items.
        while (iterator.hasNext()) {
            DisplayItem next = iterator.next();
            if (!next.isDisplay()) {
                iterator.remove();
            }
        }
        //显示的根据index排序
        Collections.sort(items, new Comparator<DisplayItem>() {
            @Override
            public int compare(DisplayItem o1, DisplayItem o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });


        // The caller's list now holds only the displayed items, ordered by index, and that list
        // together with the mask is what gets encoded.
        return packer.packDisplayItems(dispValue, items, notify);
    }

    public static byte[] packOptionThree(boolean notify) {
        return packer.packOptionThree(notify);
    }

    public static byte[] packTimeStyles(List<TimeStyleItem> styles, boolean notify) {
        // Passed through without validation, as the message switches below are too.
        return packer.packTimeStyles(styles, notify);
    }

    public static byte[] packOptionFour(boolean notify) {
        return packer.packOptionFour(notify);
    }

    public static byte[] packMsgSwitches(List<MsgSwith> valu, boolean notify) {
        return packer.packMsgSwitches(valu, notify);
    }

    public static byte[] packOptionFive(boolean notify) {
        return packer.packOptionFive(notify);
    }

    public static byte[] packOptionSix(boolean notify) {
        return packer.packOptionSix(notify);
    }

    public static byte[] packOptionSeven(boolean notify) {
        return packer.packOptionSeven(notify);
    }

    public static byte[] packOptionEight(boolean notify) {
        return packer.packOptionEight(notify);
    }

    public static byte[] packOptionNine(boolean notify) {
        return packer.packOptionNine(notify);
    }

    public static byte[] packOptionTen(boolean notify) {
        return packer.packOptionTen(notify);
    }

    public static byte[] packOptionEleven(boolean notify) {
        return packer.packOptionEleven(notify);
    }

    public static byte[] packOptionTwelve(boolean notify) {
        return packer.packOptionTwelve(notify);
    }

    public static byte[] packOptionThirteen(boolean notify) {
        return packer.packOptionThirteen(notify);
    }

    public static byte[] packOptionFourteen(boolean notify) {
        return packer.packOptionFourteen(notify);
    }

    public static byte[] packOptionFifteen(boolean notify) {
        return packer.packOptionFifteen(notify);
    }

    public static byte[] packOptionSixteen(boolean notify) {
        return packer.packOptionSixteen(notify);
    }

    /**
     * Each packByteN method calls packByteValue with a fixed byte equal to the number in its name.
     */
    public static byte[] packByte32(boolean notify) {
        return packer.packByteValue((byte) 32, notify);
    }

    public static byte[] packByte1(boolean notify) {
        return packer.packByteValue((byte) 1, notify);
    }

    public static byte[] packByte2(boolean notify) {
        return packer.packByteValue((byte) 2, notify);
    }

    public static byte[] packByte7(boolean notify) {
        return packer.packByteValue((byte) 7, notify);
    }

    public static byte[] packByte4(boolean notify) {
        return packer.packByteValue((byte) 4, notify);
    }

    public static byte[] packByte64(boolean notify) {
        // Same as calling packByteValue(64, notify).
        return packer.packByteValue((byte) 64, notify);
    }
}
