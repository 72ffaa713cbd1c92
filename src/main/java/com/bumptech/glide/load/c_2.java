/*
 * Chains several f transformations over one m resource, feeding each step's output into the next
 * and recycling intermediate results that are neither the caller's input nor the step's own
 * output. The digest, equals and hashCode all come from the stored collection in its iteration
 * order, so the same steps in a different order give a different key. Both constructors reject an
 * empty input.
 */
package com.bumptech.glide.load;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.m;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link f} that applies multiple {@link f}s to a single {@link m} in order.
 *
 * @param <T> The type of the resource being transformed.
 */
public class c_2<T> implements f<T> {
  private final Collection<? extends f<T>> c;

  @SafeVarargs
  public c_2(@NonNull f<T>... transformations) {
    if (transformations.length == 0) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one"
          + " Transformation");
    }
    // Arrays.asList wraps the varargs array as a fixed-size list view instead of copying it.
    this.c = Arrays.asList(transformations);
  }

  public c_2(@NonNull Collection<? extends f<T>> transformations) {
    if (transformations.isEmpty()) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one"
          + " Transformation");
    }
    this.c = transformations;
  }

  @Override
  @NonNull
  public m<T> a(@NonNull Context context, @NonNull m<T> resource,
       int outWidth, int outHeight) {
    m<T> previous = resource;
    for (f<T> transformation : c) {
      m<T> transformed = transformation.a(context, previous, outWidth, outHeight);
      // Intermediate results that are no longer used are recycled.
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        // Example: steps A and B over input r, where A returns r1 and B returns r2; r1 is recycled
        // on B's pass because it is neither r nor r2, while r itself is never recycled here.
        previous.recycle();
      }
      previous = transformed;
    }
    return previous;
  }

  @Override
  public void b(@NonNull MessageDigest messageDigest) {
    // Each step writes into the same digest in turn, so the result depends on both the steps and
    // their order.
    for (f<T> transformation : c) {
      transformation.b(messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof c_2) {
      c_2<?> other = (c_2<?>) o;
      return c.equals(other.c);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return c.hashCode();
  }
}
