package com.galdarix.library.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of a protocol message: its key in the JSON text; serialize false keeps it out of the
 * JSON (local state such as callbacks and handlers).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String name() default "";

    boolean serialize() default true;
}
