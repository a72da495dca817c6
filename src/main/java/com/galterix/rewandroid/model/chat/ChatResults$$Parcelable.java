/*
 * Writes a ChatResults into an Android Parcel and rebuilds it, wrapping the instance so it can be
 * passed as a Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection and pass
 * it to the static write and read methods. Those two methods must handle the fields in exactly the
 * same order: an identity int, then the messages block, then the errors block. Each list block is
 * a count, or -1 for a null list, followed by that many entries, so null and empty lists come back
 * as different values. The identity map lets an instance already written in the same pass be
 * stored as its key alone.
 */
package com.galterix.rewandroid.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galterix.rewandroid.model.message.Message;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatResults$$Parcelable
    implements Parcelable, ParcelWrapper<ChatResults>
{

  /**
   * The wrapped instance; getParcel returns it unchanged.
   */
  private ChatResults chatResults$$1;
  public static final Creator<ChatResults$$Parcelable> CREATOR = new Creator<ChatResults$$Parcelable>() {

    public ChatResults$$Parcelable createFromParcel(Parcel parcel) {
      return new ChatResults$$Parcelable(ChatResults$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public ChatResults$$Parcelable[] newArray(int i) {
      return new ChatResults$$Parcelable[i];
    }
  }
;

  public ChatResults$$Parcelable(ChatResults chatResults$$2) {
    chatResults$$1 = chatResults$$2;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(chatResults$$1, parcel, flags, new IdentityCollection());
  }

  /**
   * An instance the map already holds is written as its existing key only. Otherwise put assigns a
   * new key, which is written before the fields so that read can register the object before
   * decoding them.
   */
  public static void write(ChatResults chatResults$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1 .getKey(chatResults$$2);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    }
     else {
      parcel$$1 .writeInt(identityMap$$1 .put(chatResults$$2));
      // For example, a list of two messages writes 2 and then each Message through
      // writeParcelable, which also records the class so that readParcelable can find its CREATOR.
      if (chatResults$$2.messages == null) {
        parcel$$1 .writeInt(-1);
      }
       else {
        parcel$$1 .writeInt(chatResults$$2.messages.size());
        for (Message message : chatResults$$2.messages) {
          parcel$$1 .writeParcelable(message, flags);
        }
      }
      if (chatResults$$2.errors == null) {
        parcel$$1 .writeInt(-1);
      }
       else {
        parcel$$1 .writeInt(chatResults$$2.errors.size());
        for (String string : chatResults$$2.errors) {
          parcel$$1 .writeString(string);
        }
      }
    }
  }

  public ChatResults getParcel() {
    return chatResults$$1;
  }

  /**
   * Reads the identity key first. A completed key returns the existing object, while a key that is
   * still reserved means that object is being built and the read fails.
   */
  public static ChatResults read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$3 .readInt();
    if (identityMap$$2 .containsKey(identity$$2)) {
      if (identityMap$$2 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$2 .get(identity$$2);
    }
     else {
      // The new object is reserved and stored before its fields are read, so the instance-loop
      // check above works for nested reads.
      int key$$1 = identityMap$$2 .reserve();
      ChatResults chatResults$$4 = new ChatResults();
      identityMap$$2 .put(key$$1, chatResults$$4);
      ArrayList<Message> arrayList$$1;
      int int$$1 = parcel$$3 .readInt();
      // Any negative count, not only -1, gives a null list.
      if (int$$1 < 0) {
        arrayList$$1 = null;
      }
       else {
        arrayList$$1 = new ArrayList<Message>(int$$1);
        for (int int$$0 = 0; (int$$0)<int$$1; int$$0++) {
          // Uses this class's loader to resolve Message; entries are read in the order that write
          // produced them.
          Message message$$0 = ((Message) parcel$$3 .readParcelable((com.galterix.rewandroid.model.chat.ChatResults$$Parcelable.class.getClassLoader())));
          arrayList$$1 .add(message$$0);
        }
      }
      // Replaces the empty list set by the ChatResults constructor, so a list written as null
      // comes back null.
      chatResults$$4 .messages = arrayList$$1;
      ArrayList<String> arrayList$$3;
      int int$$3 = parcel$$3 .readInt();
      if (int$$3 < 0) {
        arrayList$$3 = null;
      }
       else {
        arrayList$$3 = new ArrayList<String>(int$$3);
        for (int int$$2 = 0; (int$$2)<int$$3; int$$2++) {
          String string$$0 = parcel$$3 .readString();
          arrayList$$3 .add(string$$0);
        }
      }
      chatResults$$4 .errors = arrayList$$3;
      // Registers the finished object under the key read from the parcel, so later references to
      // that key return this instance.
      identityMap$$2 .put(identity$$2, chatResults$$4);
      return chatResults$$4;
    }
  }

}
