/*
 * Permission callback used with PermissionManageActivity. A grant logs one analytics event, while
 * denial and the result callback do nothing.
 */
package app.ui.permission;

import com.elrerix.cleaner.mvp.permissionmanage.PermissionManageActivity;

import analytics.AnalyticsLogger;
import app.util.PermissionUtils;

public class PermissionGrantListener implements PermissionUtils.PermissionCallback {

  public final PermissionManageActivity activity;

  public PermissionGrantListener(PermissionManageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGranted() {
    AnalyticsLogger.getInstance()
        .logSimpleEvent("cleaner123_permission_storage_grant");
  }

  @Override
  public void onDenied() {
    // Do nothing
  }

  @Override
  public void onResult() {
    // Do nothing
  }
}
