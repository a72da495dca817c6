/*
 * Writes a MessageResults into an Android Parcel and rebuilds it, wrapping the instance as a
 * Parcelable. The static write and read methods share one layout: an identity int, then the unread
 * block, then the messages block. CREATOR and writeToParcel each begin with a new
 * IdentityCollection. An object already recorded in that collection is written as its key alone,
 * and read returns the recorded object when a key repeats.
 */
package com.galterix.rewandroid.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MessageResults$$Parcelable
    implements Parcelable, ParcelWrapper<MessageResults>
{

  /**
   * The wrapped instance, which getParcel returns.
   */
  private MessageResults messageResults$$5;
  public static final Creator<MessageResults$$Parcelable> CREATOR = new Creator<MessageResults$$Parcelable>() {

    public MessageResults$$Parcelable createFromParcel(Parcel parcel) {
      return new MessageResults$$Parcelable(MessageResults$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public MessageResults$$Parcelable[] newArray(int i) {
      return new MessageResults$$Parcelable[i];
    }
  }
;

  public MessageResults$$Parcelable(MessageResults messageResults$$6) {
    messageResults$$5 = messageResults$$6;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(messageResults$$5, parcel, flags, new IdentityCollection());
  }

  public static void write(MessageResults messageResults$$6, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1 .getKey(messageResults$$6);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    }
     else {
      parcel$$1 .writeInt(identityMap$$1 .put(messageResults$$6));
      // The nullable unread Integer is written as -1 when null, or as the marker 1 followed by the
      // value; for example, unread 4 writes 1 and then 4.
      if (messageResults$$6.unread == null) {
        parcel$$1 .writeInt(-1);
      }
       else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(messageResults$$6.unread);
      }
      // Messages are written as a count, or -1 for null, followed by each Message through
      // writeParcelable.
      if (messageResults$$6.messages == null) {
        parcel$$1 .writeInt(-1);
      }
       else {
        parcel$$1 .writeInt(messageResults$$6.messages.size());
        for (Message message : messageResults$$6.messages) {
          parcel$$1 .writeParcelable(message, flags);
        }
      }
    }
  }

  public MessageResults getParcel() {
    return messageResults$$5;
  }

  public static MessageResults read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$3 .readInt();
    if (identityMap$$2 .containsKey(identity$$2)) {
      // A reserved key belongs to an object whose fields are still being read, so meeting that key
      // again means a loop that cannot be resolved.
      if (identityMap$$2 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$2 .get(identity$$2);
    }
     else {
      // The new object is registered under a reserved key before its fields are decoded.
      int key$$1 = identityMap$$2 .reserve();
      MessageResults messageResults$$7 = new MessageResults();
      identityMap$$2 .put(key$$1, messageResults$$7);
      Integer integer$$3;
      int int$$1 = parcel$$3 .readInt();
      // Only the sign of the marker matters: any negative value means null, and any other value
      // means an int value follows.
      if (int$$1 < 0) {
        integer$$3 = null;
      }
       else {
        integer$$3 = parcel$$3 .readInt();
      }
      messageResults$$7.unread = integer$$3;
      ArrayList<Message> arrayList$$3;
      int int$$2 = parcel$$3 .readInt();
      // A negative count gives a null list, and 0 gives an empty list.
      if (int$$2 < 0) {
        arrayList$$3 = null;
      }
       else {
        arrayList$$3 = new ArrayList<Message>(int$$2);
        for (int int$$0 = 0; (int$$0)<int$$2; int$$0++) {
          // Resolves Message with this class's loader.
          Message message$$0 = ((Message) parcel$$3 .readParcelable((com.galterix.rewandroid.model.message.MessageResults$$Parcelable.class.getClassLoader())));
          arrayList$$3 .add(message$$0);
        }
      }
      messageResults$$7.messages = arrayList$$3;
      // Stores the finished object under the parcel's identity key, so any repeated reference
      // resolves to it.
      identityMap$$2 .put(identity$$2, messageResults$$7);
      return messageResults$$7;
    }
  }

}
