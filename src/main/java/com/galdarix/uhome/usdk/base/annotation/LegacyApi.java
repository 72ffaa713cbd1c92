package com.galdarix.uhome.usdk.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An older public API kept for existing callers.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface LegacyApi {
}
