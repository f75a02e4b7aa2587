/*
 * Checks that server text is one complete JSON object or array with nothing after it; empty text
 * passes, and any parse error yields false.
 */
package com.selletix.usli.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 校验服务端返回的文本是否为合法的 JSON（对象或数组）；空文本视为合法
 */
public class JSONVal {

	public boolean validate(String s) {
		if (s.length() == 0) {
			return true;
		}
		try {
			JSONTokener tokener = new JSONTokener(s);
			Object value = tokener.nextValue();
			// nextClean() returns 0 only at the end of the input, so trailing text such as "{}x"
			// fails, and a bare value such as "42" fails the type check.
			return (value instanceof JSONObject || value instanceof JSONArray)
					&& tokener.nextClean() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
