/*
 * Holds the signed-in user's data, which Config and AppSharedPreferences read and replace;
 * kefuPhone has no initializer and so also starts null.
 */
package gartevex.android.models;

public class UserConfig {
	//流水号
    public Long u_id = null;
    //手机号
    public Long u_uname = null;
    //头像地址
    public String u_fileurl = null;
    //我的余额，单位：元
    public Double u_money = null;

    public String kefuPhone;
}
