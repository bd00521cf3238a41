/*
 * Base for Parcelable types: subclasses write and read their own fields and supply toString, while
 * describeContents is fixed at 0.
 */
package nl.weldatec.android.customframework.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MyParcelable implements Parcelable {

    protected abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public abstract String toString();

    @Override
    public abstract void writeToParcel(Parcel out, int flags);
}
