package com.pridanex.utils;

import org.json.JSONArray;

/**
 * remove copies every element except the one at index into a new array and leaves the input
 * unchanged. An index outside the array copies all of them.
 */
public class JsonUtils {

	/**
	 * 返回去掉 index 位置元素后的新数组
	 */
	public JSONArray remove(JSONArray array, int index) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				result.put(array.opt(i));
			}
		}
		return result;
	}
}
