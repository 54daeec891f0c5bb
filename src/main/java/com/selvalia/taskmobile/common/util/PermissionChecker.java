/*
 * Reports whether any of a set of runtime permissions is denied to this app. The checker keeps the
 * application context rather than the context passed in, and an empty permission list returns
 * false.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * PermissionChecker：运行时权限判断类。
 */
public class PermissionChecker {
  
  private final Context context;
  
  public PermissionChecker(final Context context) {
    this.context = context.getApplicationContext();
  }

  public boolean anyDenied(final String... permissions) {
    for (String permission : permissions) {
      if (this.isDenied(permission)) {
        return true;
      }
    }
    return false;
  }
  
  private boolean isDenied(final String permission) {
    return ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_DENIED;
  }

}
