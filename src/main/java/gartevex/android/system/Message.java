/*
 * Maps message keys to user-facing texts and shows texts as short Toasts. The map is built lazily
 * by SetMap, so every public method calls it before reading; GetString returns null for a key that
 * is not in the map.
 */
package gartevex.android.system;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class Message {
	static Map<String, String> g_map = null;
	/**
	 * Fills the map only on the first call; later calls return at once.
	 */
	static void SetMap(){
		if(g_map == null){
			g_map = new HashMap<String, String>();
			g_map.put("ERROR000", "无系统错误！");
	        g_map.put("ERROR001", "系统错误！");
			g_map.put("SYS000", "传入数据正常");
			// Built from Config.g_illegal with the pipes turned into commas, so the text reflects
			// that field's value when the map was first built.
			g_map.put("SYS001", "系统检测到非法字符，请使用全角字符代替，以下字符为非法字符 "+Config.g_illegal.replace("|", ","));
			g_map.put("MSG000", "无错误消息！");
			g_map.put("MSG001", "请填写用户名和密码！");
			g_map.put("MSG002", "服务器连接失败！");
			g_map.put("MSG003", "没有更多数据！");
			g_map.put("MSG004", "没有查询到数据！");
			g_map.put("MSG005", "请填写内容！");
			g_map.put("MSG006", "该功能暂未开放！");
		}
	}
	static public String GetString(String key){
		SetMap();
		return g_map.get(key);
	}
	static public void OutPutToKey(Context context,String key){
		SetMap();
		Toast.makeText(context, GetString(key), Toast.LENGTH_SHORT).show();
	}
	static public void OutPutToString(Context context,String str){
		SetMap();
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
