/*
 * Declares the JPUSH_MESSAGE permission name as a string constant.
 */
package com.valbevik.zaoedian.more;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.valbevik.zaoedian.more.permission.JPUSH_MESSAGE";
  }
}
