package cn.jalvovio.lib.enums;

/**
 * The kinds of health data the SDK measures, uploads and queries. The code is the functional
 * type the open platform uses in its requests (functional_type); 0 asks for every kind.
 */
public enum DataTypeEnum {
    DATA_ALL(0),
    DATA_BLOOD_GLUCOSE(1),
    DATA_BLOOD_PRESSURE(2),
    DATA_SLIMMING(3),
    DATA_TEMPERATURE(4),
    DATA_SPORT(5),
    DATA_SLEEP(6),
    DATA_HEART(7),
    DATA_SPO2(8),
    /** A finished SpO2 measurement that is to be uploaded (DATA_SPO2 readings are live values). */
    SEND_DATA_SPO2(8),
    DATA_URINALYSIS(9),
    DATA_SLEEP_PRO(10),
    DATA_FETAL_HR(11),
    DATA_ECG_DATA(12),
    DATA_BT_DATA(13);

    private final int code;

    DataTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
