package com.fenvatix.tools.utils;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The DataOutputStream that Utils.writeUTF writes to.
 */
public class MyDataOutputStream extends DataOutputStream {

	/**
	 * Adds nothing to DataOutputStream; it only names the type writeUTF takes.
	 */
	public MyDataOutputStream(OutputStream out) {
		super(out);
	}
}
