/*
 * Holds the package's JPUSH_MESSAGE permission name as a string constant.
 */
package com.galtevio.network.toshare.view;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.galtevio.network.toshare.view.permission.JPUSH_MESSAGE";
  }
}
