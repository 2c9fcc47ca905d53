package com.melvetix.util;

import java.util.Map;
import java.util.Set;

/**
 * map转json格式
 */
public class JsonParamsUtil {

	public static String mapToJsonStr(Map<String, String> map) {

		// A null or empty map gives "", not "{}".
		if (map == null || map.isEmpty()) {
			return "";
		}

		String json = "{";
		Set<?> keySet = map.keySet();
		for (Object key : keySet) {
			String value = "";
			try {
				value = map.get(key) == null ? "" : map.get(key);
			}catch (Exception e){
				continue;
			}

			// Values containing "{" or "[" are written unquoted as nested JSON, others quoted with
			// their quotes and backslashes escaped, e.g. {a=1, b=[2]} gives {"a":"1","b":[2]}. A
			// null value is written as "".
			if (value.contains("{")) {
				json = json + "\"" + key + "\":" + value + ",";
			}else if(value.contains("[")){
				json = json + "\"" + key + "\":" + value + ",";
			}else {
				json = json + "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
			}
		}

		// Drops the trailing comma left by the last entry.
		json = json.substring(0, json.length() - 1);
		json += "}";

		return json;
	}

	public static String mapToJsonStr1(Map<String, String> map) {

		if (map == null || map.isEmpty()) {
			return "";
		}

		String json = "{";
		Set<?> keySet = map.keySet();
		for (Object key : keySet) {
			String value = map.get(key) == null ? "" : map.get(key);

			// Unlike mapToJsonStr, only "{" values are written unquoted; a value with "[" is
			// quoted.
			if (value.contains("{")) {
				json = json + "\"" + key + "\":" + value + ",";
			} else {
				json = json + "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
			}
		}

		json = json.substring(0, json.length() - 1);
		json += "}";

		return json;
	}
}
