/*
 * Captures a snapshot of the running device and app and carries it between Android components as a
 * Parcelable. The snapshot holds the Settings.Secure ANDROID_ID, the capitalised manufacturer, the
 * model, the OS release, the app version name, a screen-size flag, and a signature built from the
 * ID and name. The context constructor fills those fields once. The flags superUser,
 * badgeSimulation and devCodebase start false and change only through their setters or initDevice.
 * writeToParcel and readFromParcel must keep the same field order, because the parcel holds values
 * by position, not by name.
 */
package com.galterix.rewandroid.rew.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.galterix.rewandroid.util.EncodeUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Device implements Parcelable  {
    private String uid;
    private String name;
    private String model;
    private String appVersion;
    private String deviceVersion;
    private String signature;
    private boolean superUser = false;
    private boolean badgeSimulation = false;
    private boolean devCodebase = false;
    private boolean largeScreen = false;
    /**
     * Size classes that count as large; setLargeScreen tests the masked screenLayout against this
     * list.
     */
    private static final ArrayList<Integer> LARGE_SCREEN_CONFIGURATIONS = new ArrayList<Integer>() {{
        add(Configuration.SCREENLAYOUT_SIZE_LARGE);
        add(Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }};

    public Device(Context context) throws PackageManager.NameNotFoundException, UnsupportedEncodingException, NoSuchAlgorithmException {
        this.uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Capitalises only the first character, so "samsung" becomes "Samsung". The manufacturer
        // string must be non-empty for charAt(0).
        this.name = Character.toUpperCase(Build.MANUFACTURER.charAt(0)) + Build.MANUFACTURER.substring(1);
        this.model = Build.MODEL;
        this.deviceVersion = Build.VERSION.RELEASE;
        this.setLargeScreen(context);
        this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // Must run after uid and name are set, because buildSignature reads both.
        this.signature = buildSignature();
    }

    private Device(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        this.uid = parcel.readString();
        this.name = parcel.readString();
        this.model = parcel.readString();
        this.appVersion = parcel.readString();
        this.deviceVersion = parcel.readString();
        this.signature = parcel.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel; any
        // non-zero byte reads back as true.
        this.superUser = parcel.readByte() != 0;
        this.badgeSimulation = parcel.readByte() != 0;
        this.devCodebase = parcel.readByte() != 0;
        this.largeScreen = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uid);
        parcel.writeString(this.name);
        parcel.writeString(this.model);
        parcel.writeString(this.appVersion);
        parcel.writeString(this.deviceVersion);
        parcel.writeString(this.signature);
        parcel.writeByte((byte) (this.superUser ? 1 : 0));
        parcel.writeByte((byte) (this.badgeSimulation ? 1 : 0));
        parcel.writeByte((byte) (this.devCodebase ? 1 : 0));
        parcel.writeByte((byte) (this.largeScreen ? 1 : 0));
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public String getAppName() {
        return "ExampleAgentAndroid";
    }

    public String getPlatform() {
        return "android";
    }

    public String getUID() {
        return this.uid;
    }

    public String getName() {
        return this.name;
    }

    public String getModel() {
        return this.model;
    }

    public String getDeviceVersion() {
        return this.deviceVersion;
    }

    public String getAppVersion()  { return this.appVersion; }

    public String getSignature() {
        return this.signature;
    }

    public String getEnvironment() {
        // Maps the devCodebase flag to an environment label: true gives "sandbox", false gives
        // "production".
        return(devCodebase) ? "sandbox" : "production";
    }

    public boolean isSuperUser() {
        return this.superUser;
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }

    public boolean isBadgeSimulation() {
        return this.badgeSimulation;
    }

    public void setBadgeSimulation(boolean badgeSimulation) {
        this.badgeSimulation = badgeSimulation;
    }

    public void setLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout, so other layout bits don't affect the check.
        // Boxing to Integer lets contains compare by value against the list.
        Integer screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(LARGE_SCREEN_CONFIGURATIONS.contains(screenSize)) {
            this.largeScreen = true;
        } else {
            this.largeScreen = false;
        }
    }

    public Boolean isLargeScreen() {
        return this.largeScreen;
    }

    public boolean isDevCodebase() {
        return this.devCodebase;
    }

    public void setDevCodebase(boolean devCodebase) {
        this.devCodebase = devCodebase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String buildSignature() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The signature input is uid + name + app name with no separator. For example, ID "abc"
        // and name "Pixel" pass "abcPixelExampleAgentAndroid" to EncodeUtil.encodeMD5.
        String val = uid
                + name
                + "ExampleAgentAndroid";
        return EncodeUtil.encodeMD5(val);
    }

    /**
     * Only the presence of the "super" key matters: any value, even false or null, sets superUser.
     * If the key is absent, superUser is left as it was rather than cleared. The same instance is
     * returned after mutation.
     */
    public static Device initDevice(Device device, JSONObject configData) {
        if (configData.has("super")) {
            device.setSuperUser(true);
        }
        return device;
    }

}
