/*
 * Computes a body-composition result for the two-arms measurement by passing the basic info to the
 * native Bodyfat_SDK library and copying its outputs into fields inherited from HTBodyResult.
 * Method a first calls the native body check and the bodyfat calculation. On a zero return code it
 * reads each native metric and fills the inherited tables with values from the native rating and
 * exercise lists; on a nonzero code most metrics are zeroed instead. The native getters take no
 * arguments, so they rely on the preceding native_getbodyfat call on the same object.
 */
package com.fenroro.libHTBodyfat;

import java.util.Hashtable;

public class HTBodyResultTwoArms extends HTBodyResult
{
	/**
	 * Holds the value from native_z_twoarms, refreshed on every call of a, whether or not the
	 * calculation succeeded.
	 */
	public double C;

	public HTBodyResultTwoArms()
	{
	}
	
	/**
	 * Returns the native return code, with zero meaning success, and also stores it in field a;
	 * basicInfo must be non-null because its fields are read directly.
	 */
	@Override
	public int a(HTBodyBasicInfo basicInfo)
	{
		int nRtn = 0;
		boolean bCallNow = true;
		
		// the result of the body check is not used; the bodyfat call reports the errors
		nRtn = native_checkbody(basicInfo.ab, basicInfo.ac, basicInfo.ad, basicInfo.ae);
		nRtn = native_getbodyfat(basicInfo.ag, bCallNow);
		
		if (bCallNow)
		{
			if (nRtn == 0)
			{
				this.g = native_bodyfat_percentage();
				this.h= native_water_percentage();
				this.e = native_bone_kg();
				this.j = native_muscle_kg();
				this.d = native_vfal();
				this.c = native_bmr();
				this.b = native_bmi();
				this.p = native_ideal_weight();
				this.o = native_body_age();
				this.i = native_protein_percentage();
				this.l = native_bodyfat_subcut();						
				this.m = native_bodyfat_subcutkg();
				
				{
					// The native list is read by position, so it needs at least 18 entries; each
					// count is stored as a string under a fixed activity key, replacing any
					// earlier value for that key.
					int result[] = native_exercise_plannerlist();
					this.B.put("walking", String.valueOf(result[0]));
					this.B.put("jogging", String.valueOf(result[1]));
					this.B.put("bicycle", String.valueOf(result[2]));
					this.B.put("swim", String.valueOf(result[3]));
					this.B.put("mountain_climbing", String.valueOf(result[4]));
					this.B.put("aerobic", String.valueOf(result[5]));
					this.B.put("tabletennis", String.valueOf(result[6]));
					this.B.put("tennis", String.valueOf(result[7]));
					this.B.put("football", String.valueOf(result[8]));
					this.B.put("oriental_fencing", String.valueOf(result[9]));
					this.B.put("gateball", String.valueOf(result[10]));
					this.B.put("badminton", String.valueOf(result[11]));
					this.B.put("racketball", String.valueOf(result[12]));
					this.B.put("tae_kwon_do", String.valueOf(result[13]));
					this.B.put("squash", String.valueOf(result[14]));
					this.B.put("basketball", String.valueOf(result[15]));
					this.B.put("ropejumping", String.valueOf(result[16]));
					this.B.put("golf", String.valueOf(result[17])); 
				}
				
				
				{
					// Each rating list holds boundary values between neighbouring bands, read by
					// index and stored as strings under a label naming those two bands, so each
					// list must be at least as long as the labels used.
					double result[] = native_bmi_ratinglist();
					this.s.put("瘦-普通", String.valueOf(result[0]));
					this.s.put("普通-偏胖", String.valueOf(result[1]));
					this.s.put("偏胖-肥胖", String.valueOf(result[2]));
				}
				
				{

					int result[] = native_bmr_ratinglist();
					// Unlike the other tables, this one is replaced by a new Hashtable on every
					// successful call, so it holds only the single entry put below.
					this.t = new Hashtable<String, String>();
					this.t.put("偏低-达标", String.valueOf(result[0]));
				}
				
				{
					double result[] = native_bodyfat_ratinglist();
					this.w.put("偏瘦-标准", String.valueOf(result[0]));
					this.w.put("标准-警惕", String.valueOf(result[1]));
					this.w.put("警惕-偏胖", String.valueOf(result[2]));
					this.w.put("偏胖-肥胖", String.valueOf(result[3]));
				}
				
				{
					double result[] = native_bone_ratinglist();		
					this.v.put("不足-标准", String.valueOf(result[0]));
					this.v.put("标准-优秀", String.valueOf(result[1]));
				}
				
				{
					double result[] = native_muscle_ratinglist();
					this.y.put("不足-标准", String.valueOf(result[0]));
					this.y.put("标准-优秀", String.valueOf(result[1]));
				}
				
				{
					int result[] = native_vfal_ratinglist();
					this.u.put("标准-警惕", String.valueOf(result[0]));
					this.u.put("警惕-危险", String.valueOf(result[1]));
				}
				
				{
					double result[] = native_water_ratinglist();
					this.x.put("不足-标准", String.valueOf(result[0]));
					this.x.put("标准-优秀", String.valueOf(result[1]));
				}
				
				{
					double result[] = native_bodyfat_subcut_ratinglist();
					
					this.A.put("低-标准", String.valueOf(result[0]));
					this.A.put("标准-高", String.valueOf(result[1]));
				}
				
				{
					double result[] = native_protein_ratinglist();
					this.z.put("不足-标准", String.valueOf(result[0]));
					this.z.put("标准-优秀", String.valueOf(result[1]));
				}
				
				this.q = native_body_type();
				this.r = native_body_score();
				this.k = native_muscle_percentage();
				this.f = native_bodyfat_kg();
				this.n = native_bodyfat_freemass();
			}
			else
			{
				// Bits 1 and 2 of the code decide whether the first two values can still be read:
				// a code of 2 or 4 zeroes them, while a code of 8 still reads native_bmi and
				// native_ideal_weight.
				if ((nRtn & (1 << 2)) == (1 << 2) ||
					(nRtn & (1 << 1)) == (1 << 1))
				{
					this.b = 0 ;
					this.p = 0;
				}
				else
				{
					this.b = native_bmi();
					this.p = native_ideal_weight();
				}
				
				// The remaining metrics are zeroed on any failure, but the tables filled on
				// success keep whatever an earlier call put in them.
				this.g = 0;
				this.h= 0;
				this.e = 0;
				this.j = 0;
				this.d = 0;
				this.c = 0 ;
				this.o = 0 ;
				this.i = 0;
				this.q = 0 ;
				this.r = 0 ;
				this.k = 0;
				this.f = 0;
				this.n = 0;
				this.l = 0;						
				this.m = 0;
			}		
		
			// Read after both branches, so C is refreshed even when the calculation failed.
			this.C=native_z_twoarms();
			a = nRtn;
		}
		
		return nRtn;
	}

