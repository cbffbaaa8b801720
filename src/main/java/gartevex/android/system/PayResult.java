package gartevex.android.system;

/**
 * Reads the string the Alipay SDK returns from PayTask.pay:
 * resultStatus={9000};memo={...};result={...}
 * The fields may come in any order and a value may itself hold ';' or braces, so a value runs to
 * the '}' that ends the string or is followed by ";name={" of another field. A missing field is
 * null. memo is only a boundary here: nothing reads it.
 */
public class PayResult {
	static final String[] KEYS = {"resultStatus", "result", "memo"};

	private String resultStatus;
	private String result;

	public PayResult(String raw){
		if(raw == null){
			return;
		}
		resultStatus = getValue(raw, "resultStatus");
		result = getValue(raw, "result");
	}

	static String getValue(String raw, String key){
		String prefix = key + "={";
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if(start < 0){
			return null;
		}
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.indexOf('}', start);
		while(end >= 0){
			String rest = raw.substring(end + 1);
			if(rest.isEmpty() || isNextField(rest)){
				return raw.substring(start, end);
			}
			end = raw.indexOf('}', end + 1);
		}
		return null;
	}

	static boolean isNextField(String rest){
		for(String k : KEYS){
			if(rest.startsWith(";" + k + "={")){
				return true;
			}
		}
		return false;
	}

	public String getResultStatus(){
		return resultStatus;
	}

	public String getResult(){
		return result;
	}
}
