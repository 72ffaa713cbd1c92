package com.fenroro.libHTBodyfat;

/**
 * Stand-in for the eight-electrode (whole body) calculation of the native Bodyfat_SDK library,
 * which is proprietary and not available here. a(info) computes nothing: it returns
 * ERROR_LIBRARY_MISSING and leaves every result at zero, so callers treat it as a failed
 * calculation.
 */
public class HTBodyResultAllBody extends HTBodyResult {
	/** code returned because the native library is absent */
	public static final int ERROR_LIBRARY_MISSING = -1;

	/** segment fat: trunk, left leg, right leg, left arm, right arm (%) */
	public double M;
	public double N;
	public double O;
	public double P;
	public double Q;
	/** segment muscle: trunk, left leg, right leg, left arm, right arm (kg) */
	public double R;
	public double S;
	public double T;
	public double U;
	public double V;

	public HTBodyResultAllBody() {
	}

	@Override
	public int a(HTBodyBasicInfo basicInfo) {
		a = ERROR_LIBRARY_MISSING;
		return a;
	}
}
