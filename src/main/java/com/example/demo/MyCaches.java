/*
 * Keeps the signed-in user and the friend list in static fields shared by all callers. A JSON
 * array of friends, read from storage or from the server, is parsed by setFriendsCahes into a list
 * of users and an id-to-name map. setFriendsFromSD fills the cache from storage only while it is
 * empty, and setFriendsFromUrl queues a download that refreshes the cache and writes the array
 * back to storage.
 */
package com.example.demo;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.User;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyCaches {
	public static User user = new User();
	public static HashMap<String,String> friendsMap = new HashMap<String,String>();
	public static ArrayList<User> friendsList = new ArrayList<User>();
	public static HashMap<String,User> users = new HashMap<String,User>();
	public static void setFriendsCahes(JSONArray jsons){
		// This local list shadows the static users map, which this method leaves untouched.
		ArrayList<User> users = new ArrayList<User>();
		HashMap<String,String> hm = new HashMap<String,String>();
		try {
			for(int i=0;i<jsons.size();i++){
				JSONObject json = jsons.getJSONObject(i);
				User u = (User) JsonUtill.toBean(json, User.class);
				// With a repeated id the later name wins in the map, while the list keeps both
				// entries.
				hm.put(u.getId(), u.getName());
				users.add(u);
			}
			// Both caches are replaced together only after every element parses; an exception
			// leaves the previous list and map in place.
			MyCaches.friendsList = users;
			MyCaches.friendsMap = hm;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	public static void setFriendsFromSD(){
		// Skips storage once a list is loaded, so a cache filled from the server is not
		// overwritten with stored data.
		if(MyCaches.friendsList.size()==0){
			JSONArray jsons = JsonUtill.getJsonsFromSD(user.getId(), MyUrl.myFriend);
			if(jsons!=null){
				MyCaches.setFriendsCahes(jsons);
			}
		}
	}
	public static void setFriendsFromUrl(){
		AbHttpItem item = new AbHttpItem();
		item.callback = new AbHttpCallback() {
			
			@Override
			public void update() {
			}
			
			@Override
			public void get() {
				JSONObject json = new JSONObject();
				try {
					json.put("uid", user.getId());
					JSONArray jsons = JsonUtill.getJsons(MyUrl.downFriendsUrl, json);
					if(jsons!=null){
						MyCaches.setFriendsCahes(jsons);
						// The memory cache is updated first and storage second; any exception in
						// either step is printed and swallowed.
						JsonUtill.WriteJsonsFromSD(user.getId(), MyUrl.myFriend, jsons);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		};
		AbHttpQueue.getInstance().download(item);
	}

				

}
