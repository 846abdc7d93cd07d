// Stand-in for the analytics SDK's hit builder: b() starts an app view, a(category, action,
// label, value) an event; a(key, value) sets a field and a() builds the hit's fields.
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class au {
	private final Map<String, String> fields = new HashMap<String, String>();

	public static au b() {
		return new au().a("&t", "appview");
	}

	public static au a(String category, String action, String label, long value) {
		return new au().a("&t", "event").a("&ec", category).a("&ea", action).a("&el", label)
				.a("&ev", String.valueOf(value));
	}

	public au a(String key, String value) {
		fields.put(key, value);
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}
}
