package app.billing2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds ten long values passed through a Parcel. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
public final class CounterRecord implements Parcelable, Comparable {
    public long lsn1;
    public long lsn2;
    public long lsn3;
    public long lsn4;
    public long lsn5;
    public long lsn6;
    public long lsn7;
    public long lsn8;
    public long lsn9;
    public long lsn10;

    /**
     * Reads the ten longs in the same order writeToParcel writes them. Reordering or adding a
     * field on one side only shifts every later value.
     */
    public CounterRecord(Parcel inParcel) {
        // 書き出しと同じ順序で読み込み
        this.lsn1 = inParcel.readLong();
        this.lsn2 = inParcel.readLong();
        this.lsn3 = inParcel.readLong();
        this.lsn4 = inParcel.readLong();
        this.lsn5 = inParcel.readLong();
        this.lsn6 = inParcel.readLong();
        this.lsn7 = inParcel.readLong();
        this.lsn8 = inParcel.readLong();
        this.lsn9 = inParcel.readLong();
        this.lsn10 = inParcel.readLong();
    }

    /**
     * Parcelable requires this creator. It rebuilds each instance through the Parcel constructor.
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

    /**
     * Returns 0 because only plain longs are written and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel outParcel, int flags) {
        // 保持している値を順に書き出し
        outParcel.writeLong(this.lsn1);
        outParcel.writeLong(this.lsn2);
        outParcel.writeLong(this.lsn3);
        outParcel.writeLong(this.lsn4);
        outParcel.writeLong(this.lsn5);
        outParcel.writeLong(this.lsn6);
        outParcel.writeLong(this.lsn7);
        outParcel.writeLong(this.lsn8);
        outParcel.writeLong(this.lsn9);
        outParcel.writeLong(this.lsn10);
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
