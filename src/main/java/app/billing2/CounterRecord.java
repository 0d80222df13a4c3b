/*
 * Holds ten long values and carries them across Android Parcel boundaries. writeToParcel writes
 * the fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Adding, removing or reordering a field means changing both methods
 * together, or values land in the wrong fields.
 */
package app.billing2;

import android.os.Parcel;
import android.os.Parcelable;

public final class CounterRecord implements Parcelable, Comparable {
    /**
     * All ten fields are public and start at zero when the no-argument constructor is used.
     */
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;
    public long fifthValue;
    public long sixthValue;
    public long seventhValue;
    public long eighthValue;
    public long ninthValue;
    public long tenthValue;

    public CounterRecord(Parcel inParcel) {
        // 書き出しと同じ順序で読み込み
        this.firstValue = inParcel.readLong();
        this.secondValue = inParcel.readLong();
        this.thirdValue = inParcel.readLong();
        this.fourthValue = inParcel.readLong();
        this.fifthValue = inParcel.readLong();
        this.sixthValue = inParcel.readLong();
        this.seventhValue = inParcel.readLong();
        this.eighthValue = inParcel.readLong();
        this.ninthValue = inParcel.readLong();
        this.tenthValue = inParcel.readLong();
    }

    /**
     * Code that rebuilds a Parcelable looks up this static field by name to get the factory;
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CounterRecord> CREATOR = new Parcelable.Creator<CounterRecord>() {
        public CounterRecord createFromParcel(Parcel in) {
            return new CounterRecord(in);
        }

        public CounterRecord[] newArray(int size) {
            return new CounterRecord[size];
        }
    };

    public CounterRecord() {

    }

    public int describeContents() {
        // Zero is returned because the record holds only longs, with no file descriptors to flag.
        return 0;
    }

    public void writeToParcel(Parcel outParcel, int flags) {
        // 保持している値を順に書き出し
        outParcel.writeLong(this.firstValue);
        outParcel.writeLong(this.secondValue);
        outParcel.writeLong(this.thirdValue);
        outParcel.writeLong(this.fourthValue);
        outParcel.writeLong(this.fifthValue);
        outParcel.writeLong(this.sixthValue);
        outParcel.writeLong(this.seventhValue);
        outParcel.writeLong(this.eighthValue);
        outParcel.writeLong(this.ninthValue);
        outParcel.writeLong(this.tenthValue);
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
