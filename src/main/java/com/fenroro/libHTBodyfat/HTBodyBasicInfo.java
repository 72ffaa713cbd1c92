package com.fenroro.libHTBodyfat;

/**
 * Body data handed to the Bodyfat_SDK body-composition calculation: weight, height, age, sex and
 * the impedances measured by the scale's electrodes.
 */
public class HTBodyBasicInfo {
	/** weight in kg */
	public double ab;
	/** height in cm */
	public double ac;
	/** age in years */
	public int ad;
	/** sex: 1 male, 0 female */
	public int ae;
	/** whole-body impedance (two arms) */
	public int ag;
	/** segment impedances of the eight-electrode scales */
	public int ah;
	public int ai;
	public int aj;
	public int ak;
	public int al;

	public HTBodyBasicInfo(int sex, double height, double weight, int age) {
		this.ae = sex;
		this.ac = height;
		this.ab = weight;
		this.ad = age;
	}
}
