/*
 * Wraps the given callbacks in a ParcelableCompatCreatorHoneycombMR2 and returns it as a
 * Parcelable.Creator.
 */
package android.mysupport.v4.os;

import android.os.Parcelable;

class ParcelableCompatCreatorHoneycombMR2Stub {
	static <T> Parcelable.Creator<T> instantiate(ParcelableCompatCreatorCallbacks<T> callbacks) {
		return new ParcelableCompatCreatorHoneycombMR2<T>(callbacks);
	}
}
