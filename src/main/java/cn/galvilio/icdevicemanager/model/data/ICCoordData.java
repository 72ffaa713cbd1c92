package cn.galvilio.icdevicemanager.model.data;

/**
 * A balance board's centre-of-pressure point.
 */
public class ICCoordData {
    public int x;
    public int y;
    public long time;
}
