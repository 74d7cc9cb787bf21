package com.fenvatix.tools.utils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A string as its UTF-8 byte count (an int, so no 64 KB limit) followed by the bytes.
 */
public class Utils {

	/**
	 * Not DataOutputStream.writeUTF, whose length takes two bytes; read back only with readUTF
	 * here.
	 */
	public static void writeUTF(MyDataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public static String readUTF(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}
}
