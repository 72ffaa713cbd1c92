/*
 * Static range checks, each testing an int against fixed bounds and returning true only when the
 * value falls inside them. Two methods choose their bounds by age, testing brackets from the
 * lowest upper limit upward, so each age lands in the first bracket whose limit it does not
 * exceed. Negative ages fall into the first bracket.
 */
package com.lanralix.qsleeplib.util;

public class DecideUtil {

    // 是否在正常心率范围内
    public static boolean isBetween600And1200(int num) {
        if (num >= 600 && num <= 1200) {
            return true;
        }
        return false;
    }

    /**
     * Brackets are tested in order, e.g. age 30 passes neither age <= 6 nor age <= 17, lands in
     * age <= 40 and is accepted only for num 21 to 23; the 18-40 and 41-65 brackets use identical
     * bounds.
     */
    public static boolean isNormalHeartRateForAge(int age, int num) {
        if (age <= 6) { //0-6岁
            if (num >= 20 && num <= 21) {
                return true;
            }
        } else if (age <= 17) { //7-17岁
            if (num >= 21 && num <= 22) {
                return true;
            }
        } else if (age <= 40) { //18-40岁
            if (num >= 21 && num <= 23) {
                return true;
            }
        } else if (age <= 65) { //41-65岁
            if (num >= 21 && num <= 23) {
                return true;
            }
        } else { //66岁以上
            if (num >= 21 && num <= 22) {
                return true;
            }
        }
        return false;
    }

    // 是否在正常呼吸率范围
    public static boolean isBetween24And30(int num) {
        if (num >= 24 && num <= 30) {
            return true;
        }
        return false;
    }

    /**
     * Same bracket scheme with its own inclusive limits: age 10 fails age <= 6, passes age <= 20,
     * and so accepts only num 8 to 10.
     */
    public static boolean isNormalRespiratoryRateForAge(int age, int num) {
        if (age <= 6) { //0-6岁
            if (num >= 11 && num <= 14) {
                return true;
            }
        } else if (age <= 20) { //7-20岁
            if (num >= 8 && num <= 10) {
                return true;
            }
        } else if (age <= 65) { //21-65岁
            if (num >= 7 && num <= 9) {
                return true;
            }
        } else { //66岁以上
            if (num >= 5 && num <= 6) {
                return true;
            }
        }
        return false;
    }

    // 是否在正常腿部晃动范围
    public static boolean isBetween40And50(int num) {
        if (num >= 40 && num <= 50) {
            return true;
        }
        return false;
    }

    // 是否在正常体动范围内
    public static boolean isBelow25(int num) {
        // Strictly less than 25, unlike the checks above that include both ends, so 25 itself
        // returns false; there is no lower limit.
        if (num < 25) {
            return true;
        }
        return false;
    }

    // 体动不超过10
    public static boolean isAtMost10(int num) {
        // Inclusive upper bound with no lower limit, so zero and negative values also return true.
        if (num <= 10) {
            return true;
        }
        return false;
    }

}
