package cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H;

/**
 * Stand-in for the KangTai SpO2 library's frame buffer (source absent): the blood-pressure buffer plus the
 * person's age and sex, which it keeps (the frames that would use them are not decoded).
 */
public class MtBuf extends cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.MtBuf {
    private int age;
    private int sex;

    public void setPersonInfo(int age, int sex) {
        this.age = age;
        this.sex = sex;
    }
}
