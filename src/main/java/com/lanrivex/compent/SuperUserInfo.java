/*
 * Keeps a channel user's login, channel and order strings, and reports login, switch and payment
 * outcomes to UserInfoCompent as strings built by UserUtil.getJsonString. A subclass fills
 * userToken and channelUid from its SDK callback before calling loginSuccess or SwitchSuccess,
 * because both read those fields at call time. The static helpers turn a flat JSON object into a
 * string map and back, and read typed values out of such a map with defaults.
 */
package com.lanrivex.compent;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class SuperUserInfo {
	protected boolean inittag =false;
	protected boolean logintag =false;
	/**
	 * Every string field starts as an empty string, so a payload built before login carries empty
	 * token and uid values.
	 */
	protected String userUid="";
	protected String userName="";
	protected String userToken="";

	protected String channelUid="";
	protected String channelUname="";
	protected String channelToken="";

	protected String offerid="";
	protected String pf="";
	protected String pfkey="";

	protected String orderid="";
	protected String goodsid="";
	protected String flag="";
	
	protected void loginSuccess(String flags)
	{
		// The payload holds only userToken under "token" and channelUid under "uid"; SwitchSuccess
		// sends the same pair and differs only in the UserInfoCompent target.
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", userToken);
		map.put("uid", channelUid);
		UserInfoCompent.loginResult(UserUtil.getJsonString(map));
	}
	protected void SwitchSuccess(String flags)
	{
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", userToken);
		map.put("uid", channelUid);
		UserInfoCompent.switchResult(UserUtil.getJsonString(map));
	}

	protected void payResult(String retCode,Map<String, String> map)
	{
		// A null map is replaced; otherwise retCode is written into the caller's own map,
		// replacing any retCode entry already there.
		if(map==null){
			map=new HashMap<String, String>();
		}
		map.put("retCode", retCode);
		Log.e("_mapmapmap", UserUtil.getJsonString(map));
		// Only an exact PAY_SUCC match goes to playSuccess; PAY_FAIL or any other code goes to
		// playFail, and a null retCode throws here.
		if(retCode.equals(UserInfoCompent.PAY_SUCC)){
			UserInfoCompent.playSuccess(UserUtil.getJsonString(map));
		}else{
			UserInfoCompent.playFail(UserUtil.getJsonString(map));
		}
	}

	public static HashMap<String, String> GetMapByJson(String JsonData){
		HashMap<String, String> lSearchData=new HashMap<String, String>();
		try{
			// If parsing fails, the exception is printed and the map comes back empty rather than
			// the call failing.
			JSONObject lJSONObject =new JSONObject(JsonData);
			Iterator<String> MapIterator=lJSONObject.keys();
			List<String> MapList=new ArrayList<String>();
			while(MapIterator.hasNext()){
				MapList.add(MapIterator.next());
			}
			for(int i=0;i<MapList.size();i++){
				String key=MapList.get(i);
				String value=lJSONObject.getString(key);
				lSearchData.put(key, value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lSearchData;
	}
	public static String GetJsonByMap(Map<String, String> lMapData)
	{
		try{
			JSONObject lJSONObject =new JSONObject();
			// A JsonData entry of 1 is always added, and a map key of the same name replaces it;
			// any exception ends the call with null.
			lJSONObject.put("JsonData", 1);
			Set<Entry<String, String>> entrySet = lMapData.entrySet();  
			Iterator<Entry<String, String>> it = entrySet.iterator();  
			while (it.hasNext()) {  
				Map.Entry<String, String> me = it.next();  
				lJSONObject.put(me.getKey(), me.getValue());
			}
			return lJSONObject.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	
	public static long GetValue(Map<String, String> lMapData, String lKey, long defaultValue)
	{
		long Value=0;
		// A present key is parsed with no catch, so a non-numeric value throws
		// NumberFormatException to the caller; the default is used only when the key is absent.
		if(lMapData.containsKey(lKey)){		
			Value=Long.parseLong(lMapData.get(lKey));
		}else{
			Value=defaultValue;
		}
		return Value;
	}
	public static int GetValue(Map<String, String> lMapData, String lKey, int defaultValue)
	{
		int Value=0;
		if(lMapData.containsKey(lKey)){		
			Value=Integer.parseInt(lMapData.get(lKey));
		}else{
			Value=defaultValue;
		}
		return Value;
	}
	public static float GetValue(Map<String, String> lMapData, String lKey, float defaultValue)
	{
		float Value=0;
		if(lMapData.containsKey(lKey)){		
			Value=Float.parseFloat(lMapData.get(lKey));
		}else{
			Value=defaultValue;
		}
		return Value;
	}
	public static Boolean GetValue(Map<String, String> lMapData, String lKey, Boolean defaultValue)
	{
		Boolean Value=defaultValue;
		if(lMapData.containsKey(lKey)){		
			// Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give
			// false, not the default.
			Value=Boolean.valueOf(lMapData.get(lKey));
		}else{
			Value=defaultValue;
		}
		return Value;
	}
	public static String GetValue(Map<String, String> lMapData, String lKey, String defaultValue)
	{
		String Value=null;
		// A key that is present with a null value returns null, not defaultValue.
		if(lMapData.containsKey(lKey)){		
			Value=lMapData.get(lKey);
		}else{
			Value=defaultValue;
		}
		return Value;
	}
}
