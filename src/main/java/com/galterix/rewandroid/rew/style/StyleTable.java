/*
 * Holds twelve optional colors, each kept as a list of integer components, and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor go through
 * the fields in one fixed order. Before each list they write or read a presence byte: 0x01
 * followed by the list, or 0x00 alone for null. Only position ties a byte to a field, so both
 * methods must list the fields in the same order, and a field added to one must go at the same
 * place in the other. The getters turn a stored list into one color value through
 * Style.rgbaToColor on every call.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleTable implements Parcelable {

    /**
     * Each list holds the components of one color as they were unparcelled. Null marks an absent
     * color and stays null after a round trip, because the presence byte records it.
     */
    private ArrayList<Integer> background_color;
    private ArrayList<Integer> header_background_color;
    private ArrayList<Integer> header_text_color;
    private ArrayList<Integer> header_border_color;
    private ArrayList<Integer> header_badge_background_color;
    private ArrayList<Integer> header_badge_text_color;
    private ArrayList<Integer> section_text_color;
    private ArrayList<Integer> cell_background_color;
    private ArrayList<Integer> cell_primary_color;
    private ArrayList<Integer> cell_separator_color;
    private ArrayList<Integer> swipe_refresh_color;
    private ArrayList<Integer> progress_bar_color;

    /**
     * Reads twelve presence bytes in field order, each one followed by a list when present. Only a
     * byte of exactly 0x01 fills a field; any other value leaves the field null and reads nothing
     * more for it. For example, the bytes 0x00, then 0x01 plus a list, leave background_color null
     * and fill header_background_color.
     */
    protected StyleTable(Parcel in) {
        if (in.readByte() == 0x01) {
            background_color = new ArrayList<Integer>();
            // A fresh list is created first because readList appends into a list it is given
            // rather than returning a new one.
            in.readList(background_color, Integer.class.getClassLoader());
        } else {
            background_color = null;
        }
        if (in.readByte() == 0x01) {
            header_background_color = new ArrayList<Integer>();
            in.readList(header_background_color, Integer.class.getClassLoader());
        } else {
            header_background_color = null;
        }
        if (in.readByte() == 0x01) {
            header_text_color = new ArrayList<Integer>();
            in.readList(header_text_color, Integer.class.getClassLoader());
        } else {
            header_text_color = null;
        }
        if (in.readByte() == 0x01) {
            header_border_color = new ArrayList<Integer>();
            in.readList(header_border_color, Integer.class.getClassLoader());
        } else {
            header_border_color = null;
        }
        if (in.readByte() == 0x01) {
            header_badge_background_color = new ArrayList<Integer>();
            in.readList(header_badge_background_color, Integer.class.getClassLoader());
        } else {
            header_badge_background_color = null;
        }
        if (in.readByte() == 0x01) {
            header_badge_text_color = new ArrayList<Integer>();
            in.readList(header_badge_text_color, Integer.class.getClassLoader());
        } else {
            header_badge_text_color = null;
        }
        if (in.readByte() == 0x01) {
            section_text_color = new ArrayList<Integer>();
            in.readList(section_text_color, Integer.class.getClassLoader());
        } else {
            section_text_color = null;
        }
        if (in.readByte() == 0x01) {
            cell_background_color = new ArrayList<Integer>();
            in.readList(cell_background_color, Integer.class.getClassLoader());
        } else {
            cell_background_color = null;
        }
        if (in.readByte() == 0x01) {
            cell_primary_color = new ArrayList<Integer>();
            in.readList(cell_primary_color, Integer.class.getClassLoader());
        } else {
            cell_primary_color = null;
        }
        if (in.readByte() == 0x01) {
            cell_separator_color = new ArrayList<Integer>();
            in.readList(cell_separator_color, Integer.class.getClassLoader());
        } else {
            cell_separator_color = null;
        }
        if (in.readByte() == 0x01) {
            swipe_refresh_color = new ArrayList<Integer>();
            in.readList(swipe_refresh_color, Integer.class.getClassLoader());
        } else {
            swipe_refresh_color = null;
        }
        if (in.readByte() == 0x01) {
            progress_bar_color = new ArrayList<Integer>();
            in.readList(progress_bar_color, Integer.class.getClassLoader());
        } else {
            progress_bar_color = null;
        }
    }

    /**
     * Zero means the parcel holds no file descriptors; only flag bytes and integer lists are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the presence byte and list for each field in exactly the order the Parcel constructor
     * reads them. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field writes only 0x00, so the reader moves straight on to the next field's byte.
        // If this order differed from the constructor's, every later read would take bytes meant
        // for another field.
        if (background_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores the size and then each element with its type, which readList in the
            // constructor decodes.
            dest.writeList(background_color);
        }
        if (header_background_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(header_background_color);
        }
        if (header_text_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(header_text_color);
        }
        if (header_border_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(header_border_color);
        }
        if (header_badge_background_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(header_badge_background_color);
        }
        if (header_badge_text_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(header_badge_text_color);
        }
        if (section_text_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(section_text_color);
        }
        if (cell_background_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cell_background_color);
        }
        if (cell_primary_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cell_primary_color);
        }
        if (cell_separator_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cell_separator_color);
        }
        if (swipe_refresh_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(swipe_refresh_color);
        }
        if (progress_bar_color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(progress_bar_color);
        }
    }

    /**
     * Android finds this field by its exact name, CREATOR, when it rebuilds a StyleTable from a
     * parcel. Nothing in the code calls it directly, which is why the unused warning is
     * suppressed.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StyleTable> CREATOR = new Parcelable.Creator<StyleTable>() {
        @Override
        public StyleTable createFromParcel(Parcel in) {
            return new StyleTable(in);
        }

        @Override
        public StyleTable[] newArray(int size) {
            // Returns an array of the given size with every entry null, for the framework to fill.
            return new StyleTable[size];
        }
    };

    /**
     * Each getter converts its list afresh through Style.rgbaToColor instead of caching a color.
     * For a null list it returns whatever rgbaToColor gives for null.
     */
    public Integer getBackground_color() {
        return Style.rgbaToColor(background_color);
    }

    public Integer getHeader_background_color() {
        return Style.rgbaToColor(header_background_color);
    }

    public Integer getHeader_text_color() {
        return Style.rgbaToColor(header_text_color);
    }

    public Integer getHeader_border_color() {
        return Style.rgbaToColor(header_border_color);
    }

    public Integer getHeader_badge_background_color() {
        return Style.rgbaToColor(header_badge_background_color);
    }

    public Integer getHeader_badge_text_color() {
        return Style.rgbaToColor(header_badge_text_color);
    }

    public Integer getSection_text_color() {
        return Style.rgbaToColor(section_text_color);
    }

    public Integer getCell_background_color() {
        return Style.rgbaToColor(cell_background_color);
    }

    public Integer getCell_primary_color() {
        return Style.rgbaToColor(cell_primary_color);
    }

    public Integer getCell_separator_color() {
        return Style.rgbaToColor(cell_separator_color);
    }

    public Integer getSwipe_refresh_color() {
        return Style.rgbaToColor(swipe_refresh_color);
    }

    public Integer getProgress_bar_color() {
        return Style.rgbaToColor(progress_bar_color);
    }
}
