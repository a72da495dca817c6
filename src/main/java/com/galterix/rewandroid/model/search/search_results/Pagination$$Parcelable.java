/*
 * Lets a Pagination pass through an Android Parcel by writing and reading its four int fields in a
 * fixed order. An IdentityCollection shared across one write or one read gives each instance an
 * int key. An instance met again is written as its key only, and read back as the same object.
 * write and read must keep the same field order (pages, start, end, page), or values land in the
 * wrong fields.
 */
package com.galterix.rewandroid.model.search.search_results;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Pagination$$Parcelable
    implements Parcelable, ParcelWrapper<Pagination>
{

  private Pagination pagination$$0;

  public Pagination$$Parcelable(Pagination pagination$$2) {
    pagination$$0 = pagination$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh IdentityCollection per top-level write, so keys are unique only within this parcel.
    write(pagination$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Pagination pagination$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means this instance has not been written yet in this parcel.
    int identity$$0 = identityCollection$$0.getKey(pagination$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // First sighting: store the instance to get its key, then write the key followed by the
      // fields, so read can tell a full record from a back-reference.
      identity$$0 = identityCollection$$0.put(pagination$$1);
      parcel$$1.writeInt(identity$$0);
      parcel$$1.writeInt(pagination$$1.pages);
      parcel$$1.writeInt(pagination$$1.start);
      parcel$$1.writeInt(pagination$$1.end);
      parcel$$1.writeInt(pagination$$1.page);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the contents flags are 0.
    return  0;
  }

  @Override
  public Pagination getParcel() {
    return pagination$$0;
  }

  /**
   * Android uses CREATOR to rebuild the wrapper from a parcel; each read starts with an empty
   * IdentityCollection.
   */
  public static final Creator<Pagination$$Parcelable> CREATOR = new Creator<Pagination$$Parcelable>() {


    @Override
    public Pagination$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Pagination$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
    }

    @Override
    public Pagination$$Parcelable[] newArray(int size) {
      return new Pagination$$Parcelable[size];
    }
  };

  public static Pagination read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A key already present refers to an object read earlier in this parcel.
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key that is still unfilled means the object refers back to itself before it was
      // built, so reading cannot go on.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Pagination) identityCollection$$1.get(identity$$1);
    }
    // The slot is reserved before the fields are read, so a loop back to this object is caught as
    // above.
    int reservation$$0 = identityCollection$$1.reserve();
    Pagination pagination$$3 = new Pagination();
    identityCollection$$1.put(reservation$$0, pagination$$3);
    pagination$$3.pages = parcel$$3.readInt();
    pagination$$3.start = parcel$$3.readInt();
    pagination$$3.end = parcel$$3.readInt();
    pagination$$3.page = parcel$$3.readInt();
    // Stored under the key from the parcel so later back-references to it resolve to this object.
    identityCollection$$1.put(identity$$1, pagination$$3);
    return pagination$$3;
  }

}
