/*
 * Returns a random integer strictly between nMin and nMax by drawing from 0 up to nMax and
 * discarding draws until one exceeds nMin; when no integer lies strictly between them it returns
 * nMin.
 */
package com.calsalio.appliances.common.utils;

import java.util.Random;

public class RandomUtils {

    /**
     * 求出nMax和nMin之间的随机数（不含两端），nMax不大于nMin时返回nMin
     */
    public static int getRandom(int nMin, int nMax) {
        // The second test covers adjacent bounds such as 3 and 4, where no integer lies strictly
        // between them.
        if (nMax <= nMin || nMax - 1 == nMin) {
            return nMin;
        }
        boolean bIsRandom = false;
        Random random = new Random();
        int nResult = 0;
        while (true) {
            if (bIsRandom != false) {
                break;
            }
            // Draws are in 0 to nMax minus one. For nMin 3 and nMax 5, the draws 0 to 3 are
            // rejected and only 4 can be returned.
            nResult = random.nextInt(nMax);
            if (nResult > nMin) {
                bIsRandom = true;
            }
        }
        return nResult;
    }

}
