/*
 * Station row with the fields of GetChargeStation plus a distance string, and it implements
 * Serializable. cs_operation, chargemod_1 and chargemod_2 start at 0, so unboxing them does not
 * throw when they were never assigned. The other fields start null.
 */
package gartevex.android.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field type here (boxed numbers, String, Date) is serializable, so a whole row can be
 * written by Java serialization.
 */
public class GetChargeStationList implements Serializable {
    public Long cs_id = null;
    public String cs_uname = null;
    public String cs_pwd = null;
    public String cs_name = null;
    public String cs_phone = null;
    public String cs_appfilename = null;
    public String cs_appfileurl = null;
    public Double cs_lng = null;
    public String cs_lng_mark = null;
    public Double cs_lat = null;
    public String cs_lat_mark = null;
    public Double cs_gglng = null;
    public Double cs_gglat = null;
    public Double cs_bdlng = null;
    public Double cs_bdlat = null;
    public Integer p_id = null;
    public Integer c_id = null;
    public Integer d_id = null;
    public String pcdscm_address = null;
    public Date cs_endtime = null;
    public Double cs_power = null;
    public Integer cs_operation = 0;
    public Boolean cs_ispub = null;
    public Boolean cs_examine = null;
    public Date cs_addtime = null;
    public String distance;
    public Integer chargemod_1 = 0;
    public Integer chargemod_2 = 0;
}
