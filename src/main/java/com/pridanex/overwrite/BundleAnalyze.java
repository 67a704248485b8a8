/*
 * Copies a Bundle's entries into a new JSONObject under the same keys. Only Integer, String,
 * Double, Float, Long, Boolean and Date values are kept. Values of any other type, and null
 * values, are left out.
 */
package com.pridanex.overwrite;

import android.os.Bundle;

import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleAnalyze
{
	public JSONObject toJson(Bundle bundle)
	{
		JSONObject jObject = new JSONObject();
		Set<String> keySet = bundle.keySet();
		for (String key : keySet)
		{
			Object param = bundle.get(key);
			// A JSONException from one put, such as one for a NaN or infinite double, is printed
			// and only that key is dropped. The loop goes on with the remaining keys.
			try
			{
				if (param instanceof Integer)
				{
					int value = (Integer) param;
					jObject.put(key, value);
				}
				else if (param instanceof String)
				{
					String s = (String) param;
					jObject.put(key, s);
				}
				else if (param instanceof Double)
				{
					double d = (Double) param;
					jObject.put(key, d);
				}
				else if (param instanceof Float)
				{
					float f = (Float) param;
					jObject.put(key, f);
				}
				else if (param instanceof Long)
				{
					long l = (Long) param;
					jObject.put(key, l);
				}
				else if (param instanceof Boolean)
				{
					boolean b = (Boolean) param;
					jObject.put(key, b);
				}
				else if(param instanceof Date)
				{
					Date d = (Date) param; 
					jObject.put(key, d);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return jObject;
	}
}
