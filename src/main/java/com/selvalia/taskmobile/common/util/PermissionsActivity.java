/*
 * Requests runtime permissions on behalf of another activity and returns a result code. Callers
 * start it with startForResult, which puts the permission names in an extra, and onCreate throws
 * if that extra is missing. onResume either asks the system for the permissions when any are
 * denied, using request code 0, or finishes at once. onRequestPermissionsResult finishes once the
 * answer arrives. The granted path reports RESULT_CANCELED, which is 0, and a denial reports 1.
 */
package com.selvalia.taskmobile.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;

public class PermissionsActivity extends BaseActivity {
  
  private PermissionChecker permissionChecker;
  
  /**
   * Set true in onCreate and after a full grant; onResume checks permissions only while it is
   * true.
   */
  private boolean shouldCheck;
  
  public static void startForResult(final Activity activity, final int requestCode, final String... permissions) {
    final Intent intent = new Intent(activity, PermissionsActivity.class);
    intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
    ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
  }
  
  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (this.getIntent() == null || !this.getIntent().hasExtra(PermissionsActivity.EXTRA_PERMISSIONS)) {
      throw new RuntimeException(
          "PermissionsActivity需要使用静态startActivityForResult方法启动!");
    }
    setContentView(R.layout.activity_permissions);
    permissionChecker = new PermissionChecker(this);
    shouldCheck = true;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    if (shouldCheck) {
      String[] permissions = getRequestedPermissions();
      if (permissionChecker.anyDenied(permissions)) {
        requestSystemPermissions(permissions);
      } else {
        finishGranted();
      }
    } else {
      shouldCheck = true;
    }
    
  }
  
  private String[] getRequestedPermissions() {
    return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
  }
  
  private void requestSystemPermissions(final String... permissions) {
    // Request code 0 is the only code onRequestPermissionsResult handles.
    ActivityCompat.requestPermissions(this, permissions, 0);
  }
  
  private void finishGranted() {
    setResult(RESULT_CANCELED);
    finish();
  }
  
  @Override
  public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    if (requestCode != 0) {
      return;
    }
    
    // An empty grantResults counts as all granted. If any result is denied, it finishes with 1,
    // the code the callers close on.
    if (allGranted(grantResults)) {
      shouldCheck = true;
      finishGranted();
    } else {
      setResult(1);
      finish();
    }
  }
  
  private boolean allGranted(@NonNull final int[] grantResults) {
    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Intent extra key that holds the String[] of permission names.
   */
  private static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";
}
