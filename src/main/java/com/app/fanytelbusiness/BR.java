/*
 * Data-binding property ids; the mapper's convertBrIdToString turns 0, 1 and 2 back into these
 * names.
 */
package com.app.fanytelbusiness;

public class BR {
  public static final int _all = 0;

  public static final int DIDNumbers = 1;

  public static final int didNumbers = 2;
}
