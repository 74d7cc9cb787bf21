/*
 * Callbacks for building an object from a Parcel with a ClassLoader, or allocating an array.
 */
package android.mysupport.v4.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T> {
	public T createFromParcel(Parcel in, ClassLoader loader);
	public T[] newArray(int size);
}
