/*
 * Groups of numeric and string constants with no behaviour of their own. Most numeric names end
 * with the decimal form of their value, so several groups hold the same numbers under different
 * types (short or int) and names. Nothing here computes or checks these values, so a change must
 * be matched by whatever code reads them.
 */
package com.sellarel.mcloud.background;

public class AudioConstants {
	
	/**
	 * Values step by 0x10 from 0x50 (80) to 0xF0 (240). All fit in a short without a cast because
	 * a short reaches 32767.
	 */
	public static final short CMD_SET_80 = 0x50;
    public static final short CMD_SET_96 = 0x60;
    public static final short CMD_SET_112 = 0x70;
    public static final short CMD_SET_128 = 0x80;
    public static final short CMD_SET_144 = 0x90;
    public static final short CMD_SET_160 = 0xA0;
    public static final short CMD_SET_176 = 0xB0;
    public static final short CMD_SET_192 = 0xC0;
    public static final short CMD_SET_208 = 0xD0;
    public static final short CMD_SET_224 = 0xE0;
    public static final short CMD_SET_240 = 0xF0;

    	
    /**
     * Listed out of numeric order. Each suffix is the decimal form of the hex literal; for
     * example, 0x18 is 24 and 0x28 is 40.
     */
    public static final int LENGTH_32 = 0x20;
    public static final int LENGTH_24 = 0x18;
    public static final int LENGTH_80 = 0x50;
    public static final int LENGTH_16 = 0x10;
    public static final int LENGTH_12 = 0xC;
    public static final int LENGTH_40 = 0x28;
    
    /**
     * Plain decimal codes. The class defines no constant for 75, 76 or 79.
     */
    public final static int CODE_71 = 71;
    public final static int CODE_72 = 72;
    public final static int CODE_73 = 73;
    public final static int CODE_74 = 74;

    public final static int CODE_77 = 77;
    public static final int CODE_78 = 78;
    public static final int CODE_80 = 80;
    
    public final static int MODE_1 = 0x1;
    public final static int MODE_2 = 0x2;
    public final static int MODE_4 = 0x4;
    public final static int MODE_5 = 0x5;
    
    /**
     * SHORT_0 and SHORT_16 through SHORT_64 hold the same values as CMD_ALT_0 through CMD_ALT_64
     * below; SHORT_4 and SHORT_5 have no counterpart there.
     */
    public final static short SHORT_4 = 0x04;
    public final static short SHORT_5 = 0x05;
    public final static short SHORT_0 = 0x0;
    public final static short SHORT_16 = 0x10;
    public final static short SHORT_32 = 0x20;
    public final static short SHORT_48 = 0x30;
    public final static short SHORT_64 = 0x40;
    /**
     * Text identifiers rather than numbers, so matching them against other strings needs equals
     * rather than reference comparison.
     */
    public final static String MACHINE_BLOOD_SUGAR = "BloodSugarMachine";
    public final static String MACHINE_EAR_TEMPERATURE = "EarTemperatureMachine";
    
    /**
     * Covers 0x00 to 0xF0 in steps of 0x10, one step lower at the start than CMD_SET. The (short)
     * casts from 0xA0 on leave the values unchanged because they are within short range, so
     * CMD_ALT_160 equals CMD_SET_160.
     */
    public static final short CMD_ALT_0 = 0x0;
    public static final short CMD_ALT_16 = 0x10;
    public static final short CMD_ALT_32 = 0x20;
    public static final short CMD_ALT_48 = 0x30;
    public static final short CMD_ALT_64 = 0x40;
    public static final short CMD_ALT_80 = 0x50;
    public static final short CMD_ALT_96 = 0x60;
    public static final short CMD_ALT_112 = 0x70;
    public static final short CMD_ALT_128 = 0x80;
    public static final short CMD_ALT_144 = 0x90;
    public static final short CMD_ALT_160 = (short)0xA0;
    public static final short CMD_ALT_176 = (short)0xB0;
    public static final short CMD_ALT_192 = (short)0xC0;
    public static final short CMD_ALT_208 = (short)0xD0;
    public static final short CMD_ALT_224 = (short)0xE0;
    public static final short CMD_ALT_240 = (short)0xF0;

    /**
     * int copies of the CMD_SET values, for use where an int is expected. A short constant with
     * the same value compares equal to these after numeric promotion.
     */
    public static final int INT_CMD_80 = 0x50;
    public static final int INT_CMD_96 = 0x60;
    public static final int INT_CMD_112 = 0x70;
    public static final int INT_CMD_128 = 0x80;
    public static final int INT_CMD_144 = 0x90;
    public static final int INT_CMD_160 = 0xA0;
    public static final int INT_CMD_176 = 0xB0;
    public static final int INT_CMD_192 = 0xC0;
    public static final int INT_CMD_208 = 0xD0;
    public static final int INT_CMD_224 = 0xE0;
    public static final int INT_CMD_240 = 0xF0;
    
    /**
     * As ints these two differ, but both narrow to the same byte: (byte) 255 is -1. Code that
     * casts them to byte cannot tell them apart.
     */
    public final static int FLAG_255 = 255;
    public final static int FLAG_NEG_1 = -1;
    
    public final static int CODE_21 = 21;
    public final static int CODE_22 = 22;
    
    public final static int FLAG_1 = 1;
}
