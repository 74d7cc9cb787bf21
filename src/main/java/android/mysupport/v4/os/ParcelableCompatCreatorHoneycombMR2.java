package android.mysupport.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A creator that hands every call to its callbacks; without a given loader it passes null.
 */
class ParcelableCompatCreatorHoneycombMR2<T> implements Parcelable.ClassLoaderCreator<T> {
	private final ParcelableCompatCreatorCallbacks<T> mCallbacks;

	public ParcelableCompatCreatorHoneycombMR2(ParcelableCompatCreatorCallbacks<T> callbacks) {
		mCallbacks = callbacks;
	}

	public T createFromParcel(Parcel in) {
		// Without a loader, null is passed, so callbacks must accept a null loader.
		return mCallbacks.createFromParcel(in, null);
	}

	public T createFromParcel(Parcel in, ClassLoader loader) {
		return mCallbacks.createFromParcel(in, loader);
	}

	public T[] newArray(int size) {
		return mCallbacks.newArray(size);
	}
}
