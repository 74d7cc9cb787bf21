package com.fenvatix.tools.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON object; every getter returns null (getNum 0) when the key is absent or of another type.
 */
public class JsonObject extends JsonValue {
	private final JSONObject object;

	JsonObject(JSONObject object) {
		super(object);
		this.object = object;
	}

	/** The value as text: a number gives its digits, a JSON null gives null. */
	public String getString(String key) {
		Object v = object.opt(key);
		// JSONObject.NULL is a non-null marker object, so it needs its own check.
		if (v == null || v == JSONObject.NULL)
			return null;
		return v.toString();
	}

	/** A number, or a string holding one, as long; 0 otherwise. */
	public long getNum(String key) {
		// A fraction is cut toward zero, so 3.9 gives 3. Text that is not a number gives 0.
		return object.optLong(key, 0);
	}

	public JsonArray getJsonArray(String key) {
		// This is null both when the key is absent and when its value is not an array.
		JSONArray v = object.optJSONArray(key);
		return v == null ? null : new JsonArray(v);
	}

	public JsonObject getJsonObject(String key) {
		JSONObject v = object.optJSONObject(key);
		return v == null ? null : new JsonObject(v);
	}

	public JsonValue getJsonValue(String key) {
		Object v = object.opt(key);
		return v == null ? null : wrap(v);
	}

	@Override
	public String toJsonString() {
		return object.toString();
	}
}
