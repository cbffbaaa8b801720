/*
 * TransactionRecordList formats pay_tr_addtime and calls toString on pay_tr_money, so both must be
 * set.
 */
package gartevex.android.models;

import java.util.Date;

public class GetTransactionRecordList {
    public Long pay_tr_id = null;
    public Long u_id = null;
    public Double pay_tr_money = null;
    public Date pay_tr_addtime = null;
    public String pay_trt_name = null;
    public String pay_trf_name = null;
}
