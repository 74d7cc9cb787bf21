/*
 * Wraps an org.json JSONArray. get reads with opt, so an index out of range gives null, and any
 * other element is wrapped by JsonValue.wrap.
 */
package com.fenvatix.tools.json;

import org.json.JSONArray;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue {
	private final JSONArray array;

	JsonArray(JSONArray array) {
		super(array);
		this.array = array;
	}

	public int size() {
		return array.length();
	}

	public JsonValue get(int index) {
		Object v = array.opt(index);
		return v == null ? null : wrap(v);
	}

	@Override
	public String toJsonString() {
		return array.toString();
	}
}
