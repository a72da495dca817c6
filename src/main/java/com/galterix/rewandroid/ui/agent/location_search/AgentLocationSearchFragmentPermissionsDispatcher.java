/*
 * Runs the fragment's fine-location permission flow. showYourLocationWithCheck calls
 * showYourLocation at once if the permission is held; otherwise it asks through the fragment with
 * request code 1. For that code, the result handler calls showYourLocation only when every grant
 * result is granted. On target SDK below 23 it checks the current permission instead of the grant
 * array, and other codes are ignored.
 */
package com.galterix.rewandroid.ui.agent.location_search;

import permissions.dispatcher.PermissionUtils;

final class AgentLocationSearchFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWYOURLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_SHOWYOURLOCATION = 1;

  static void showYourLocationWithCheck(AgentLocationSearchFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWYOURLOCATION)) {
      target.showYourLocation();
    } else {
      target.requestPermissions(PERMISSION_SHOWYOURLOCATION, REQUEST_SHOWYOURLOCATION);
    }
  }

  static void onRequestPermissionsResult(AgentLocationSearchFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWYOURLOCATION:
          if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWYOURLOCATION)){
              target.showYourLocationDenied();
              return;
          }

          if (PermissionUtils.verifyPermissions(grantResults)) {
              target.showYourLocation();
          } else {
              target.showYourLocationDenied();
          }
          break;
      default:
        break;
    }
  }
}
