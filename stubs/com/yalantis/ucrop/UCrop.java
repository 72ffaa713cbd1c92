/*
 * Stand-in for uCrop (com.yalantis:ucrop), which no registry serves: only what the screens read from a crop
 * result. HetAvatarManager crops with the system crop screen instead; a failed crop answers RESULT_ERROR with
 * the error in the extra EXTRA_ERROR.
 */
package com.yalantis.ucrop;

import android.content.Intent;

public class UCrop {

    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    /** The error of a failed crop result, or null. */
    public static Throwable getError(Intent result) {
        if (result == null) {
            return new IllegalStateException("crop failed");
        }
        Object e = result.getSerializableExtra(EXTRA_ERROR);
        return e instanceof Throwable ? (Throwable) e : new IllegalStateException("crop failed");
    }
}
