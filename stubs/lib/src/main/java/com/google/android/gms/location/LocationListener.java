// Stands in for Play-services location's LocationListener, because that SDK (AndroidX-based, needing Play
// services at run time) is not usable here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
