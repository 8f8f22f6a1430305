/*
 * Generated holder of permission name strings under the app's package, as constants in a nested
 * permission class, with no behavior.
 */
package com.raltelin.shengqian;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.raltelin.shengqian.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.raltelin.shengqian.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.raltelin.shengqian.permission.MIPUSH_RECEIVE";
    public static final String bridge = "com.raltelin.shengqian.andpermission.bridge";
  }
}
