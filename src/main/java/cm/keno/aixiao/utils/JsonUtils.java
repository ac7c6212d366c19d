/*
 * Converts between JSON text and the app's model types with Gson. Each parser logs its input, and
 * on any exception it prints the error and returns an empty list for list results or null for
 * single objects, so callers must check. The writers go the other way: initJsonStr and one
 * initJsonObj serialize through Gson, while the other initJsonObj reads only public fields by
 * reflection. CURDHelper.submitDatas uses initJsonStr to post jokes.
 */
package cm.keno.aixiao.utils;

import android.util.Log;

import cm.keno.aixiao.model.DuanziPage;
import cm.keno.aixiao.model.JokeItem;
import cm.keno.aixiao.model.MahuaPage;
import cm.keno.aixiao.model.QiushiResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private final static String TAG = "JsonUtils";
	/**
	 * Gives an ArrayList of t, and a parse failure yields an empty list, not null.
	 */
	public static <T> List<T> ConvertJsonToList(String json, Class<T> t) {
		List<T> listEntity = null;
		try {
			Log.i(TAG,json);
			// The element type is built from t: a TypeToken of ArrayList<T> would lose it.
			Type listType = TypeToken.getParameterized(ArrayList.class, t).getType();
			Gson gson = new Gson();
			listEntity = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
			listEntity = new ArrayList<T>();
		}
		return listEntity;
	}
	
	public static <T> T ConvertJsonToObj(String json, Class<T> t) {
		T bean = null;
		try {
			Log.i(TAG,json);
			// A bare Class works as the Type only for non-generic targets; a List class passed
			// here would come back with untyped elements.
			Type type = t;
			Gson gson = new Gson();
			bean = gson.fromJson(json, type);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
		return bean;
	}
	public static List<JokeItem> convertJsonTo贱神段子s(String json){
		List<JokeItem> listEntity = null;
		try {
			Log.i(TAG,json);
			// The anonymous subclass keeps ArrayList<JokeItem> at runtime, so Gson builds JokeItem
			// elements.
			Type listType = new TypeToken<ArrayList<JokeItem>>() {
			}.getType();
			Gson gson = new Gson();
			listEntity = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
			listEntity = new ArrayList<JokeItem>();
		}
		return listEntity;

	}
	
	public static DuanziPage ConvertJsonToDuanzi(String json){
		DuanziPage dzPage = null;
		try {
			Log.i(TAG,json);
			Type listType = new TypeToken<DuanziPage>() {
			}.getType();
			Gson gson = new Gson();
			dzPage = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
		return dzPage;

	}
	
	public static QiushiResult ConvertJsonToQiuShi(String json){
		QiushiResult result = null;
		try {
			Log.i(TAG,json);
			Type listType = new TypeToken<QiushiResult>() {
			}.getType();
			Gson gson = new Gson();
			result = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
		return result;

	}
	public static MahuaPage ConvertJsonToMahua(String json){
		MahuaPage result = null;
		try {
			Log.i("ConvertJsonToMahua",json);
			Type listType = new TypeToken<MahuaPage>() {
			}.getType();
			Gson gson = new Gson();
			result = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
		return result;

	}
	
	public static JokeItem ConvertJsonTo贱神段子(String json){
		JokeItem result = null;
		try {
			Log.i(TAG,json);
			Type listType = new TypeToken<JokeItem>() {
			}.getType();
			Gson gson = new Gson();
			result = gson.fromJson(json, listType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
		return result;

	}
	
	/**
	 * 将对象通过反射转为json对象
	 */
	public static JSONObject initJsonObj(Object info,Class c) throws IllegalArgumentException, IllegalAccessException, JSONException{
		JSONObject jo = new JSONObject();
		// getFields returns only public fields, inherited ones included, so private state is
		// skipped. For a DuanziPage this writes dzList and total but not hasNext.
		Field[] fields = c.getFields();
		for(Field field:fields){
			field.setAccessible(true);
			Object obj = field.get(info);
			// A null field value removes the key from the JSONObject instead of storing null.
			jo.put(field.getName(), obj);
			Log.i(TAG,field.getName()+"---"+obj);
		}
		return jo;
	}
	
	/**
	 * Unlike the reflective version this goes through Gson, so private fields such as
	 * DuanziPage.hasNext are included, and the text is then parsed back into a JSONObject.
	 */
	public static JSONObject initJsonObj(Object info) throws IllegalArgumentException, IllegalAccessException, JSONException{
		Gson gson = new Gson();
		String jsonStr = gson.toJson(info);
		JSONObject jo = new JSONObject(jsonStr);
		return jo;
	}
	
	public static String initJsonStr(Object info) throws IllegalArgumentException, IllegalAccessException, JSONException{
		Gson gson = new Gson();
		// Gson output covers private fields as well and leaves out null ones by default.
		String jsonStr = gson.toJson(info);
		return jsonStr;
	}
	
}
