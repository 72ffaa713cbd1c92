package com.fenroro.libHTBodyfat;

import java.util.Hashtable;

/**
 * Results of one Bodyfat_SDK calculation. a(info) runs it and fills the fields; field a keeps the
 * returned code (0 when every value was computed).
 */
public abstract class HTBodyResult {
	/** return code of the last calculation */
	public int a;
	/** BMI */
	public double b;
	/** basal metabolic rate, kcal */
	public int c;
	/** visceral fat level */
	public int d;
	/** bone mass, kg */
	public double e;
	/** fat mass, kg */
	public double f;
	/** body fat, % */
	public double g;
	/** water, % */
	public double h;
	/** protein, % */
	public double i;
	/** muscle mass, kg */
	public double j;
	/** muscle, % */
	public double k;
	/** subcutaneous fat, % */
	public double l;
	/** subcutaneous fat, kg */
	public double m;
	/** fat-free mass, kg */
	public double n;
	/** body age */
	public int o;
	/** ideal weight, kg */
	public double p;
	/** body type */
	public int q;
	/** body score */
	public int r;
	/** rating limits: BMI, BMR, visceral fat, bone, body fat, water, muscle, protein, subcutaneous fat */
	public Hashtable<String, String> s = new Hashtable<String, String>();
	public Hashtable<String, String> t = new Hashtable<String, String>();
	public Hashtable<String, String> u = new Hashtable<String, String>();
	public Hashtable<String, String> v = new Hashtable<String, String>();
	public Hashtable<String, String> w = new Hashtable<String, String>();
	public Hashtable<String, String> x = new Hashtable<String, String>();
	public Hashtable<String, String> y = new Hashtable<String, String>();
	public Hashtable<String, String> z = new Hashtable<String, String>();
	public Hashtable<String, String> A = new Hashtable<String, String>();
	/** exercise planner: minutes per activity */
	public Hashtable<String, String> B = new Hashtable<String, String>();

	/**
	 * Calculates the body composition of basicInfo into the fields and returns the code.
	 */
	public abstract int a(HTBodyBasicInfo basicInfo);
}
