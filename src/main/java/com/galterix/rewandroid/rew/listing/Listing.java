/*
 * Models one property listing whose fields are filled from JSON keys, carried between Android
 * components as a Parcel, and placed on a map as a cluster item. Gson @SerializedName keys name
 * most fields, and getters expose them, turning the text coordinates into numbers and the HTML
 * remarks into plain text. The Parcel constructor and writeToParcel must visit the fields in the
 * same order, and a subclass appends its own fields after this block. equals and hashCode cover
 * every field and all three boolean flags, so two listings match only when all their data agrees.
 */
package com.galterix.rewandroid.rew.listing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Declares no CREATOR of its own, so a concrete subclass such as ListingResult supplies the one
 * that rebuilds instances through the Parcel constructor.
 */
public abstract class Listing implements Parcelable, ClusterItem {

    /**
     * Every value here is kept as a String, numbers and coordinates included, so callers parse
     * them where needed, as getLatitude and getLongitude do.
     */
    @SerializedName("ListingMLS")
    protected String listingMLS;
    @SerializedName("ListingPrice")
    protected String listingPrice;
    @SerializedName("short_price")
    protected String shortPrice;
    @SerializedName("ListingType")
    protected String listingType;
    @SerializedName("ListingSubType")
    protected String listingSubType;
    @SerializedName("ListingStatus")
    protected String listingStatus;
    @SerializedName("ListingImage")
    protected String listingImage;
    @SerializedName("Address")
    protected String address;
    @SerializedName("AddressSubdivision")
    protected String addressSubdivision;
    @SerializedName("AddressCity")
    protected String addressCity;
    @SerializedName("AddressState")
    protected String addressState;
    @SerializedName("NumberOfBedrooms")
    protected String numberOfBedrooms;
    @SerializedName("NumberOfBathrooms")
    protected String numberOfBathrooms;
    @SerializedName("NumberOfSqFt")
    protected String numberOfSqFt;
    @SerializedName("NumberOfAcres")
    protected String numberOfAcres;
    @SerializedName("ListingOffice")
    protected String listingOffice;
    @SerializedName("ListingAgent")
    protected String listingAgent;
    @SerializedName("Latitude")
    protected String latitude;
    @SerializedName("Longitude")
    protected String longitude;
    /**
     * These three carry no annotation, so Gson matches them by their Java field names.
     */
    protected String urlDetails;
    protected String id;
    protected String location;
    @SerializedName("FormattedListingMLS")
    protected String formattedListingMLS;
    @SerializedName("FormattedAddress")
    protected String formattedAddress;
    @SerializedName("FormattedPrice")
    protected String formattedPrice;
    @SerializedName("ListingRemarks")
    private String listingRemarks;
    /**
     * Read from the JSON key showMortgageCalculator and exposed through
     * getShortMortgageCalculator.
     */
    @SerializedName("showMortgageCalculator")
    private boolean shortMortgageCalculator = false;
    /**
     * bookmarked and hideLogo have no annotation either; bookmarked can also be changed after
     * loading through setBookmarked.
     */
    private boolean bookmarked = false;
    private boolean hideLogo = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one method and not the other shifts every later read, including a subclass's extra
     * fields. The three flags come last, each as one byte where any nonzero value means true.
     */
    protected Listing(Parcel in) {
        listingMLS = in.readString();
        listingPrice = in.readString();
        shortPrice = in.readString();
        listingType = in.readString();
        listingSubType = in.readString();
        listingStatus = in.readString();
        listingImage = in.readString();
        address = in.readString();
        addressSubdivision = in.readString();
        addressCity = in.readString();
        addressState = in.readString();
        numberOfBedrooms = in.readString();
        numberOfBathrooms = in.readString();
        numberOfSqFt = in.readString();
        numberOfAcres = in.readString();
        listingOffice = in.readString();
        listingAgent = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        urlDetails = in.readString();
        id = in.readString();
        location = in.readString();
        formattedListingMLS = in.readString();
        formattedAddress = in.readString();
        formattedPrice = in.readString();
        listingRemarks = in.readString();
        shortMortgageCalculator = (in.readByte() != 0);
        bookmarked = (in.readByte() != 0);
        hideLogo = (in.readByte() != 0);
    }

    /**
     * Leaves every String field null and every flag false for code that fills the fields
     * afterwards.
     */
    public Listing() {}

    public String getListingMLS() {
        return listingMLS;
    }

    public String getListingPrice() {
        return listingPrice;
    }

    public String getShortPrice() {
        return shortPrice;
    }

