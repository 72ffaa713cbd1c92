package cn.galvilio.icdevicemanager.common;

/**
 * Process-wide settings of the scale SDK.
 */
public class ICConfigManager {
    private static final ICConfigManager INSTANCE = new ICConfigManager();

    /** When set, a measurement without impedance is computed with a default impedance. */
    public boolean useDefaultAdc;

    public static ICConfigManager getInstance() {
        return INSTANCE;
    }
}
