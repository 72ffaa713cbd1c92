package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.m;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of the data the resource will be decoded from.
 * @param <Z> The type of the decoded resource.
 */
public interface d_2<T, Z> {

  /**
   * Returns {@code true} if this decoder is capable of decoding the given source.
   *
   * @param source The data that will be decoded.
   * @param options Configuration for the data decoding.
   */
  boolean a(@NonNull T source, @NonNull Options options) throws IOException;

  /**
   * Returns a {@link m} corresponding to the decoded data.
   *
   * @param source The data to be decoded.
   * @param width The ideal width for the decoded resource.
   * @param height The ideal height for the decoded resource.
   * @param options Configuration for the data decoding.
   */
  @Nullable
  m<Z> b(@NonNull T source, int width, int height, @NonNull Options options)
      throws IOException;
}
