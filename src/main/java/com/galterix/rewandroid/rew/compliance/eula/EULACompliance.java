/*
 * Carries end-user agreement content (HTML text, an optional version, and cancel and agree button
 * settings) across Android Parcels, with the only constructor reading from a Parcel.
 */
package com.galterix.rewandroid.rew.compliance.eula;

import android.os.Parcel;
import android.os.Parcelable;

public class EULACompliance implements Parcelable {

    private String html;
    private Integer version;
    private EULAComplianceCancel cancel;
    private EULAComplianceAgree agree;

    protected EULACompliance(Parcel in) {
        html = in.readString();
        // Version uses a presence byte: 0 means null, and 1 means an int follows.
        version = in.readByte() == 0 ? null : in.readInt();
        // readValue needs a class loader that can find the nested types so it can rebuild them
        // through their CREATORs. writeValue also records null, so either button may be absent.
        cancel = (EULAComplianceCancel) in.readValue(EULAComplianceCancel.class.getClassLoader());
        agree = (EULAComplianceAgree) in.readValue(EULAComplianceAgree.class.getClassLoader());
    }

    public static final Creator<EULACompliance> CREATOR = new Creator<EULACompliance>() {
        @Override
        public EULACompliance createFromParcel(Parcel in) {
            return new EULACompliance(in);
        }

        @Override
        public EULACompliance[] newArray(int size) {
            return new EULACompliance[size];
        }
    };

    public String getHtml() {
        return html;
    }

    public Integer getVersion() {
        return version;
    }

    public EULAComplianceAgree getAgree() {
        return agree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(html);
        if (version == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(version);
        }
        parcel.writeValue(cancel);
        parcel.writeValue(agree);
    }
}
