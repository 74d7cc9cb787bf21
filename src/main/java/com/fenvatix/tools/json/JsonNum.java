package com.fenvatix.tools.json;

/**
 * A number value.
 */
public class JsonNum extends JsonValue {

	/**
	 * This keeps the Number as given; no conversion to long or double happens here.
	 */
	JsonNum(Number value) {
		super(value);
	}
}
