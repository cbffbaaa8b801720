// Stand-in for the reply document both servers send: the <root> XML (error, callback, condition,
// then one <list> per row) that Include parses with dom4j.
package gartevex.stub;

import java.util.Date;

class Reply {
	private final String error, code, text;
	private final StringBuilder rows = new StringBuilder();

	/** A handled call: condition code (the method's success code or a failure code) and its text. */
	Reply(String code, String text) {
		this("API000", code, text);
	}

	private Reply(String error, String code, String text) {
		this.error = error;
		this.code = code;
		this.text = text;
	}

	/** A call the server does not know. */
	static Reply unknown(String method) {
		return new Reply("API001", "SELECT001", "未知的接口：" + method);
	}

	/** Adds a row from name/value pairs. */
	Reply row(Object... pairs) {
		rows.append("<list>");
		for (int i = 0; i < pairs.length; i += 2) {
			rows.append('<').append(pairs[i]).append('>').append(escape(text(pairs[i + 1]))).append("</").append(pairs[i]).append('>');
		}
		rows.append("</list>");
		return this;
	}

	static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return Store.format().format((Date) v);
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? "True" : "False";
		}
		if (v instanceof Double) {
			return java.math.BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString();
		}
		return v.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	String xml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><error name=\"" + error + "\">" + escape(error.equals("API000") ? "正常" : text)
				+ "</error><callback name=\"SYS000\">正常</callback><condition name=\"" + code + "\">" + escape(text) + "</condition>"
				+ rows + "</root>";
	}
}
