/*
 * An id and name; pay_trt_name also appears in GetTransactionRecordList.
 */
package gartevex.android.models;

public class GetPAYTRFromList {
    public Integer pay_trt_id = null;
    public String pay_trt_name = null;
}
