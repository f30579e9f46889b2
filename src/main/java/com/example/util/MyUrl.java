/*
 * Central table of server endpoints, image URL prefixes, local folder names and integer codes.
 * Every URL is built by concatenation with baseUrl once, when the class is initialised, so
 * assigning a new baseUrl later changes none of the derived fields. URL paths are joined with
 * File.separator, which is "/" on Android.
 */
package com.example.util;

import java.io.File;

public class MyUrl {
	
	/**
	 * Root that every endpoint and image prefix below is appended to; it already ends with a
	 * slash, so names are appended directly.
	 */
	public static String baseUrl = "http://appserver.example:8080/NewAppServer/";
	

	public static String avatarUrl = baseUrl+"Avatar"+File.separator;
	public static String loginUrl = baseUrl+"login";
	
	public final static int Lw = 120;
	public final static int Lh = 120;
	
	public static String downNews = baseUrl+"downNews";
	
    public static String signUrl = baseUrl+"signUp";	
    public static String signedUrl = baseUrl+"mySign";
    
    public static String downFriendsUrl = baseUrl+"downFriends";
    public static String downFriend = baseUrl+"downFriend";
    public static String addFriend = baseUrl+"addFriend";
    
    public static String downLost = baseUrl+"downLost";
    public static String downInformation = baseUrl+"downInformation";
    
    public static String downAppointment = baseUrl+"downAppointment";
    
    public static String dropAppointment = baseUrl+"dropAppointment";
    
    public static String addTiezi = baseUrl+"addTiezi";
    
    public static String addAppointment = baseUrl+"addAppointment";
    
    public static String addUser = baseUrl+"addUser";
    public static String addComment = baseUrl+"addComment";
    
    public static String downTieZi = baseUrl+"downTieZi";
    
    public static String changeAvatar = baseUrl+"changeAvatar";
    
    public static String changeUser = baseUrl+"changeUser";
    
    public static String downTeacher = baseUrl+"downTeacher";
    
    public static String findFriends = baseUrl+"findFriends";
    
    public static String addWord = baseUrl+"addWord";
   
    public static String downYdzx = baseUrl+"downYdzx";
    
    public static String downCourse = baseUrl+"downCourse";
    
    
    
    /**
     * Plain names rather than URLs; unlike the fields above, they don't include baseUrl.
     */
    public static String lost = "lost";
    public static String find  = "find";
    public static String myExercise = "myExercise";
    public static String myFriend = "myFriend";
    public static String allUser = "allUser";
    public static String appointment = "appointment";
    public static String tiezi = "tiezi";
    public static String ydzx = "ydzx";
    public static String news = "news";
    public static String course = "course";
    

	/**
	 * These codes are not unique across groups (Found and XLDM are both 2, Tiezie and YDZX both
	 * 0), so a code only has meaning in the context that uses it.
	 */
	public final static int Lost = 1;
	public final static int Found = 2;
	public final static int MyTz = 3;
	public final static int Tiezie =  0;
	public final static int XLDM = 2;
	public final static int XXBL = 8;
	public final static int YDZX = 0;
	public final static int YDZX_1 = 1;  
	public final static int CZZB = 5; 
	public final static int CZZB_1 = 6; 
	public final static int CZZB_2 = 7; 
	public final static int SYXX = 15; 
	public final static int XXSG = 11; 
	
	/**
	 * Request codes 7 to 11 are distinct from one another, so a result handler can tell the avatar
	 * and photo flows apart; CZZB_2 and XXBL reuse 7 and 8 in another context.
	 */
	public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 7;//拍照修改头像  
    public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 8;//本地相册修改头像  
    public static final int REQUESTCODE_UPLOADAVATAR_CROP = 9;//系统裁剪头像  
    public static final int REQUESTCODE_UPLOADPHOTO_CAMERA = 10;//拍照上传图片  
    public static final int REQUESTCODE_UPLOADPHOTO_LOCATION = 11;//本地相册选择图片
    
    public static String fengcai = "fengcai";
    public static String chengzhang = "chengzhang";
    public static String xueshu = "xueshu";
    public static String peixun = "peixun";
    public static String jiuye = "jiuye";
    
    public static String jiajiao = "jiajiao";
    public static String jianzhi = "jianzhi";
    public static String shixi = "shixi";
    public static String zhaopin = "zhaopin";
    public static String hudong = "huodong";
    
    
    /**
     * Final prefixes that ImageUtil.loadAvatar and loadImage put before relative image names;
     * baseUrl is declared earlier in the class, so it is already set when these are built.
     */
    public static final String Avatar  = baseUrl+"mc_user"+File.separator; 

    public static final String Image  = baseUrl + "mc_log"+File.separator; 
    

	
}
