/*
 * Checks and requests fine location permission for HomeFragment and routes the outcome to its
 * callbacks. getCurrentLocationWithCheck either proceeds at once or asks the system with request
 * code 0, and the answer returns through HomeFragment.onRequestPermissionsResult into
 * onRequestPermissionsResult here.
 */
package com.galterix.rewandroid.ui.home;

import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_GETCURRENTLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_GETCURRENTLOCATION = 0;

  static void getCurrentLocationWithCheck(HomeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETCURRENTLOCATION)) {
      target.getCurrentLocation();
    } else {
      target.requestPermissions(PERMISSION_GETCURRENTLOCATION, REQUEST_GETCURRENTLOCATION);
    }
  }

  static void onRequestPermissionsResult(HomeFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCURRENTLOCATION:
        // Below target SDK 23 the actual permission state is checked instead of trusting the grant
        // results.
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETCURRENTLOCATION)) {
          target.onPermissionDenied();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getCurrentLocation();
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_GETCURRENTLOCATION)) {
            target.onNeverAskForNearbyLocation();
          } 
          else {
            target.onPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
