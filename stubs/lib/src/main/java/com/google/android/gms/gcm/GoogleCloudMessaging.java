// Stand-in for Play services' GoogleCloudMessaging (not served here): the scope InstanceID tokens are asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
