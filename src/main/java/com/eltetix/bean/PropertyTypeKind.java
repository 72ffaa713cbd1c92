package com.eltetix.bean;

/**
 * Byte command codes. 0x04 is not assigned here, so the values are not contiguous.
 */
public class PropertyTypeKind {
  public static final byte CURRENT_TIME = 0x00; /*current time*/
  public static final byte GET_CALIBRATE_DATA = 0x01; /*get current calibrate data*/
  public static final byte CURRENT_POWER = 0x02; /*get power status */
  public static final byte SET_INTERVAL = 0x03;   /*set notify interval*/
  public static final byte SET_TXPOWER = 0x05;    /*设置发射强度*/
}
