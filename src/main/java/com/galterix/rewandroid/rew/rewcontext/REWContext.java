package com.galterix.rewandroid.rew.rewcontext;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.style.Style;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is a singleton class for centrally handling all of the REW application context.
 */
public class REWContext implements Parcelable {

    /**
     * REWContext object
     */
    private static REWContext rewContextInstance;

    /**
     * Device object
     */
    private Device device;

    /**
     * Feed object
     */
    private Feed feed;

    /**
     * User object
     */
    private User user = new User();

    /**
     * Mocked user location
     */
    private LinkedTreeMap mockedLocation;

    /**
     * Style object
     */
    private Style style = new Style();

    /**
     * Assigned agent object
     */
    private InfoAgent assignedAgent;

    /**
     * Flag identifying whether the application has obtained deep-data
     */
    private boolean hasDeepData = false;

    /**
     * Flag identifying whether tests are running
     */
    private AtomicBoolean isRunningTest;


    /**
     * Private constructor for the singleton class REWContext
     */
    private REWContext(Device device) {
        this.device = device;
    }

    /**
     * Private constructor for Parcelable implementation.
     *
     * @param in The incoming parcel.
     */
    private REWContext(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Creates a new {@link REWContext} instance on the first run. Every subsequent call to this method
     * returns the currently active instance.
     *
     * @param device The current device the app is running on.
     * @return A new instance of REWContext if none currently exists.
     */
    public static REWContext init(Device device) {
        // Only the first call creates the instance. Later calls ignore their device argument and
        // return the existing instance unchanged.
        if (rewContextInstance == null) {
            rewContextInstance = new REWContext(device);
        }

        return rewContextInstance;
    }

    /**
     * Returns the created instance of {@link REWContext}.
     *
     * @return The created instance of {@link REWContext}.
     */
    public static REWContext getInstance() {
        // Callers must run init() before this, or it throws.
        if (rewContextInstance == null) {
            throw new NullPointerException("Uninitialized instance: run initService() first");
        }

        return rewContextInstance;
    }


    /**
     * @return The current instance of {@link Device}.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * @return The current instance of {@link Feed}.
     */
    public Feed getFeed() {
        return feed;
    }

    /**
     * @return The current instance of {@link User}.
     */
    public User getUser() {
        return user;
    }

    /**
     * @return The current instance of {@link LinkedTreeMap}.
     */
    public LinkedTreeMap getMockedLocation() {
        return mockedLocation;
    }

    /**
     * @return The current instance of {@link Style}.
     */
    public Style getStyle() {
        return style;
    }

    /**
     * @return The currently assigned {@link InfoAgent}, if available.
     */
    public InfoAgent getAssignedAgent() {
        return assignedAgent;
    }


    /**
     * Sets an instance of {@link Device}.
     *
     * @param device An instance of {@link Device}.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Sets an instance of {@link Feed}.
     *
     * @param feed An instance of {@link Feed}.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * Sets an instance of {@link User}.
     *
     * @param user An instance of {@link User}.
     */
    public void setUser(User user) {
        // The user must be non-null, since its fields are read right after assignment.
        this.user = user;

        // A user without a mocked location keeps the previously stored one; it is only
        // overwritten, never cleared, here.
        if (user.mockedLocation != null) {
            this.mockedLocation = user.mockedLocation;
        }

        // The display name is sent only when both parts exist, so a half-filled name leaves the
        // earlier crash-report name in place.
        if (user.getFirstName() != null && user.getLastName() != null) {
            Crashlytics.setUserName(user.getFirstName() + " " + user.getLastName());
        }

        if (user.getEmail() != null) {
            Crashlytics.setUserEmail(user.getEmail());
        }

        // The token is read at the moment the user is set. If it is null, the crash-report
        // identifier keeps its earlier value.
        final APIRequest apiRequest = APIRequest.getInstance();
        final String authenticationToken = apiRequest.getAuthenticationToken();

        if (authenticationToken != null) {
            // Only a digest of the token identifies the user in crash reports
            Crashlytics.setUserIdentifier(hashIdentifier(authenticationToken));
        }
    }

    /**
     * Returns a hex SHA-256 digest of the given value, or null if the digest is unavailable.
     *
     * @param value The value to digest.
     * @return The hex digest.
     */
    private static String hashIdentifier(String value) {
        try {
            // Each byte becomes exactly two hex digits. OR-ing 0x100 forces three digits and
            // substring(1) drops the leading 1, e.g. 0x0a -> "10a" -> "0a". The result is always
            // 64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Sets the current {@link Style} for the application.
     *
     * @param style Instance of {@link Style} to be saved.
     */
    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Sets the currently assigned {@link InfoAgent}.
     *
     * @param assignedAgent The assigned agent.
     */
    public void setAssignedAgent(InfoAgent assignedAgent) {
        this.assignedAgent = assignedAgent;
    }

    /**
     * Returns whether the application has obtained deep-data.
     *
     * @return The hasDeepData flag.
     */
    public boolean hasDeepData() {
        return hasDeepData;
    }

    /**
     * Sets the hasDeepData flag.
     *
     * @param hasDeepData Flag specifying whether the application has obtained deep-data.
     */
    public void setHasDeepData(boolean hasDeepData) {
        this.hasDeepData = hasDeepData;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Populates the local attributes from a given parcelable instance.
     *
     * @param in The incoming parcelable instance.
     */
    private void readFromParcel(Parcel in) {
        // Read order must match writeToParcel exactly. mockedLocation and isRunningTest are not
        // parcelled, so they are null on the restored object.
        this.device = in.readParcelable(Device.class.getClassLoader());
        this.feed = in.readParcelable(Feed.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.style = in.readParcelable(Style.class.getClassLoader());
        this.assignedAgent = in.readParcelable(InfoAgent.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false.
        this.hasDeepData = in.readByte() != 0;
    }

    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, flags);
        dest.writeParcelable(this.feed, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.style, flags);
        dest.writeParcelable(this.assignedAgent, flags);
        dest.writeByte((byte) (this.hasDeepData ? 1 : 0));
    }

    public static final Parcelable.Creator<REWContext> CREATOR = new Parcelable.Creator<REWContext>() {
        public REWContext createFromParcel(Parcel in) {
            // This builds a separate object and does not replace the static singleton.
            return new REWContext(in);
        }

        public REWContext[] newArray(int size) {
            return new REWContext[size];
        }
    };


    /**
     * Determines if tests are running.
     *
     * @return Whether or not tests are running.
     */
    public synchronized boolean isRunningTest() {
        // The lookup runs once per instance and is then cached. The method is synchronized so
        // concurrent first calls do not both probe.
        if (isRunningTest == null) {
            boolean istest;
            try {
                // Presence of this test class on the classpath is the only signal used.
                Class.forName("com.galterix.rewandroid.ui.intro.ScreenShotTests");
                istest = true;
            } catch (ClassNotFoundException e) {
                istest = false;
            }

            isRunningTest = new AtomicBoolean(istest);
        }

        return isRunningTest.get();
    }

}
