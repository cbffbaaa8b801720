package gartevex.android.views;

public class ChargeStationBean extends BaseBean{
	private String ItemName;
	private String ItemValue;


}
