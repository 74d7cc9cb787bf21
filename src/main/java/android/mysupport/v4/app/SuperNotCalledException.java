/*
 * Package-private runtime exception that only passes its message string to the superclass.
 */
package android.mysupport.v4.app;

import android.util.AndroidRuntimeException;

	final class SuperNotCalledException extends AndroidRuntimeException {
		public SuperNotCalledException(String msg) {
			super(msg);
		}
	}
