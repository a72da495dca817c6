/*
 * Persists app settings as one JSON object in a private app file: agent ID, agreed EULAs, saved
 * and refined searches, map type and marker type. Each getter re-reads the whole file into data
 * before looking up its key, so values written through any other instance are seen. Each setter
 * takes the class-wide lock, re-reads, puts one key and rewrites the whole file, so concurrent
 * setters in the process don't drop each other's keys. On a missing or mistyped key, getters
 * return null, except that getAgreedEULA returns an empty object when its key is missing.
 */
package com.galterix.rewandroid.rew.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStorage {
    private Context context;
    /**
     * Copy of the last parsed file contents. It is replaced on each access, so treat the file, not
     * this field, as the source of truth.
     */
    private JSONObject data;

    public DeviceStorage(Context context) {
        this.context = context;
        this.data = this.read();
        // Runs after the first read, so that read sees only the current file name. Every accessor
        // reads again, so data from a renamed file is picked up on first use.
        this.migrateFile();
    }

    public String getAgentID() {
        this.data = this.read();

        String agentID;

        try {
            if (this.data.has("agent_id")) {
                agentID = this.data.getString("agent_id");
                // An empty stored ID is reported as null, so callers see "" and an absent ID
                // alike.
                return ! agentID.isEmpty() ? agentID : null;
            }
        } catch (JSONException e) {/* Data not found, return null at end of function */}

        return null;
    }

    public void setAgentID(String agentID) throws IOException, JSONException {
        // Locks on the class rather than on this instance, so separate DeviceStorage objects
        // sharing one file serialise their read-modify-write.
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("agent_id", agentID);
            this.write();
        }
    }

    public JSONObject getAgreedEULA() {
        this.data = this.read();

        try {
            if (this.data.has("eula_agreed")) {
                return this.data.getJSONObject("eula_agreed");
            }
        } catch (JSONException e) {
            // A non-object value under eula_agreed yields null, while a missing key yields an
            // empty object below, so callers must tell the two apart.
            return null;
        }

        return new JSONObject();
    }

    public void setAgreedEULA(JSONObject eula) throws IOException, JSONException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("eula_agreed", eula);
            this.write();
        }
    }

    /**
     * Adds or replaces the entry for key while keeping other keys; for example, key "main" with
     * version 3 stores {"main":{"version":3,"name":"main"}} inside eula_agreed. The outer lock
     * makes the get and the set one step. The nested synchronized blocks in setAgreedEULA and
     * write re-enter the same lock.
     */
    public void addAgreedEULA(String key, Integer version) throws JSONException, IOException {
        JSONObject newEULA = new JSONObject();
        newEULA.put("version", version);
        newEULA.put("name", key);

        synchronized (DeviceStorage.class) {
            JSONObject eulasAgreed = getAgreedEULA();
            eulasAgreed.put(key, newEULA);
            this.setAgreedEULA(eulasAgreed);
        }
    }

    public JSONObject getDefaultRememberLastSearch() {
        this.data = this.read();

        try {
            if (this.data.has("default_remember_last_search")) {
                return this.data.getJSONObject("default_remember_last_search");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Resets the default remember-last-search entry to an empty object, discarding whatever was
     * stored there before.
     */
    public void setDefaultRememberLastSearch() throws JSONException, IOException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            JSONObject results = new JSONObject();
            this.data.put("default_remember_last_search", results);
            this.write();
        }
    }

    public void setMapType(Integer type) throws JSONException, IOException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("map_type", type);
            this.write();
        }
    }

    public JSONObject getRememberLastSearch() {
        this.data = this.read();

        try {
            if (this.data.has("remember_last_search")) {
                return this.data.getJSONObject("remember_last_search");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Integer getMapType() {
        this.data = this.read();

        try {
            if (this.data.has("map_type")) {
                // A stored value that getInt cannot turn into a number raises JSONException, which
                // is logged and becomes a null result.
                return this.data.getInt("map_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setRememberLastSearch(JSONObject rememberLastSearch) throws JSONException, IOException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("remember_last_search", rememberLastSearch);
            this.write();
        }
    }

    public JSONObject getRefineSearch() {
        this.data = this.read();

        try {
            if (this.data.has("refine_search")) {
                return this.data.getJSONObject("refine_search");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setRefineSearch(JSONObject refineSearch) throws IOException, JSONException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("refine_search", refineSearch);
            this.write();
        }
    }

    public void setMapMarkerType(String markerType) throws JSONException, IOException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("map_marker_type", markerType);
            this.write();
        }
    }

    public JSONObject getMapSearch() {
        this.data = this.read();

        try {
            if (this.data.has("map_search")) {
                return this.data.getJSONObject("map_search");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getMapMarkerType() {
        this.data = this.read();

        try {
            if (this.data.has("map_marker_type")) {
                String markerType = this.data.getString("map_marker_type");
                return ! markerType.isEmpty() ? markerType : null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setMapSearch(JSONObject mapSearch) throws IOException, JSONException {
        synchronized (DeviceStorage.class) {
            this.data = this.read();
            this.data.put("map_search", mapSearch);
            this.write();
        }
    }

    private void write() throws IOException {
        // One lock for every instance: the truncated file must not be read before it is written.
        synchronized (DeviceStorage.class) {
            // A null data writes an empty file, which read later treats as an empty object.
            String text = (this.data != null) ? this.data.toString() : "";
            // MODE_PRIVATE replaces the existing file rather than appending, so the full JSON must
            // be written each time.
            FileOutputStream outputStream = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
            outputStream.write(text.getBytes());
            outputStream.close();
        }
    }

    private JSONObject read() {
        synchronized (DeviceStorage.class) {
            FileInputStream inputStream;
            String text = "";

            try {
                inputStream = this.context.openFileInput(getFileName());
            } catch (FileNotFoundException e) {
                return new JSONObject();
            }

            if (inputStream != null) {
                try {
                    int next;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    // Collects raw bytes and decodes them as UTF-8 only once the whole file is
                    // read, so multi-byte characters are never split.
                    while ((next = inputStream.read()) != -1) {
                        bytes.write(next);
                    }

                    inputStream.close();
                    text = bytes.toString("UTF-8");

                    // An empty file, unparsable text or an IO error yields an empty object. A
                    // corrupt file is therefore treated as no settings and is overwritten by the
                    // next setter.
                    return (text.isEmpty()) ? new JSONObject() : new JSONObject(text);
                } catch (JSONException | IOException e) {
                    return new JSONObject();
                }
            }

            return new JSONObject();
        }
    }

    private void migrateFile() {
        String path = this.context.getFilesDir().getAbsolutePath() + "/";
        // Files live in the app's private files directory. If a file under the older name exists,
        // it is renamed to the name returned by getFileName.
        String oldFileName = "rewInternalStorage_465a9c8025db646f48c1dc27a50595c6d562841ea5717125d01d3c0aa14feeb4";
        File oldFile = new File(path + oldFileName);
        if(oldFile.exists()) {
            File newFile = new File(path + this.getFileName());
            oldFile.renameTo(newFile);
        }
    }

    private String getFileName() {
        return "rewInternalStorage_D9HKpB7lYQ5vzuj9bgkPSpxKWKoFbY5A";
    }
}
