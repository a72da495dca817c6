/*
 * The fallback shape both SearchShape builders return when no radius, polygon or bounds input
 * applies. It adds no query parameters and parcels only the base type and bounds.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UndefinedShape extends SearchShape implements Parcelable {
    public UndefinedShape() {
        this.setShapeType(ShapeType.UNDEFINED);
    }

    @Override
    public HashMap<String, String> toQueryMap() {
        // Always empty, so merging it into a request adds no map[...] keys.
        return new LinkedHashMap<>();
    }

    public UndefinedShape(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        return "Undefined Shape";
    }

    public static final Parcelable.Creator<UndefinedShape> CREATOR = new Parcelable.Creator<UndefinedShape>() {
        public UndefinedShape createFromParcel(Parcel in) {
            return new UndefinedShape(in);
        }

        public UndefinedShape[] newArray(int size) {
            return new UndefinedShape[size];
        }
    };
}
