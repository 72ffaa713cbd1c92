package com.calrovia.ble.bean.constant;

/**
 * ReminderType: each constant carries the code the device protocol uses for it.
 */
public enum ReminderType {
    AlarmClock(0),
    DrinkWater(1),
    AddMeal(2),
    Sleep(3);

    private final int value;

    ReminderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ReminderType getValue(int value) {
        for (ReminderType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
