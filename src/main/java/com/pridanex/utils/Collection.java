/*
 * Keeps a local favourites file per customer as JSON text that is left open and ends in a trailing
 * comma instead of closing brackets. collection appends the current article JSON from
 * DemoApplication to the file. clearcollection closes the text into valid JSON, removes the
 * matching article, and writes it back in the open form. getArt reads the article id from the same
 * shared JSON.
 */
package com.pridanex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.RadioButton;

import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection {
	
	@SuppressLint("NewApi")
	public boolean clearcollection(String url, RadioButton radioButton){
		// Same path as in collection: one file for each logged-in customer id.
		String filename = "_db/mine/collection-"+Login.getInstance().getiCustomerId()+".json";
		
		String jsonsd = FileUtils.getLocalFileString(filename);
		if(jsonsd==null||jsonsd.lastIndexOf(",")==-1){
			return false;
		}
		// Drops the trailing comma and closes the array and the object, e.g. "...\"content\":
		// [{a},{b}," becomes "...[{a},{b}]}".
		int index = jsonsd.lastIndexOf(",");
		jsonsd = jsonsd.substring(0, index);
		jsonsd += "]}";
		
		// The article id is the text after the last '=' in the url.
		String id = url.substring(url.lastIndexOf("=")+1);
		JSONArray jArray;
		try {
			jArray = new JSONObject(jsonsd).getJSONArray("content");
			if(jArray.isNull(0)){
				return false;
			}
			JsonUtils jUtils = new JsonUtils();
			for(int i=0;i<jArray.length();i++){
				if(id.equals(((JSONObject)jArray.opt(i)).getString("idArticle"))){
					// The i-- keeps the loop on the element that moved into the removed slot, so
					// every matching entry is removed, including neighbouring duplicates.
					jArray = jUtils.remove(jArray, i--);
					radioButton.setChecked(false);
					radioButton.setText("收藏");
				}
			}
			String result = "{\"status\": \"success\",\"content\": "+jArray.toString();
			// Cuts the closing ']' of the serialized array and restores the trailing comma, so
			// collection can keep appending.
			result = result.substring(0, result.length()-1);
			result += ",";
			FileUtils.StringToFile(result, filename);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean collection(Activity activity){
		boolean flag = false;
		String filename = "_db/mine/collection-"+Login.getInstance().getiCustomerId()+".json";
		String json = DemoApplication.getInstance().getCollection();
		if((json!=null)&&(!json.isEmpty())){
			String localjson = FileUtils.getLocalFileString(filename);
			if(localjson!=null){
				localjson += json+",";
			}else{
				String result_head = "{\"status\": \"success\",\"content\": [";
				localjson = result_head+json+",";
			}
			// After clearcollection empties the list, the file ends in "[,"; this turns "[," back
			// into "[" so the first new entry follows the bracket directly.
			localjson = localjson.replaceAll("\\[,", "\\[");
			boolean result = FileUtils.StringToFile(localjson, filename);
			if(result){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns 0 when the shared JSON does not parse or has no integer idArticle.
	 */
	public static int getArt(){
		String json = DemoApplication.getInstance().getCollection();
		int idArticle = 0;
		try {
			JSONObject obj = new JSONObject(json);
			idArticle = obj.getInt("idArticle");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idArticle;
	}
}
