/*
 * Sends Volley POST requests that add, check and remove an article favourite for the logged-in
 * customer, and shows the outcome on a RadioButton. Customer id and token come from the Login
 * singleton and go into the URL query, a JSON body and getParams. The URL and the body use the
 * idArt argument, while getParams takes the article id from Collection.getArt. delFavorite first
 * asks whether the article is a favourite, then calls cancleFavorite once for each favourite id
 * returned. Each method adds its request to the caller's queue and then calls start on it.
 */
package com.pridanex.utils;

import android.content.Context;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pridanex.data.Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个处理收藏与取消收藏的功能
 */
public class FavoriteUtils {

	public static void addFavorite(final Context activity, RequestQueue VolleyQueue, final RadioButton rb, String idArt) {
		// The customer id, token and article id travel in the query string as well as in the body.
		String favUrl = "http://www.health-app.example/api/customer/AddArticleFavorite.aspx?iCustomerId=" + Login.getInstance().getiCustomerId() + "&token=" + Login.getInstance().getcToken() + "&iArticleId=" + idArt;

		// 提交应该装填的参数
		JSONObject jObject = new JSONObject();
		
		try {
			jObject.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
			jObject.put("iArticleId", idArt);
			jObject.put("token", Login.getInstance().getcToken());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// On success the label is only changed; the response body is not checked.
		JsonObjectRequest jRequest = new JsonObjectRequest(Method.POST, favUrl, jObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				rb.setText("已收藏");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unchecks the button the user had just checked and shows a failure toast.
				rb.setChecked(false);
				Toast.makeText(activity, "添加收藏失败", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
				params.put("iArticleId", Collection.getArt() + "");
				params.put("token", Login.getInstance().getcToken());
				return params;
			}
		};
		
		VolleyQueue.add(jRequest);
		// Called after every add; the queue itself belongs to the caller.
		VolleyQueue.start();
	}
	
	public static void isFavorite(final Context activity, RequestQueue VolleyQueue, final RadioButton rb, String idArt) {
		String favUrl = "http://www.health-app.example/api/customer/GetCustomerArticleIsFavorite.aspx?iCustomerId=" + Login.getInstance().getiCustomerId() + "&token=" + Login.getInstance().getcToken() + "&iArticleId=" + idArt;

		// 提交应该装填的参数
		JSONObject jObject = new JSONObject();
		
		try {
			jObject.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
			jObject.put("iArticleId", idArt);
			jObject.put("token", Login.getInstance().getcToken());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest jRequest = new JsonObjectRequest(Method.POST, favUrl, jObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A status without "success" leaves the button unchanged; a missing status is
					// only logged, and the content is still read.
					if(response.getString("status").indexOf("success")==-1){
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					JSONArray array = response.getJSONArray("content");
					// Every entry overwrites the button state, so when there are several entries
					// the last one decides.
					for(int i=0;i<array.length();i++){
						// An iFavoriteId of "0" leaves the button unchecked; any other value
						// checks it.
						if(!((JSONObject)array.opt(i)).getString("iFavoriteId").equals("0")){
							rb.setChecked(true);
							rb.setText("已收藏");
						}else{
							rb.setChecked(false);
							rb.setText("收藏");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			// Errors are ignored, and the button keeps its current state.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
				params.put("iArticleId", Collection.getArt() + "");
				params.put("token", Login.getInstance().getcToken());
				return params;
			}
		};
		
		VolleyQueue.add(jRequest);
		VolleyQueue.start();
	}
	
	/**
	 * iFavoriteId is sent only in the URL; neither the JSON body nor getParams carries it.
	 */
	public static void cancleFavorite(final Context activity, RequestQueue VolleyQueue, final RadioButton rb, String iFavoriteId, String idArt) {
		String favUrl = "http://www.health-app.example/api/customer/DeleteArticleFavorite.aspx?iCustomerId=" + Login.getInstance().getiCustomerId() + "&token=" + Login.getInstance().getcToken() + "&iArticleId=" + idArt +"&iFavoriteId=" + iFavoriteId;

		// 提交应该装填的参数
		JSONObject jObject = new JSONObject();
		
		try {
			jObject.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
			jObject.put("iArticleId", idArt);
			jObject.put("token", Login.getInstance().getcToken());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest jRequest = new JsonObjectRequest(Method.POST, favUrl, jObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				rb.setChecked(false);
				rb.setText("收藏");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Checks the button again, because the favourite was not removed.
				rb.setChecked(true);
				Toast.makeText(activity, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
				params.put("iArticleId", Collection.getArt() + "");
				params.put("token", Login.getInstance().getcToken());
				return params;
			}
		};
		
		VolleyQueue.add(jRequest);
		VolleyQueue.start();
	}
	
	public static void delFavorite(final Context activity, final RequestQueue VolleyQueue, final RadioButton rb, final String idArt) {
		// Uses the same status endpoint as isFavorite; the ids it returns drive the cancel calls
		// below.
		String favUrl = "http://www.health-app.example/api/customer/GetCustomerArticleIsFavorite.aspx?iCustomerId=" + Login.getInstance().getiCustomerId() + "&token=" + Login.getInstance().getcToken() + "&iArticleId=" + idArt;

		// Unlike the other three methods, this request sends no JSON body.
		JsonObjectRequest jRequest = new JsonObjectRequest(Method.POST, favUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("AppDebug","****"+ response.toString());
				try {
					if(response.getString("status").indexOf("success")==-1){
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					JSONArray array = response.getJSONArray("content");
					for(int i=0;i<array.length();i++){
						// Sends one cancel request per entry, each reusing the same queue and
						// button; an id of "0" is sent too.
						String idFavorite = ((JSONObject)array.opt(i)).getString("iFavoriteId");
						cancleFavorite(activity, VolleyQueue, rb, idFavorite, idArt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed lookup checks the button again, since nothing was removed.
				rb.setChecked(true);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
				params.put("iArticleId", Collection.getArt() + "");
				params.put("token", Login.getInstance().getcToken());
				return params;
			}
		};
		
		VolleyQueue.add(jRequest);
		VolleyQueue.start();
	}
}
