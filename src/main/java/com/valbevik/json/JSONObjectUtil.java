/*
 * Reads fields from a wrapped JSONObject, returning "", -1 or null when a key is absent; a present
 * value of the wrong type still throws.
 */
package com.valbevik.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectUtil {
	private JSONObject jb;
	
	public JSONObjectUtil(JSONObject jb){
		this.jb=jb;
	}

	public String getString(String key) throws Exception {

		// A value whose text is "null" also reads as "".
		return jb.has(key) ? ("null".equals(jb.getString(key))?"":jb.getString(key)) : "";

	}

	public int getInt(String key) throws Exception {

		return jb.has(key) ? jb.getInt(key) : -1;

	}

	public double getDouble(String key) throws Exception {

		return jb.has(key) ? jb.getDouble(key) : -1;

	}

	public JSONArray getJSONArray(String key) throws Exception {

		return jb.has(key) ? jb.getJSONArray(key) : null;

	}

}
