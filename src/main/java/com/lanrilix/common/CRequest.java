package com.lanrilix.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of a link, e.g. "?m=goods&id=5" gives m=goods and id=5.
 */
public class CRequest {

	/**
	 * The name=value pairs after the '?' (the whole text when there is none), left undecoded; a
	 * name without '=' maps to "".
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Without a '?', indexOf gives -1, so the whole text is read as the query.
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			// Only the first '=' splits: "x=a=b" maps x to "a=b"; a repeated name keeps its last
			// value.
			int eq = pair.indexOf('=');
			if (eq < 0)
				params.put(pair, "");
			else
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return params;
	}
}
