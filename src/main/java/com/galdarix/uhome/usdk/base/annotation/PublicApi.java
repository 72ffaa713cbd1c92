package com.galdarix.uhome.usdk.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Part of the public API of the SDK.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
