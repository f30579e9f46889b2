/*
 * Sends JSON to the server over HTTP POST and caches JSON as files on external storage. The POST
 * helpers share one exchange: the body is the JSON text encoded as GBK, the reply is read as
 * UTF-8, only status 200 counts, and a body equal to "wrong" is the failure marker. getJson and
 * getJsons turn any failure into null, while getResult hands back "wrong" itself. The file helpers
 * all build paths with one rule, so a write with a given folder and name is read back by the
 * matching get method.
 */
package com.example.util;

import android.os.Environment;
import android.util.Log;

import com.example.ab.AbFileUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JsonUtill {
   private static Gson gson;
   
   /**
    * A file name for callers to pass as jsonName; nothing in this class reads it.
    */
   public static String activityJsons = "activityJsons.json";
	public static JSONObject getJson(String serverPath,  JSONObject sendJsonObj) {
			HttpPost httppost = new HttpPost(serverPath);
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject returnJson = null;
			try {
				// A null sendJsonObj throws here inside the try and is caught, so it ends as a
				// null result like any network error.
				StringEntity se = new StringEntity(sendJsonObj.toString(),
						"gbk");
				httppost.setEntity(se);
				HttpResponse response = httpclient.execute(httppost);
				if (response.getStatusLine().getStatusCode() == 200) {
					String returnString = EntityUtils.toString(
							response.getEntity(), "utf-8");// 乱码时这里修改utf-8
					// A reply that JSONObject.fromObject cannot parse throws and is caught below,
					// also giving null.
					if (!returnString.equals("wrong")) {
						returnJson = JSONObject.fromObject(returnString);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();// 如果网络中断 检测不到 wifi  gprs 的的异常也会在这里捕获
			}
			return returnJson;
	}
	
	/**
	 * Creates one Gson on the first call and returns that same instance on every later call.
	 */
	public static Gson getGson(){
		if(gson==null){
			gson=new Gson();
			return gson;
		}else{
			return gson;
		}
	}
	
	public static JSONObject toJson(Object object){
		// Converts through text: Gson serialises the object, then json-lib parses that string, so
		// only what Gson writes reaches the JSONObject.
		JSONObject returnJson =JSONObject.fromObject(getGson().toJson(object));
		return returnJson;
	}
	
	public static Object toBean(JSONObject jsonObject,Class cl){
		// The reverse trip: the JSONObject is printed to text and Gson builds an instance of cl
		// from it, which the caller must cast.
		Object object=getGson().fromJson(jsonObject.toString(), cl);
		return object;
	}
	
	public static JSONArray getJsons(String serverPath, JSONObject sendJsonObj) {
		HttpPost httppost = new HttpPost(serverPath);
		HttpClient httpclient = new DefaultHttpClient();
		JSONArray returnJson = null;
		try {
			// Unlike getJson, a null body is allowed here and the POST goes out with no entity.
			if (sendJsonObj != null) {
				StringEntity se = new StringEntity(sendJsonObj.toString(),
						"gbk");
				httppost.setEntity(se);
			}
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String returnString = EntityUtils.toString(response.getEntity(),
						"utf-8");// 乱码时这里修改，加上gbk
				if (!returnString.equals("wrong")) {
					returnJson = JSONArray.fromObject(returnString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();// 如果网络中断 检测不到 wifi  gprs 的的异常也会在这里捕获
		}
		return returnJson;
	}
	
	public static String getResult(String serverPath, JSONObject sendJsonObj){
		// Starts as the same "wrong" marker the other helpers test for, so a failed request and a
		// server refusal look alike to the caller.
		String result="wrong";
		HttpPost httppost = new HttpPost(serverPath);
		HttpClient httpclient = new DefaultHttpClient();		
		try {
			StringEntity se = new StringEntity(sendJsonObj.toString(),
					"gbk");
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(),
						"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static JSONArray getJsonsFromSD(String serverPath,  String jsonName) {
		
		File filePath;
		
		// The path is external storage root + AbFileUtil.downPathJsonDir + optional folder + name,
		// with no separator added after the root; a null or empty serverPath puts the file
		// directly in that directory.
		if(serverPath==null||serverPath.equals("")){
			filePath  = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+jsonName);
		}else{
			filePath  = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+serverPath+File.separator+jsonName);
		}
		//判断此路径是否存在
			if (!filePath.exists()) {
				// A missing file gives null, as do unreadable text and invalid JSON, so null just
				// means no usable cache.
				return null;
			}else{
				try {
					InputStream inStream=new FileInputStream (filePath);
					// readTextFile closes the stream itself.
					String jsonString=readTextFile(inStream);
					JSONArray returnJson = JSONArray.fromObject(jsonString);
					return returnJson;
				} catch (FileNotFoundException e) {
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
					
	}
	
	public static JSONArray WriteJsonsFromSD(String serverPath,  String jsonName,JSONArray jsons) {
		Log.v("JsonUtill", "写入中");
		PrintStream pfile;
		try {
			File filePath;
			// Uses the same path rule as getJsonsFromSD, so writing and reading with equal
			// arguments hits the same file.
			if(serverPath!=null&&!serverPath.equals("")){
				filePath = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+serverPath+File.separator+jsonName);
			}else{
				filePath = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+jsonName);
			}
			
			if (!filePath.getParentFile().exists()) {
				Log.v("JsonUtill", "创建中"+filePath.getAbsolutePath());
				filePath.getParentFile().mkdirs(); // 如果父目录不存在，创建父目录
			}
			// append false truncates, so each call replaces the whole file; the method always
			// returns null and only prints write errors.
			pfile = new PrintStream(
					new FileOutputStream(filePath, false));
			pfile.print(jsons.toString());
			pfile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;				
	}
	
	/**
	 * Same as WriteJsonsFromSD for a single object; getJsonFromSD reads it back with equal
	 * arguments, its id taking the place of jsonName.
	 */
	public static JSONArray WriteJsonFromSD(String serverPath,  String jsonName,JSONObject json) {
		Log.v("JsonUtill", "执行了0");
		PrintStream pfile;
		try {
			File filePath;
			if(serverPath!=null&&!serverPath.equals("")){
				Log.v("JsonUtill", "执行了2");
				filePath = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+serverPath+File.separator+jsonName);
			}else{
				Log.v("JsonUtill", "执行了1");
				filePath = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+jsonName);
			}
			
			if (!filePath.getParentFile().exists()) {
				Log.v("JsonUtill", "执行了产检");
				filePath.getParentFile().mkdirs(); // 如果父目录不存在，创建父目录
			}
			pfile = new PrintStream(
					new FileOutputStream(filePath, false));
			pfile.print(json.toString());
			pfile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;				
	}
	
	public static JSONObject getJsonFromSD(String serverPath, String id) {
		File filePath;
		if(serverPath==null||serverPath.equals("")){
			filePath  = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+id);
		}else{
			filePath  = new File(Environment.getExternalStorageDirectory()+AbFileUtil.downPathJsonDir+serverPath+File.separator+id);
		}
		//判断此路径是否存在
			if (!filePath.exists()) {
				return null;
			}else{
				try {
					InputStream inStream=new FileInputStream (filePath);
					String jsonString=readTextFile(inStream);
					JSONObject returnJson = JSONObject.fromObject(jsonString);
					return returnJson;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
					
	}
	
public static String readTextFile(InputStream inputStream) {
		
	     // Lines are joined with their line breaks removed, e.g. "{" and "\"a\":1}" on two lines
	     // become "{\"a\":1}", which JSON parsing still accepts.
	     String readedStr="";
        try {
       	 BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
       	 String tmp="";
       	 while((tmp=br.readLine())!=null){
       		readedStr+=tmp;
       	 }
       	 br.close();
       	 inputStream.close();
       	 
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset fails before anything is read, so the result is empty here
			// too.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Part of a file is no text to parse.
			readedStr = "";
		} finally {
			try {
				// The stream is closed here as well for the failure paths, where the closes inside
				// the try were skipped.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return readedStr;
        
}
}
