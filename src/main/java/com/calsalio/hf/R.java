package com.calsalio.hf;

public final class R {
  private R() {}

  public static final class string {
    public static final int ss=0x7f1104b5;
    private string() {}
  }
}
