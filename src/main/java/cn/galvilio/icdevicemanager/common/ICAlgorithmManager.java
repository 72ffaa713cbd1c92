package cn.galvilio.icdevicemanager.common;

/**
 * Stand-in for the scale vendor's native body-composition library (its formulas are not public).
 * It computes the values from published general formulas: BMI, fat-free mass from impedance
 * (Kyle et al. 2001, without the reactance term), Deurenberg body fat when there is no impedance,
 * and Mifflin-St Jeor BMR. Every calculation takes (impedance, second impedance, sex, age, weight kg,
 * height cm, algorithm type, people type); sex 1 is male. The several names callers use for one value
 * share one body.
 */
public class ICAlgorithmManager {
    private static final int SEX_MALE = 1;

    public static Double calcBmi(double weightKg, int heightCm, int algorithmType, int peopleType) {
        if (heightCm <= 0 || weightKg <= 0) {
            return 0.0;
        }
        double m = heightCm / 100.0;
        return round1(weightKg / (m * m));
    }

    public static Double calcBMI(double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcBmi(weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateBmi(double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcBmi(weightKg, heightCm, algorithmType, peopleType);
    }

    /** Fat-free mass in kg; without impedance from the Deurenberg body-fat estimate. */
    private static double fatFreeMass(int adc, int sex, int age, double weightKg, int heightCm) {
        if (weightKg <= 0 || heightCm <= 0) {
            return 0;
        }
        int male = sex == SEX_MALE ? 1 : 0;
        if (adc <= 0) {
            double fat = 1.2 * calcBmi(weightKg, heightCm, 0, 0) + 0.23 * age - 10.8 * male - 5.4;
            return weightKg * (1 - clamp(fat, 5, 75) / 100.0);
        }
        double ffm = -4.104 + 0.518 * heightCm * heightCm / adc + 0.231 * weightKg + 4.229 * male;
        return Math.max(Math.min(ffm, weightKg * 0.95), weightKg * 0.25);
    }

    /** Body fat in percent of the weight. */
    public static Double calcBodyFatPercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        if (weightKg <= 0) {
            return 0.0;
        }
        return round1((weightKg - fatFreeMass(adc, sex, age, weightKg, heightCm)) / weightKg * 100);
    }

    public static Double calcBodyFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcBodyFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateBodyFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcBodyFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Body water in percent of the weight (73% of the fat-free mass). */
    public static Double calcWaterRate(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        if (weightKg <= 0) {
            return 0.0;
        }
        return round1(fatFreeMass(adc, sex, age, weightKg, heightCm) * 0.73 / weightKg * 100);
    }

    public static Double calcMoisturePercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcWaterRate(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateMoisture(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcWaterRate(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Bone mineral mass in kg (about 5% of the fat-free mass). */
    public static Double calcBoneMass(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return round1(fatFreeMass(adc, sex, age, weightKg, heightCm) * 0.05);
    }

    public static Double calculateBoneMass(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcBoneMass(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Muscle mass in kg: the fat-free mass without the bone. */
    public static Double calcMuscleMass(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return round1(fatFreeMass(adc, sex, age, weightKg, heightCm) * 0.95);
    }

    public static Double calcMusclePercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return weightKg <= 0 ? 0.0 : round1(calcMuscleMass(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType) / weightKg * 100);
    }

    public static Double calculateMuscle(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcMusclePercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Skeletal muscle in percent of the weight (about 57% of the fat-free mass). */
    public static Double calcSkeletalMusclePercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return weightKg <= 0 ? 0.0 : round1(fatFreeMass(adc, sex, age, weightKg, heightCm) * 0.57 / weightKg * 100);
    }

    public static Double calcSkeletalMuscle(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcSkeletalMusclePercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateSkeletalMuscle(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcSkeletalMusclePercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Protein in percent of the weight (about 19% of the fat-free mass). */
    public static Double calcProteinPercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return weightKg <= 0 ? 0.0 : round1(fatFreeMass(adc, sex, age, weightKg, heightCm) * 0.19 / weightKg * 100);
    }

    public static Double calcProtein(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcProteinPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateProtein(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcProteinPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Subcutaneous fat in percent of the weight (about 85% of all fat). */
    public static Double calcSubcutaneousFatPercent(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return round1(calcBodyFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType) * 0.85);
    }

    public static Double calcSubcutaneousFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcSubcutaneousFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateSubcutaneousFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcSubcutaneousFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Visceral fat rating 1..59, growing with body fat, BMI and age. */
    public static Double calcVisceralFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        double fat = calcBodyFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
        double bmi = calcBmi(weightKg, heightCm, algorithmType, peopleType);
        double rating = (sex == SEX_MALE ? fat - 10 : fat - 18) * 0.5 + (bmi - 20) * 0.5 + age * 0.05;
        return (double) Math.round(clamp(rating, 1, 59));
    }

    public static Double calculateVisceralFat(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcVisceralFat(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Basal metabolic rate in kcal (Mifflin-St Jeor). */
    public static Double calcBmr(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        double bmr = 10 * weightKg + 6.25 * heightCm - 5 * age + (sex == SEX_MALE ? 5 : -161);
        return (double) Math.round(Math.max(bmr, 0));
    }

    public static Double calcBMR(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcBmr(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateBmr(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcBmr(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    /** Body age: the age moved by how far body fat lies from the middle of its healthy range. */
    public static Double calcBodyAge(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        double fat = calcBodyFatPercent(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
        double ideal = sex == SEX_MALE ? 17 : 25;
        return (double) Math.round(clamp(age + (fat - ideal) * 0.5, 18, 80));
    }

    public static Double calcPhysicalAge(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int algorithmType, int peopleType) {
        return calcBodyAge(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    public static Double calculateBodyAge(int adc, int adc2, int sex, int age, double weightKg, int heightCm, int peopleType, int algorithmType) {
        return calcBodyAge(adc, adc2, sex, age, weightKg, heightCm, algorithmType, peopleType);
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
