/*
 * Bundles colour settings for a listing-details view, fifteen optional integer lists plus one
 * button identifier string, and passes them through Android parcels. The constructor reads and
 * writeToParcel writes every field in one fixed order. The lists come first, each as a presence
 * byte plus the list, and the string comes last, so both methods must change together. Colour
 * getters hand each list to Style.rgbaToColor and return its result, and the identifier is
 * returned as stored.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleListingDetails implements Parcelable {
    /**
     * Every list below is null or a list of Integers restored from a parcel. None is initialised
     * here, so a field is null whenever its presence byte was not 1.
     */
    private ArrayList<Integer> loadingBackgroundColor;
    private ArrayList<Integer> backgroundColor;
    private ArrayList<Integer> complianceBackgroundColor;
    private ArrayList<Integer> complianceTextColor;
    private ArrayList<Integer> infoBackgroundColor;
    private ArrayList<Integer> remarksBackgroundColor;
    private ArrayList<Integer> remarksTopBorderColor;
    private ArrayList<Integer> remarksColor;
    private ArrayList<Integer> keyColor;
    private ArrayList<Integer> valueColor;
    private ArrayList<Integer> sectionColor;
    private ArrayList<Integer> mapBorderColor;
    private ArrayList<Integer> disclaimerBackgroundColor;
    private ArrayList<Integer> disclaimerTextColor;
    private ArrayList<Integer> progressBarColor;
    /**
     * A plain string rather than a list, and the only field written without a presence byte.
     */
    private String btnInquireId;

    /**
     * This order defines the encoding: loading background, background, compliance background,
     * compliance text, info background, remarks background, remarks top border, remarks, key,
     * value, section, map border, disclaimer background, disclaimer text, progress bar, then the
     * button id. A new field has to be inserted at the same position in writeToParcel.
     */
    protected StyleListingDetails(Parcel in) {
        // A byte of 1 announces a list. Anything else means the field was null when written and no
        // list data follows.
        if (in.readByte() == 1) {
            loadingBackgroundColor = new ArrayList<Integer>();
            // Integer's class loader is passed so that readList can rebuild the boxed element
            // values.
            in.readList(loadingBackgroundColor, Integer.class.getClassLoader());
        }else {
            loadingBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            backgroundColor = new ArrayList<Integer>();
            in.readList(backgroundColor, Integer.class.getClassLoader());
        }else {
            backgroundColor = null;
        }
        if (in.readByte() == 1) {
            complianceBackgroundColor = new ArrayList<Integer>();
            in.readList(complianceBackgroundColor, Integer.class.getClassLoader());
        }else {
            complianceBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            complianceTextColor = new ArrayList<Integer>();
            in.readList(complianceTextColor, Integer.class.getClassLoader());
        }else {
            complianceTextColor = null;
        }
        // Info background sits between compliance text and remarks background in the stream, and
        // dropping this read would shift all later fields by one list.
        if (in.readByte() == 1) {
            infoBackgroundColor = new ArrayList<Integer>();
            in.readList(infoBackgroundColor, Integer.class.getClassLoader());
        }else {
            infoBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            remarksBackgroundColor = new ArrayList<Integer>();
            in.readList(remarksBackgroundColor, Integer.class.getClassLoader());
        }else {
            remarksBackgroundColor = null;
        }
        // The remarks top border has its own block ahead of the remarks colour, so the two must
        // keep this relative order on both sides.
        if (in.readByte() == 1) {
            remarksTopBorderColor = new ArrayList<Integer>();
            in.readList(remarksTopBorderColor, Integer.class.getClassLoader());
        }else {
            remarksTopBorderColor = null;
        }
        if (in.readByte() == 1) {
            remarksColor = new ArrayList<Integer>();
            in.readList(remarksColor, Integer.class.getClassLoader());
        }else {
            remarksColor = null;
        }
        if (in.readByte() == 1) {
            keyColor = new ArrayList<Integer>();
            in.readList(keyColor, Integer.class.getClassLoader());
        }else {
            keyColor = null;
        }
        if (in.readByte() == 1) {
            valueColor = new ArrayList<Integer>();
            in.readList(valueColor, Integer.class.getClassLoader());
        }else {
            valueColor = null;
        }
        if (in.readByte() == 1) {
            sectionColor = new ArrayList<Integer>();
            in.readList(sectionColor, Integer.class.getClassLoader());
        }else {
            sectionColor = null;
        }
        if (in.readByte() == 1) {
            mapBorderColor = new ArrayList<Integer>();
            in.readList(mapBorderColor, Integer.class.getClassLoader());
        }else {
            mapBorderColor = null;
        }
        if (in.readByte() == 1) {
            disclaimerBackgroundColor = new ArrayList<Integer>();
            in.readList(disclaimerBackgroundColor, Integer.class.getClassLoader());
        }else {
            disclaimerBackgroundColor = null;
        }
        if (in.readByte() == 1) {
            disclaimerTextColor = new ArrayList<Integer>();
            in.readList(disclaimerTextColor, Integer.class.getClassLoader());
        }else {
            disclaimerTextColor = null;
        }
        if (in.readByte() == 1) {
            progressBarColor = new ArrayList<Integer>();
            in.readList(progressBarColor, Integer.class.getClassLoader());
        }else {
            progressBarColor = null;
        }
        // Parcel.readString returns null when a null string was written, so the identifier needs
        // no presence byte.
        btnInquireId = in.readString();
    }


    /**
     * Example: if only progressBarColor is set, the stream is fourteen 0 bytes, then a 1 and the
     * progress bar list, then the identifier string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 with nothing after it is how a null list is recorded. The constructor turns it
        // back into null rather than into an empty list.
        if (loadingBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(loadingBackgroundColor);
        }
        if (backgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(backgroundColor);
        }
        if (complianceBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(complianceBackgroundColor);
        }
        if (complianceTextColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(complianceTextColor);
        }
        if (infoBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(infoBackgroundColor);
        }
        if (remarksBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(remarksBackgroundColor);
        }
        if (remarksTopBorderColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(remarksTopBorderColor);
        }
        if (remarksColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(remarksColor);
        }
        if (keyColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(keyColor);
        }
        if (valueColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(valueColor);
        }
        if (sectionColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(sectionColor);
        }
        if (mapBorderColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(mapBorderColor);
        }
        if (disclaimerBackgroundColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(disclaimerBackgroundColor);
        }
        if (disclaimerTextColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(disclaimerTextColor);
        }
        if (progressBarColor == null) {
            dest.writeByte((byte) (0));
        }else {
            dest.writeByte((byte) (1));

            dest.writeList(progressBarColor);
        }
        // Written last to match the final read in the constructor; writeString accepts null.
        dest.writeString(btnInquireId);
    }

    /**
     * Zero declares no file descriptors among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's parcel machinery uses this field to recreate instances through the protected
     * constructor. newArray yields an array of null entries.
     */
    public static final Creator<StyleListingDetails> CREATOR = new Creator<StyleListingDetails>() {
        @Override
        public StyleListingDetails createFromParcel(Parcel in) {
            return new StyleListingDetails(in);
        }

        @Override
        public StyleListingDetails[] newArray(int size) {
            return new StyleListingDetails[size];
        }
    };

    /**
     * Converts on each call via Style.rgbaToColor. A null list is passed on as is, and the result
     * depends on that method.
     */
    public Integer getLoadingBackgroundColor() {
        return Style.rgbaToColor(loadingBackgroundColor);
    }

    public Integer getBackgroundColor() {
        return Style.rgbaToColor(backgroundColor);
    }

    public Integer getComplianceBackgroundColor() {
        return Style.rgbaToColor(complianceBackgroundColor);
    }

    public Integer getComplianceTextColor() {
        return Style.rgbaToColor(complianceTextColor);
    }

    public Integer getRemarksBackgroundColor() {
        return Style.rgbaToColor(remarksBackgroundColor);
    }

    public Integer getRemarksColor() {
        return Style.rgbaToColor(remarksColor);
    }


    /**
     * Key and value colours are separate lists, so either can be null independently of the other.
     */
    public Integer getKeyColor() {
        return Style.rgbaToColor(keyColor);
    }

    public Integer getValueColor() {
        return Style.rgbaToColor(valueColor);
    }

    public Integer getSectionColor() {
        return Style.rgbaToColor(sectionColor);
    }

    public Integer getMapBorderColor() {
        return Style.rgbaToColor(mapBorderColor);
    }

    public Integer getDisclaimerBackgroundColor() {
        return Style.rgbaToColor(disclaimerBackgroundColor);
    }

    public Integer getDisclaimerTextColor() {
        return Style.rgbaToColor(disclaimerTextColor);
    }

    public Integer getProgressBarColor() {
        return Style.rgbaToColor(progressBarColor);
    }

    /**
     * Returned exactly as read from the parcel, which may be null.
     */
    public String getBtnInquireId() {
        return btnInquireId;
    }
}