	private native int native_checkbody(double weight, double height, int age, int sex);
	private native int native_getbodyfat(int i, boolean bCallNow);
	private native int native_body_type();
	private native int native_body_score();
	
	private native double native_bodyfat_percentage();
	private native double native_water_percentage();
	private native double native_bone_kg();
	private native double native_muscle_kg();
	private native int native_vfal();
	public  native int native_bmr();
	private native double native_bmi();
	private native int native_body_age();
	private native double native_ideal_weight();
	private native double native_protein_percentage();
	private native double native_muscle_percentage();
		
	private native double native_bodyfat_subcutkg();
	private native double native_bodyfat_subcut();
	
	private native double native_bodyfat_kg();
	private native double native_bodyfat_freemass();
	
	private native int[] native_exercise_plannerlist();
	private native double[] native_bmi_ratinglist();
	private native int[] native_bmr_ratinglist();
	private native double[] native_bodyfat_ratinglist();
	private native double[] native_bone_ratinglist();
	private native double[] native_muscle_ratinglist();
	private native int[] native_vfal_ratinglist();
	private native double[] native_water_ratinglist();
	private native double[] native_bodyfat_subcut_ratinglist();
	private native double[] native_protein_ratinglist();
	private native double   native_z_twoarms();

	
	static
	{
		// Loads the native library once, when the class is initialised and before any native
		// method can run; if the library cannot be found, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("Bodyfat_SDK");
	}
}
