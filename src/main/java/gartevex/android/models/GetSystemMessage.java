/*
 * The eleven sm_ fields of GetAboutUs plus two Boolean flags, user_sm_isred and user_sm_isdel.
 * GetSystemMessageList declares the same thirteen fields.
 */
package gartevex.android.models;

import java.util.Date;

public class GetSystemMessage {

    public Integer sm_id = null;
    public Integer smt_id = null;
    public Integer sa_id = null;
    public String sm_title = null;
    public String sm_content = null;
    public String sm_filename = null;
    public String sm_fileurl = null;
    public String sm_url = null;
    public Integer sm_top = null;
    public Boolean sm_examine = null;
    public Date sm_addtime = null;
    public Boolean user_sm_isred = null;
    public Boolean user_sm_isdel = null;
}
