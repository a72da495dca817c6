/*
 * Models the signed-in user and makes it Parcelable so it can pass between Android components.
 * initUser builds it from a server JSON response: an optional mock_data string supplies a mocked
 * location, and an optional user_info string is mapped onto the fields through Util.jsonToJava.
 * Preference fields keep the raw server strings. Getters such as getMarketing and isPushSearches
 * turn those strings into booleans, and equals compares those booleans instead of the raw strings.
 */
package com.galterix.rewandroid.rew;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.galterix.rewandroid.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    public String id;

    /**
     * Set only by initUser from mock_data.user_location, and not written to the parcel.
     */
    public LinkedTreeMap mockedLocation;

    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String receiveUpdates;
    public String optMarketing;
    public String optSearches;
    public String agent;
    public String notifyFavs;
    public String pushSearches;
    public String pushFavorites;
    public String pushMessages;

    /**
     * Not part of the JSON mapping; initUser sets it from whether user_info was present.
     */
    private boolean loggedIn = false;

    public User(){
    }

    /**
     * A JSONException is only printed, which leaves a partly filled User.
     */
    private User(Parcel in) {
        try {
            readFromParcel(in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads must follow the exact order and types written by writeToParcel; id and mockedLocation
     * are not part of the parcel, so they are null after unparcelling.
     */
    private void readFromParcel(Parcel in) throws JSONException {
        loggedIn = in.readByte() != 0;
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        receiveUpdates = in.readString();
        optMarketing = in.readString();
        optSearches = in.readString();
        agent = in.readString();
        notifyFavs = in.readString();
        pushSearches = in.readString();
        pushFavorites = in.readString();
        pushMessages = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (loggedIn ? 1 : 0));
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(receiveUpdates);
        dest.writeString(optMarketing);
        dest.writeString(optSearches);
        dest.writeString(agent);
        dest.writeString(notifyFavs);
        dest.writeString(pushSearches);
        dest.writeString(pushFavorites);
        dest.writeString(pushMessages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Push and opt flags are compared as booleans. For example, optMarketing "out" and null both
     * give getMarketing() false, so two users that differ only in that way are equal.
     * receiveUpdates and notifyFavs are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof  User)) return false;
        User u = (User)o;
        return this.isLoggedIn() == u.isLoggedIn() &&
               this.isPushFavorites() == u.isPushFavorites() &&
               this.isPushMessages() == u.isPushMessages() &&
               this.isPushSearches() == u.isPushSearches() &&
               this.getMarketing() == u.getMarketing() &&
               this.getSearches() == u.getSearches() &&
               TextUtils.equals(this.getId(), u.getId()) &&
               TextUtils.equals(this.getAgent(), u.getAgent()) &&
               TextUtils.equals(this.getEmail(), u.getEmail()) &&
               TextUtils.equals(this.getFirstName(), u.getFirstName()) &&
               TextUtils.equals(this.getLastName(), u.getLastName()) &&
               TextUtils.equals(this.getPhone(), u.getPhone());
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * True only for the exact, case-sensitive value "in"; null and any other value give false.
     */
    public boolean getMarketing() { // opt_marketing
        if(optMarketing == null) return false;
        return optMarketing.equals("in");
    }

    public boolean getSearches() { // opt_searches
        if(optSearches == null) return false;
        return optSearches.equals("in");
    }

    public String getAgent() {
        return agent;
    }

    /**
     * True only for the exact string "enabled"; the two methods below follow the same rule.
     */
    public boolean isPushSearches() {
        return pushSearches != null && pushSearches.equals("enabled");
    }

    public boolean isPushFavorites() {
        return pushFavorites != null && pushFavorites.equals("enabled");
    }

    public boolean isPushMessages() {
        return pushMessages != null && pushMessages.equals("enabled");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Trace: if mock_data holds a JSON string whose user_location maps to {"lat":1}, the location
     * is stored on a blank User. If user_info then exists, a new User is built from it, given the
     * saved location, and marked logged in. With no user_info, the blank User comes back logged
     * out, possibly still carrying the mock location.
     */
    public static User initUser(JSONObject userJSON) throws JSONException {
        User user = new User();
        if(userJSON.has("mock_data") && !userJSON.isNull("mock_data")) {
            // mock_data is read as a string containing JSON and parsed by a plain Gson into a raw
            // HashMap; nested objects come back as LinkedTreeMap.
            HashMap<String, LinkedTreeMap> fullMock = new Gson().fromJson(userJSON.getString("mock_data"), new HashMap<>().getClass());
            LinkedTreeMap mock = fullMock.get("user_location");
            user.mockedLocation = mock;
        }
        if(userJSON.has("user_info") && !userJSON.isNull("user_info")) {
            // jsonToJava creates a new User, so the mock location is saved first and copied onto
            // the replacement.
            LinkedTreeMap mocked = user.mockedLocation;
            user = (User)Util.jsonToJava(userJSON.getString("user_info"), User.class);
            if (mocked != null) user.mockedLocation = mocked;
            user.setLoggedIn(true);
        } else {
            user.setLoggedIn(false);
        }
        return user;
    }

    public boolean isIdSet() {
        return id != null;
    }
}
