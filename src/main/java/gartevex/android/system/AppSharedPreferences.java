/*
 * Persists the first-use and login flags through Config.g_configmessage and mirrors the login
 * state into Config's static fields. Config.global must have set g_configmessage before any method
 * here runs. Every value is stored as a string and written with commit(), which saves
 * synchronously.
 */
package gartevex.android.system;

import android.content.SharedPreferences;

import gartevex.android.models.UserConfig;

public class AppSharedPreferences {

	public static void setNoFirstUse(){
		SharedPreferences.Editor sped = Config.g_configmessage.edit(); 
		sped.putString("g_isFirst", "false");
		sped.commit(); 
	}
	public static boolean isFirstUse(){
		// Any stored value counts as not first use; only an absent key returns true.
		return Config.g_configmessage.getString("g_isFirst", null)==null;
	}
	/**
	 * Needs u_id and u_uname set on Config.g_userconfig, because toString on a null field throws
	 * before anything is committed.
	 */
	public static void setLogin(){
		UserConfig usr = Config.g_userconfig;
		SharedPreferences.Editor sped = Config.g_configmessage.edit(); 
		sped.putString("g_isLogin", "true");
		sped.putString("u_id", usr.u_id.toString());
		sped.putString("u_uname", usr.u_uname.toString());
		sped.commit(); 
		Config.g_isLogin = true;
		Config.g_userconfig = usr;
	}
	/**
	 * Swaps in a fresh UserConfig, so the balance, avatar and other fields are dropped as well;
	 * the g_isLogin key is written as "false", not removed.
	 */
	public static void setunLogin(){
		SharedPreferences.Editor sped = Config.g_configmessage.edit(); 
		sped.putString("g_isLogin", "false");
		sped.remove("u_id");
		sped.remove("u_uname");		
		sped.commit(); 
		Config.g_isLogin = false;
		Config.g_userconfig = new UserConfig();
	}
}