    public String getListingType() {
        return listingType;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressState() {
        return addressState;
    }

    /**
     * True only when both coordinate strings are present; it does not check that they parse as
     * numbers, so getLatitude can still throw for a non-numeric value.
     */
    public boolean hasCoordinate() {
        return latitude != null && longitude != null;
    }

    /**
     * Returns 0.0 for a missing latitude rather than null, while a present but non-numeric string
     * makes Double.parseDouble throw NumberFormatException; for example "40.7128" gives 40.7128.
     */
    public Double getLatitude() {
        if (latitude != null) {
            return Double.parseDouble(latitude);
        }
        return 0.0;
    }

    /**
     * Same rules as getLatitude: null gives 0.0 and "-74.006" gives -74.006.
     */
    public Double getLongitude() {
        if (longitude != null) {
            return Double.parseDouble(longitude);
        }
        return 0.0;
    }

    /**
     * Plain string concatenation of MLS number and type, so "A123" and "Land" give "A123Land"; a
     * null part is written as the text "null".
     */
    public String getUID() {
        return listingMLS + listingType;
    }

    public String getLocation() {
        return location;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isHideLogo() {
        return hideLogo;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    /**
     * Html.fromHtml drops markup and decodes entities, so "<b>Pool</b> &amp; spa" becomes "Pool &
     * spa"; null remarks stay null instead of becoming an empty string.
     */
    public String getListingRemarks() {
        if (listingRemarks != null)
            return Html.fromHtml(listingRemarks).toString();

        return null;
    }

    public boolean getShortMortgageCalculator() {
        return shortMortgageCalculator;
    }

    /**
     * Required by ClusterItem to place the listing on the map. Because the getters return 0.0 for
     * missing coordinates, a listing without them gets position (0, 0); call hasCoordinate first
     * to tell the two apart.
     */
    @Override
    public LatLng getPosition() {
        Double latitude = getLatitude();
        Double longitude = getLongitude();

        if (latitude != null && longitude != null) {
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    /**
     * Zero means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor field by field; subclasses call this first and then
     * append their own values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listingMLS);
        dest.writeString(listingPrice);
        dest.writeString(shortPrice);
        dest.writeString(listingType);
        dest.writeString(listingSubType);
        dest.writeString(listingStatus);
        dest.writeString(listingImage);
        dest.writeString(address);
        dest.writeString(addressSubdivision);
        dest.writeString(addressCity);
        dest.writeString(addressState);
        dest.writeString(numberOfBedrooms);
        dest.writeString(numberOfBathrooms);
        dest.writeString(numberOfSqFt);
        dest.writeString(numberOfAcres);
        dest.writeString(listingOffice);
        dest.writeString(listingAgent);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(urlDetails);
        dest.writeString(id);
        dest.writeString(location);
        dest.writeString(formattedListingMLS);
        dest.writeString(formattedAddress);
        dest.writeString(formattedPrice);
        dest.writeString(listingRemarks);
        // Booleans go out as single bytes, 1 for true and 0 for false, because the constructor
        // reads them back with readByte.
        dest.writeByte((byte) (shortMortgageCalculator ? 1 : 0));
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeByte((byte) (hideLogo ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of one Listing subclass never
        // equals an instance of another, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        Listing listing = (Listing) o;

        // The flags take part, so calling setBookmarked makes a listing unequal to a copy taken
        // before the change.
        if (bookmarked != listing.bookmarked) return false;
        if (hideLogo != listing.hideLogo) return false;
        if (shortMortgageCalculator != listing.shortMortgageCalculator) return false;
        // Each String field is compared null-safely: two nulls match, and null against a value
        // does not.
        if (listingMLS != null ? !listingMLS.equals(listing.listingMLS) : listing.listingMLS != null)
            return false;
        if (listingPrice != null ? !listingPrice.equals(listing.listingPrice) : listing.listingPrice != null)
            return false;
        if (shortPrice != null ? !shortPrice.equals(listing.shortPrice) : listing.shortPrice != null)
            return false;
        if (listingType != null ? !listingType.equals(listing.listingType) : listing.listingType != null)
            return false;
        if (listingSubType != null ? !listingSubType.equals(listing.listingSubType) : listing.listingSubType != null)
            return false;
        if (listingStatus != null ? !listingStatus.equals(listing.listingStatus) : listing.listingStatus != null)
            return false;
        if (listingImage != null ? !listingImage.equals(listing.listingImage) : listing.listingImage != null)
            return false;
        if (address != null ? !address.equals(listing.address) : listing.address != null)
            return false;
        if (addressSubdivision != null ? !addressSubdivision.equals(listing.addressSubdivision) : listing.addressSubdivision != null)
            return false;
        if (addressCity != null ? !addressCity.equals(listing.addressCity) : listing.addressCity != null)
            return false;
        if (addressState != null ? !addressState.equals(listing.addressState) : listing.addressState != null)
            return false;
        if (numberOfBedrooms != null ? !numberOfBedrooms.equals(listing.numberOfBedrooms) : listing.numberOfBedrooms != null)
            return false;
        if (numberOfBathrooms != null ? !numberOfBathrooms.equals(listing.numberOfBathrooms) : listing.numberOfBathrooms != null)
            return false;
        if (numberOfSqFt != null ? !numberOfSqFt.equals(listing.numberOfSqFt) : listing.numberOfSqFt != null)
            return false;
        if (numberOfAcres != null ? !numberOfAcres.equals(listing.numberOfAcres) : listing.numberOfAcres != null)
            return false;
        if (listingOffice != null ? !listingOffice.equals(listing.listingOffice) : listing.listingOffice != null)
            return false;
        if (listingAgent != null ? !listingAgent.equals(listing.listingAgent) : listing.listingAgent != null)
            return false;
        if (latitude != null ? !latitude.equals(listing.latitude) : listing.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(listing.longitude) : listing.longitude != null)
            return false;
        if (urlDetails != null ? !urlDetails.equals(listing.urlDetails) : listing.urlDetails != null)
            return false;
        if (id != null ? !id.equals(listing.id) : listing.id != null) return false;
        if (location != null ? !location.equals(listing.location) : listing.location != null)
            return false;
        if (formattedListingMLS != null ? !formattedListingMLS.equals(listing.formattedListingMLS) : listing.formattedListingMLS != null)
            return false;
        if (formattedAddress != null ? !formattedAddress.equals(listing.formattedAddress) : listing.formattedAddress != null)
            return false;
        if (formattedPrice != null ? !formattedPrice.equals(listing.formattedPrice) : listing.formattedPrice != null)
            return false;
        return listingRemarks != null ? listingRemarks.equals(listing.listingRemarks) : listing.listingRemarks == null;

    }

    /**
     * Hashes the same fields that equals compares, combining each with the usual 31 multiplier and
     * using 0 for null, so equal listings always hash alike. Since bookmarked is included,
     * changing it alters the hash; change it only while the listing is not a key in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        int result = listingMLS != null ? listingMLS.hashCode() : 0;
        result = 31 * result + (listingPrice != null ? listingPrice.hashCode() : 0);
        result = 31 * result + (shortPrice != null ? shortPrice.hashCode() : 0);
        result = 31 * result + (listingType != null ? listingType.hashCode() : 0);
        result = 31 * result + (listingSubType != null ? listingSubType.hashCode() : 0);
        result = 31 * result + (listingStatus != null ? listingStatus.hashCode() : 0);
        result = 31 * result + (listingImage != null ? listingImage.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (addressSubdivision != null ? addressSubdivision.hashCode() : 0);
        result = 31 * result + (addressCity != null ? addressCity.hashCode() : 0);
        result = 31 * result + (addressState != null ? addressState.hashCode() : 0);
        result = 31 * result + (numberOfBedrooms != null ? numberOfBedrooms.hashCode() : 0);
        result = 31 * result + (numberOfBathrooms != null ? numberOfBathrooms.hashCode() : 0);
        result = 31 * result + (numberOfSqFt != null ? numberOfSqFt.hashCode() : 0);
        result = 31 * result + (numberOfAcres != null ? numberOfAcres.hashCode() : 0);
        result = 31 * result + (listingOffice != null ? listingOffice.hashCode() : 0);
        result = 31 * result + (listingAgent != null ? listingAgent.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (urlDetails != null ? urlDetails.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (formattedListingMLS != null ? formattedListingMLS.hashCode() : 0);
        result = 31 * result + (formattedAddress != null ? formattedAddress.hashCode() : 0);
        result = 31 * result + (formattedPrice != null ? formattedPrice.hashCode() : 0);
        result = 31 * result + (listingRemarks != null ? listingRemarks.hashCode() : 0);
        // Each flag adds 1 or 0 after the multiply, keeping the hash in step with the flag
        // comparisons in equals.
        result = 31 * result + (shortMortgageCalculator ? 1 : 0);
        result = 31 * result + (bookmarked ? 1 : 0);
        result = 31 * result + (hideLogo ? 1 : 0);
        return result;
    }

}
