package com.fenvatix.tools.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common type of the parsed values; a plain JsonValue holds a string, a boolean or null, the
 * subclasses hold objects, arrays and numbers. The parsing itself is done by org.json.
 */
public class JsonValue {
	protected final Object value;

	JsonValue(Object value) {
		this.value = value;
	}

	/**
	 * Anything not an object, array or number, JSONObject.NULL included, becomes a plain
	 * JsonValue.
	 */
	static JsonValue wrap(Object value) {
		if (value instanceof JSONObject)
			return new JsonObject((JSONObject) value);
		if (value instanceof JSONArray)
			return new JsonArray((JSONArray) value);
		if (value instanceof Number)
			return new JsonNum((Number) value);
		return new JsonValue(value);
	}

	public String toJsonString() {
		// Strings come out quoted and escaped; booleans and null as bare text.
		return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
	}
}
