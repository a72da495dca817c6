// Stands in for the Google Maps Android API's StreetViewPanoramaLink, because that SDK (AndroidX-based, needing
// Play services at run time) is not usable here.
package com.google.android.gms.maps.model;

/**
 * A link to a neighbouring panorama. The stand-in has no imagery service, so it never makes one; the type exists
 * for {@link StreetViewPanoramaLocation#links}.
 */
public final class StreetViewPanoramaLink {

    private StreetViewPanoramaLink() {
    }
}
