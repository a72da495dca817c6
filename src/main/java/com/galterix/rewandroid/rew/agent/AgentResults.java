/*
 * Holds two lists of AgentResult, all agents and featured agents, and makes them Parcelable. Each
 * list goes into the parcel behind a presence byte (0x01 present, 0x00 null), so a null list comes
 * back null and an empty list comes back empty.
 */
package com.galterix.rewandroid.rew.agent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AgentResults implements Parcelable {
    /**
     * Both lists start empty, but the parcel constructor can replace either with null, so callers
     * of the getters must handle null.
     */
    ArrayList<AgentResult> agents = new ArrayList<>();
    ArrayList<AgentResult> featured = new ArrayList<>();

    /**
     * AgentResult's class loader is passed so readList can rebuild the elements through
     * AgentResult.CREATOR.
     */
    protected AgentResults(Parcel in) {
        if (in.readByte() == 0x01) {
            agents = new ArrayList<AgentResult>();
            in.readList(agents, AgentResult.class.getClassLoader());
        } else {
            agents = null;
        }
        if (in.readByte() == 0x01) {
            featured = new ArrayList<AgentResult>();
            in.readList(featured, AgentResult.class.getClassLoader());
        } else {
            featured = null;
        }
    }

    public ArrayList<AgentResult> getAgents() {
        return agents;
    }

    public ArrayList<AgentResult> getFeatured() {
        return featured;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order agents then featured must match the constructor; each list is preceded by its
     * presence byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (agents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(agents);
        }
        if (featured == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(featured);
        }
    }

    public static final Creator<AgentResults> CREATOR = new Creator<AgentResults>() {
        @Override
        public AgentResults createFromParcel(Parcel in) {
            return new AgentResults(in);
        }

        @Override
        public AgentResults[] newArray(int size) {
            return new AgentResults[size];
        }
    };
}
