package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.m;

/**
 * Writes the data of a resource.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface e_2<T> extends a_2<m<T>> {

  /**
   * Returns the {@link EncodeStrategy} that will be used to encode the data for the given options.
   */
  @NonNull
  EncodeStrategy b(@NonNull Options options);
}
