package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Data that identifies itself by adding its unique information to a digest.
 */
public interface b_2 {
  String a = "UTF-8";
  Charset b = Charset.forName(a);

  /**
   * Adds all uniquely identifying information to the given digest.
   */
  void b(@NonNull MessageDigest digest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
