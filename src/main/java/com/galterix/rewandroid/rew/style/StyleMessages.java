/*
 * Holds the colours for a messaging screen, plus a loading-indicator style string, and moves them
 * across Android Parcels. Eleven colours are stored as lists of Integer components; seven of them
 * have getters that convert the stored list through Style.rgbaToColor on each call. writeToParcel
 * and the Parcel constructor share one positional layout: eleven presence-byte-and-list pairs in
 * declaration order, then the string. The two methods must be edited together, or every value
 * after the change is read into the wrong field.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleMessages implements Parcelable {
    /**
     * Every list field is either null or a list rebuilt from a Parcel; in this class they are
     * assigned only in the Parcel constructor.
     */
    private ArrayList<Integer> backgroundColor;
    private ArrayList<Integer> bubbleMineBackgroundColor;
    private ArrayList<Integer> bubbleMineTextColor;
    private ArrayList<Integer> bubbleTheirsBackgroundColor;
    private ArrayList<Integer> bubbleTheirsTextColor;
    private ArrayList<Integer> timestampColor;
    private ArrayList<Integer> unreadIndicatorColor;
    private ArrayList<Integer> inputBorderColor;
    private ArrayList<Integer> inputTextBorderColor;
    private ArrayList<Integer> inputTextTextColor;
    private ArrayList<Integer> inputTextHintColor;
    /**
     * Stored as a plain String, not a colour list, and written last in the Parcel layout.
     */
    private String loadingIndicatorStyle;

    /**
     * Passes the field unchecked to Style.rgbaToColor, so a null list reaches that method; the
     * result for null depends on it.
     */
    public Integer getBackgroundColor() {
        return Style.rgbaToColor(this.backgroundColor);
    }

    public Integer getBubbleMineBackgroundColor() {
        return Style.rgbaToColor(this.bubbleMineBackgroundColor);
    }

    public Integer getBubbleMineTextColor() {
        return Style.rgbaToColor(this.bubbleMineTextColor);
    }

    public Integer getBubbleTheirsBackgroundColor() {
        return Style.rgbaToColor(this.bubbleTheirsBackgroundColor);
    }

    public Integer getBubbleTheirsTextColor() {
        return Style.rgbaToColor(this.bubbleTheirsTextColor);
    }

    public Integer getTimestampColor() {
        return Style.rgbaToColor(this.timestampColor);
    }

    public Integer getUnreadIndicatorColor() {
        return Style.rgbaToColor(this.unreadIndicatorColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.backgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.backgroundColor);
        }
        if (this.bubbleMineBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.bubbleMineBackgroundColor);
        }
        if (this.bubbleMineTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.bubbleMineTextColor);
        }
        if (this.bubbleTheirsBackgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.bubbleTheirsBackgroundColor);
        }
        if (this.bubbleTheirsTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.bubbleTheirsTextColor);
        }
        if (this.timestampColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.timestampColor);
        }
        if (this.unreadIndicatorColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.unreadIndicatorColor);
        }
        if (this.inputBorderColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.inputBorderColor);
        }
        if (this.inputTextBorderColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.inputTextBorderColor);
        }
        if (this.inputTextTextColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.inputTextTextColor);
        }
        if (this.inputTextHintColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.inputTextHintColor);
        }
        // writeString accepts null, so this field needs no presence byte of its own; readString
        // returns null for it.
        dest.writeString(this.loadingIndicatorStyle);
    }

    /**
     * Reads in the exact order writeToParcel writes. A flag of 1 means a list follows. Any other
     * value leaves the field null and consumes nothing more, which matches the writer emitting no
     * list after a 0.
     */
    protected StyleMessages(Parcel in) {
        if (in.readByte() == 1) {
            this.backgroundColor = new ArrayList<Integer>();
            // readList appends the decoded elements into the new empty list, using Integer's class
            // loader for the boxed values.
            in.readList(this.backgroundColor, Integer.class.getClassLoader());
        } else {
            this.backgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.bubbleMineBackgroundColor = new ArrayList<Integer>();
            in.readList(this.bubbleMineBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.bubbleMineBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.bubbleMineTextColor = new ArrayList<Integer>();
            in.readList(this.bubbleMineTextColor, Integer.class.getClassLoader());
        } else {
            this.bubbleMineTextColor = null;
        }
        if (in.readByte() == 1) {
            this.bubbleTheirsBackgroundColor = new ArrayList<Integer>();
            in.readList(this.bubbleTheirsBackgroundColor, Integer.class.getClassLoader());
        } else {
            this.bubbleTheirsBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            this.bubbleTheirsTextColor = new ArrayList<Integer>();
            in.readList(this.bubbleTheirsTextColor, Integer.class.getClassLoader());
        } else {
            this.bubbleTheirsTextColor = null;
        }
        if (in.readByte() == 1) {
            this.timestampColor = new ArrayList<Integer>();
            in.readList(this.timestampColor, Integer.class.getClassLoader());
        } else {
            this.timestampColor = null;
        }
        if (in.readByte() == 1) {
            this.unreadIndicatorColor = new ArrayList<Integer>();
            in.readList(this.unreadIndicatorColor, Integer.class.getClassLoader());
        } else {
            this.unreadIndicatorColor = null;
        }
        if (in.readByte() == 1) {
            this.inputBorderColor = new ArrayList<Integer>();
            in.readList(this.inputBorderColor, Integer.class.getClassLoader());
        } else {
            this.inputBorderColor = null;
        }
        if (in.readByte() == 1) {
            this.inputTextBorderColor = new ArrayList<Integer>();
            in.readList(this.inputTextBorderColor, Integer.class.getClassLoader());
        } else {
            this.inputTextBorderColor = null;
        }
        if (in.readByte() == 1) {
            this.inputTextTextColor = new ArrayList<Integer>();
            in.readList(this.inputTextTextColor, Integer.class.getClassLoader());
        } else {
            this.inputTextTextColor = null;
        }
        if (in.readByte() == 1) {
            this.inputTextHintColor = new ArrayList<Integer>();
            in.readList(this.inputTextHintColor, Integer.class.getClassLoader());
        } else {
            this.inputTextHintColor = null;
        }
        // Must stay the final read, because writeToParcel emits the string after all eleven colour
        // pairs.
        this.loadingIndicatorStyle = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR; createFromParcel delegates to the protected
     * constructor, and newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<StyleMessages> CREATOR = new Parcelable.Creator<StyleMessages>() {
        @Override
        public StyleMessages createFromParcel(Parcel source) {
            return new StyleMessages(source);
        }

        @Override
        public StyleMessages[] newArray(int size) {
            return new StyleMessages[size];
        }
    };
}
