package com.fenvatix.tools.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses reply and cache texts, which are JSON objects or arrays.
 */
public class JsonParser {

	/**
	 * Returns a JsonObject or a JsonArray, or null for null text, bad JSON, a bare value or
	 * anything left after the value.
	 */
	public static JsonValue parse(String text) {
		if (text == null)
			return null;
		try {
			JSONTokener tokener = new JSONTokener(text);
			// nextValue also accepts bare strings and numbers, which the next line rejects.
			Object v = tokener.nextValue();
			// nextClean returns 0 only at the end of the text, so "{} " passes but "{}x" gives
			// null.
			if (!(v instanceof JSONObject || v instanceof JSONArray) || tokener.nextClean() != 0)
				return null;
			return JsonValue.wrap(v);
		} catch (JSONException e) {
			return null;
		}
	}
}
