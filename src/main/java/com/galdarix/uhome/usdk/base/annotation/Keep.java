package com.galdarix.uhome.usdk.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept by name through obfuscation: the public entry points of the SDK.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
