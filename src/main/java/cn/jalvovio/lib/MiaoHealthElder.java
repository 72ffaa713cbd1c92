package cn.jalvovio.lib;

import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;

/**
 * Elder-care services of the health SDK: contacts, relations, reminders, positions, alerts and
 * wear info of a watch worn by an elder.
 */
public interface MiaoHealthElder {
    void addEdlerContact(String userID, String devicesn, String name, String phone, MiaoElderLinstener miaoElderLinstener);

    void getElderPosition(String userID,String devicesn, MiaoElderDataLinstener miaoElderLinstener);

    void getElderPositionList(String userID,String devicesn,   MiaoElderDataLinstener miaoElderLinstener);

    void getElderAlert(String userID,String devicesn, MiaoElderDataLinstener miaoElderLinstener);
}
