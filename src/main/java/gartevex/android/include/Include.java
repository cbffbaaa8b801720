/*
 * Turns app requests into calls on two remote back ends and turns their XML replies into model
 * objects. Most methods send named string properties to a web-service method through
 * m_factory.OpMemory.CallWebservice. The HTTP methods instead post RequestParams, tagged with a
 * type code, to BASE_URL through a SyncHttpClient. Each reply goes through two checks:
 * OPidOKforXML reads the error and callback nodes, then the method compares the condition node's
 * name with its own success name and, where it reads rows, maps each list element onto a model
 * object. Each method returns a fresh map with keys b, returner and, when rows were read, list.
 */
package gartevex.android.include;

import android.coreclass.operateMemoryClass;

import gartevex.android.models.ChargingState;
import gartevex.android.models.EditUserAvatar;
import gartevex.android.models.GetAMCIMDataList;
import gartevex.android.models.GetAboutUs;
import gartevex.android.models.GetAlipaySign;
import gartevex.android.models.GetCARBelongsToList;
import gartevex.android.models.GetCARCarBrandList;
import gartevex.android.models.GetCARCarTypeList;
import gartevex.android.models.GetChargeCondition;
import gartevex.android.models.GetChargeHelp;
import gartevex.android.models.GetGarteVex;
import gartevex.android.models.GetGarteVexList;
import gartevex.android.models.GetChargeStation;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.models.GetChargeStationListForVision;
import gartevex.android.models.GetCustomerPhone;
import gartevex.android.models.GetDateAndWeather;
import gartevex.android.models.GetFocusPictureList;
import gartevex.android.models.GetNewSystemMessageNumber;
import gartevex.android.models.GetPAYTRFromList;
import gartevex.android.models.GetSystemMessage;
import gartevex.android.models.GetSystemMessageList;
import gartevex.android.models.GetTransactionRecordList;
import gartevex.android.models.GetUser;
import gartevex.android.models.GetUserCar;
import gartevex.android.models.GetUserCarList;
import gartevex.android.models.GetUserCollectClip;
import gartevex.android.models.GetUserCollectClipNumber;
import gartevex.android.models.GetUserKwhSum;
import gartevex.android.models.Login;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Each public method builds and returns its own new HashMap, so results from one call are never
 * shared with another. The only instance state is the factory and the service URL below, both set
 * once at construction. GetCustomerPhone and GetVersion also write static Config fields, so their
 * effects outlast the instance.
 */
public class Include {
	/**
	 * Read once, when the class is first initialised, so a later change to
	 * Config.g_pileserver_home does not reach the HTTP methods. Each of them builds its URL as
	 * BASE_URL + "/?" + the parameter string, so this value is the prefix of every pile-server
	 * request.
	 */
	private static final String BASE_URL= Config.g_pileserver_home;
	/**
	 * Supplies OpMemory, which does every web-service call and every XPath lookup in this class.
	 * The anonymous HTTP handlers also reach it through the enclosing instance, which is why the
	 * handlers must stay inner classes of Include rather than static ones.
	 */
	final Factory m_factory = new Factory();
	
	/**
	 * Concatenated without a separator, so Config.g_webservice_home must end with a slash. A home
	 * of "h/" gives "h/API/User.asmx", while "h" would give "hAPI/User.asmx". The value is
	 * computed once per instance, when the field initialisers run.
	 */
	final String m_webservice_url = Config.g_webservice_home+"API/User.asmx";
	@SuppressWarnings("unused")
	Map<String,Object> OPidOKforXML(String p_xmlstring){  
		Map<String,Object> map=new HashMap<String,Object>();
		// Starts as failure, so the two failing branches below only have to add returner, and b is
		// always present for the (boolean) casts in the callers.
		map.put("b", false);
		Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//error");
		// Trace: error name API000 plus callback name SYS000 gives {b=true} with no returner.
		// Error name API000 plus any other callback name gives {b=false, returner=callback text}.
		// Any other error name gives {b=false, returner=error text}, and the callback node is
		// never read in that case.
		if("API000".equals(subrow.attribute("name").getText())){
			// subrow is reused for the callback node. From here on returner takes the callback's
			// text, not the error's.
			subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//callback");
			 if("SYS000".equals(subrow.attribute("name").getText())){
				map.put("b", true);
			}else{
				map.put("returner", subrow.getText());
			}
		}else{
			map.put("returner", subrow.getText());
		}
		return map;
	}
	
	/**
	 * 轮播图
	 */
	public Map<String,Object> GetFocusPictureList(String top) {
		// Pattern shared by the web-service read methods: b is a Boolean that turns true only when
		// both the envelope check and this method's condition check pass. returner carries a
		// message on every path, including success. list is added only on success, so callers must
		// check b before reading list.
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("top", top);
		// Calls the remote GetFocusPictureList method with top as its only property. A null return
		// is treated as no reply at all and leads straight to the MSG002 message at the end, with
		// no parsing.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetFocusPictureList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			// The cast unboxes the Boolean that OPidOKforXML always stores under b, so it never
			// sees null here.
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Second-stage check: only the condition name SELECT000 counts as success for this
				// read. Any other name leaves b false and hands the condition text back as
				// returner.
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					// On success returner still gets the condition text, so a caller that always
					// shows returner sees the server's own message in both outcomes.
					b.put("returner", subrow.getText());
					
					// Each matching list element becomes one model object, in the order the lookup
					// returns them. Zero elements give an empty list while b is still true, so an
					// empty result is not an error.
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetFocusPictureList mod;
					List<GetFocusPictureList> modList=new ArrayList<GetFocusPictureList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetFocusPictureList();
						// Integer.parseInt throws NumberFormatException on empty or non-numeric
						// text. A missing child makes selectSingleNode return null, so getText
						// throws. Neither is caught in this loop, so one bad row ends the whole
						// call with an exception rather than a b=false map.
						mod.sm_id=Integer.parseInt(data.get(i).selectSingleNode("sm_id").getText());
						mod.smt_id=Integer.parseInt(data.get(i).selectSingleNode("smt_id").getText());
						mod.sa_id=Integer.parseInt(data.get(i).selectSingleNode("sa_id").getText());
						mod.sm_title=data.get(i).selectSingleNode("sm_title").getText();
						mod.sm_content=data.get(i).selectSingleNode("sm_content").getText();
						mod.sm_filename=data.get(i).selectSingleNode("sm_filename").getText();
						mod.sm_fileurl=data.get(i).selectSingleNode("sm_fileurl").getText();
						mod.sm_url=data.get(i).selectSingleNode("sm_url").getText();
						mod.sm_top=Integer.parseInt(data.get(i).selectSingleNode("sm_top").getText());
						// Boolean.parseBoolean ignores case and never throws on text: "True" and
						// "true" give true, while "1", "yes" or empty text all give false.
						mod.sm_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("sm_examine").getText());
						try {
							// A new SimpleDateFormat is built for each row. The pattern needs
							// slashes and a 24-hour time. The parser is lenient by default, so
							// out-of-range parts roll over: month 13 becomes January of the
							// following year. On ParseException only the stack trace is printed,
							// sm_addtime keeps whatever the model's constructor gave it, and the
							// row is still added.
							mod.sm_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("sm_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modList.add(mod);
					}
					b.put("list", modList);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				// Envelope failure: the message OPidOKforXML chose, either the error text or the
				// callback text, is passed on unchanged.
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			// No reply from CallWebservice: returner takes the message that Message.GetString
			// returns for key MSG002, and b stays false.
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取时间和天气
	 */
	public Map<String,Object> GetDateAndWeather(String city) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// The city is sent as given. Which rows come back, and how many, is up to the remote
		// method.
		properties.put("city", city);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetDateAndWeather", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetDateAndWeather mod;
					List<GetDateAndWeather> modList=new ArrayList<GetDateAndWeather>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetDateAndWeather();
						try {
							// The date arrives as three child elements under date (yyyy, mm and
							// dd), which are joined with slashes and parsed with yyyy/MM/dd. For
							// parts Y, M and D the parser sees "Y/M/D". A failed parse leaves date
							// unset, but city, week and weather are still filled and the row is
							// kept.
							mod.date=new SimpleDateFormat("yyyy/MM/dd").parse(data.get(i).selectSingleNode("date//yyyy").getText()+"/"+data.get(i).selectSingleNode("date//mm").getText()+"/"+data.get(i).selectSingleNode("date//dd").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// These three are unguarded text copies: only a missing element can make
						// them throw.
						mod.city=data.get(i).selectSingleNode("city").getText();
						mod.week=data.get(i).selectSingleNode("week").getText();
						mod.weather=data.get(i).selectSingleNode("weather").getText();
						modList.add(mod);
					}
					b.put("list", modList);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取客服电话
	 */
	public Map<String,Object> GetCustomerPhone() {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// No properties are sent, but the empty map still has to be passed to CallWebservice.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetCustomerPhone", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());	
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetCustomerPhone mod;
					List<GetCustomerPhone> modList=new ArrayList<GetCustomerPhone>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetCustomerPhone();
						mod.phone=data.get(i).selectSingleNode("phone").getText();
						// Besides filling the returned list, each row overwrites the shared
						// Config.g_userconfig.kefuPhone. With rows "A" then "B", the static field
						// ends as "B" while the list holds both. With zero rows the field keeps
						// its earlier value even though b is true.
						Config.g_userconfig.kefuPhone=data.get(i).selectSingleNode("phone").getText();
						modList.add(mod);
					}
					b.put("list", modList);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取最新版本号
	 */
	public Map<String,Object> GetVersion() {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// The type property is fixed to android. No caller input is sent.
		properties.put("type", "android");
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetVersion", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());	
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					// Nothing is ever added to modList, so on success list is an empty list. The
					// version itself reaches the caller only through the static Config.g_version.
					List<GetCustomerPhone> modList=new ArrayList<GetCustomerPhone>();
					for (int i = 0; i < data.size(); i++) {
						// Each row overwrites Config.g_version, so the last row wins. Zero rows
						// leave the earlier value in place.
						Config.g_version=data.get(i).selectSingleNode("version").getText();
					}
					b.put("list", modList);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 发送验证码
	 */
	public Map<String,Object> SendYZM(String u_phone) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// Only the phone number is sent. Success is decided by the condition name YZM000, and the
		// result never gets a list key.
		properties.put("u_phone", u_phone);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "SendYZM", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("YZM000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());	
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 验证验证码
	 */
	public Map<String,Object> CheckYZM(String u_phone, String yzm) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_phone", u_phone);
		properties.put("yzm", yzm);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "CheckYZM", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// The success name here is YZM002, not the YZM000 that SendYZM uses. Any other
				// condition, YZM000 included, gives b=false with the condition text as returner.
				if("YZM002".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());	
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 注册用户
	 */
	public Map<String,Object> Register(String u_uname,String u_pwd,String u_paypwd) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_uname", u_uname);
		properties.put("u_pwd", u_pwd);
		// The three values are put exactly as given. HashMap accepts null values, so a null
		// argument reaches CallWebservice as null rather than as text.
		properties.put("u_paypwd", u_paypwd);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "Register", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Register succeeds only on REGISTER000. Like the other write methods, it returns
				// no list.
				if("REGISTER000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());	
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 用户登录
	 */
	public Map<String, Object> Login(String u_uname, String u_pwd) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_uname", u_uname);
		properties.put("u_pwd", u_pwd);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "Login", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Login has its own success name, LOGIN000. A wrong password or unknown user comes
				// back through the else branch as the condition text.
				if("LOGIN000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					Login mod;
					List<Login> modlist=new ArrayList<Login>();
					for (int i = 0; i < data.size(); i++) {
						mod= new Login();
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText()) ;
						// u_uname is parsed as a long, so the server must return a purely numeric
						// user name. A name such as "a1" makes Long.parseLong throw out of Login.
						// Leading zeros are lost in the conversion: "0123" becomes 123.
						mod.u_uname=Long.parseLong(data.get(i).selectSingleNode("u_uname").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取用户信息
	 */
	public Map<String, Object> GetUser(String u_uname) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_uname", u_uname);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUser", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetUser mod;
					List<GetUser> modlist=new ArrayList<GetUser>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUser();
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText()) ;
						// The same numeric rule as in Login applies to u_uname. p_id, c_id and
						// d_id go through Integer.parseInt, so values above 2147483647 throw
						// instead of wrapping.
						mod.u_uname=Long.parseLong(data.get(i).selectSingleNode("u_uname").getText());
						mod.u_pwd=data.get(i).selectSingleNode("u_pwd").getText();
						mod.u_paypwd=data.get(i).selectSingleNode("u_paypwd").getText();
						mod.u_filename=data.get(i).selectSingleNode("u_filename").getText();
						mod.u_fileurl=data.get(i).selectSingleNode("u_fileurl").getText();
						mod.u_email=data.get(i).selectSingleNode("u_email").getText();
						mod.u_tname=data.get(i).selectSingleNode("u_tname").getText();
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						// Double.parseDouble accepts forms such as "12.5", "1e3" and text with
						// surrounding whitespace. It throws on empty text or on a value with a
						// grouping comma such as "1,000", and that exception escapes GetUser.
						mod.u_money=Double.parseDouble(data.get(i).selectSingleNode("u_money").getText());
						mod.u_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("u_examine").getText());
						try {
							// Only this date sits inside a try. Every other field in the row must
							// parse, or the call throws.
							mod.u_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("u_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取累计充电度数
	 */
	public Map<String, Object> GetUserKwhSum(String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", u_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserKwhSum", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetUserKwhSum mod;
					List<GetUserKwhSum> modlist=new ArrayList<GetUserKwhSum>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUserKwhSum();
						// Each row carries one kwh value, and the list keeps them in order.
						// Nothing is summed or combined on this side, so with several rows the
						// caller decides which one to use.
						mod.kwh=Double.parseDouble(data.get(i).selectSingleNode("kwh").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 添加用户收藏充电点
	 */
	public Map<String, Object> AddUserCollectClip(String cs_id, String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("cs_id", cs_id);
		// Adding and removing a favourite send the same two properties. They differ only in the
		// remote method name, and both succeed on MANAGE000.
		properties.put("u_id", u_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "AddUserCollectClip", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 删除用户收藏充电点
	 */
	public Map<String, Object> DelUserCollectClip(String cs_id, String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("cs_id", cs_id);
		properties.put("u_id", u_id);
		// The property pair is identical to AddUserCollectClip, so the method-name string is the
		// only thing that turns an add into a delete.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "DelUserCollectClip", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取用户收藏充电点列表
	 */
	public Map<String, Object> GetUserCollectClipList(String page, String pagesize, String u_id, String cs_operation, String keyword) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// String.valueOf on a String argument resolves to the Object overload, which returns the
		// text "null" for a null reference. So a missing argument is sent here as the four
		// characters null, unlike Register, which puts the raw value.
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		properties.put("u_id", String.valueOf(u_id));
		properties.put("cs_operation", String.valueOf(cs_operation));
		properties.put("keyword", String.valueOf(keyword));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserCollectClipList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					// Rows are mapped onto GetChargeStationList, the same model the station list
					// uses, so a favourite carries the full set of station fields.
					GetChargeStationList mod;
					List<GetChargeStationList> modlist=new ArrayList<GetChargeStationList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeStationList();
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.cs_uname=data.get(i).selectSingleNode("cs_uname").getText();
						mod.cs_pwd=data.get(i).selectSingleNode("cs_pwd").getText();
						mod.cs_name=data.get(i).selectSingleNode("cs_name").getText();
						mod.cs_phone=data.get(i).selectSingleNode("cs_phone").getText();
						mod.cs_appfilename=data.get(i).selectSingleNode("cs_appfilename").getText();
						mod.cs_appfileurl=data.get(i).selectSingleNode("cs_appfileurl").getText();
						// The coordinates, cs_power, cs_operation and the chargemod fields are
						// each parsed inside try/catch(Exception). An empty value, a bad number or
						// a missing element only prints a trace and leaves that field as the model
						// initialised it, so one bad coordinate does not drop the station.
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// The mark strings are unguarded text copies, so they throw only when the
						// element itself is missing.
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// p_id, c_id and d_id are outside any try. Unlike the coordinates, a bad
						// value here throws out of the whole call.
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try {
							mod.cs_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.cs_power=Double.parseDouble(data.get(i).selectSingleNode("cs_power").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_operation=Integer.parseInt(data.get(i).selectSingleNode("cs_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// cs_ispub and cs_examine are unguarded in this mapping, so a missing
						// element throws. GetChargeStationList wraps the same two lines in try
						// blocks.
						mod.cs_ispub=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_ispub").getText());
						mod.cs_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_examine").getText());
						try {
							mod.cs_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.chargemod_1=Integer.parseInt(data.get(i).selectSingleNode("chargemod_1").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.chargemod_2=Integer.parseInt(data.get(i).selectSingleNode("chargemod_2").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取用户收藏充电点数
	 */
	public Map<String, Object> GetUserCollectClipNumber(String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", String.valueOf(u_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserCollectClipNumber", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					// This lookup uses //root/list, which only matches list elements that are
					// direct children of root. The other methods use //root//list, which matches
					// at any depth. A list nested one level deeper would give zero rows here while
					// b is still true.
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root/list");
					GetUserCollectClipNumber mod;
					List<GetUserCollectClipNumber> modlist=new ArrayList<GetUserCollectClipNumber>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUserCollectClipNumber();
						// A count per row. With one row, list.get(0).number is the value. Zero
						// rows give an empty list, and reading index 0 then throws
						// IndexOutOfBoundsException.
						mod.number=Integer.parseInt(data.get(i).selectSingleNode("number").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取用户收藏充电点信息
	 */
	public Map<String, Object> GetUserCollectClip(String u_id, String cs_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", String.valueOf(u_id));
		// The argument order is u_id then cs_id, the reverse of AddUserCollectClip. Properties are
		// keyed by name, so the order matters only at the call site.
		properties.put("cs_id", String.valueOf(cs_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserCollectClip", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					// The field mapping below is the same as in GetUserCollectClipList, but it
					// fills GetUserCollectClip objects. A change to the station fields has to be
					// made in each copy of this block.
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetUserCollectClip mod;
					List<GetUserCollectClip> modlist=new ArrayList<GetUserCollectClip>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUserCollectClip();
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.cs_uname=data.get(i).selectSingleNode("cs_uname").getText();
						mod.cs_pwd=data.get(i).selectSingleNode("cs_pwd").getText();
						mod.cs_name=data.get(i).selectSingleNode("cs_name").getText();
						mod.cs_phone=data.get(i).selectSingleNode("cs_phone").getText();
						mod.cs_appfilename=data.get(i).selectSingleNode("cs_appfilename").getText();
						mod.cs_appfileurl=data.get(i).selectSingleNode("cs_appfileurl").getText();
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try {
							mod.cs_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.cs_power=Double.parseDouble(data.get(i).selectSingleNode("cs_power").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_operation=Integer.parseInt(data.get(i).selectSingleNode("cs_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_ispub=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_ispub").getText());
						mod.cs_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_examine").getText());
						try {
							mod.cs_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.chargemod_1=Integer.parseInt(data.get(i).selectSingleNode("chargemod_1").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.chargemod_2=Integer.parseInt(data.get(i).selectSingleNode("chargemod_2").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取充电点列表
	 */
	public Map<String, Object> GetChargeStationList(String page, String pagesize, String cs_bdlng, String cs_bdlat, String cs_operation, String keyword) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		// The caller's position is sent as cs_bdlng and cs_bdlat strings. No parsing or range
		// check happens on this side.
		properties.put("cs_bdlng", String.valueOf(cs_bdlng));
		properties.put("cs_bdlat", String.valueOf(cs_bdlat));
		properties.put("cs_operation", String.valueOf(cs_operation));
		properties.put("keyword", String.valueOf(keyword));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetChargeStationList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					// The mapping matches GetUserCollectClipList field for field, apart from the
					// two Boolean fields noted below.
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetChargeStationList mod;
					List<GetChargeStationList> modlist=new ArrayList<GetChargeStationList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeStationList();
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.cs_uname=data.get(i).selectSingleNode("cs_uname").getText();
						mod.cs_pwd=data.get(i).selectSingleNode("cs_pwd").getText();
						mod.cs_name=data.get(i).selectSingleNode("cs_name").getText();
						mod.cs_phone=data.get(i).selectSingleNode("cs_phone").getText();
						mod.cs_appfilename=data.get(i).selectSingleNode("cs_appfilename").getText();
						mod.cs_appfileurl=data.get(i).selectSingleNode("cs_appfileurl").getText();
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try {
							mod.cs_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.cs_power=Double.parseDouble(data.get(i).selectSingleNode("cs_power").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_operation=Integer.parseInt(data.get(i).selectSingleNode("cs_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// Here the two Boolean fields sit inside try blocks too, so a missing
						// cs_ispub or cs_examine element leaves the default and keeps the row.
						try{
							mod.cs_ispub=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_ispub").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_examine").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try {
							mod.cs_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.chargemod_1=Integer.parseInt(data.get(i).selectSingleNode("chargemod_1").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.chargemod_2=Integer.parseInt(data.get(i).selectSingleNode("chargemod_2").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// A row is added even when several guarded fields failed, so list may hold
						// stations whose coordinates were never set.
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取地图可视区充电点列表
	 */
	public Map<String, Object> GetChargeStationListForVision(String page, String pagesize, String cs_bdlng1, String cs_bdlat1, String cs_bdlng2, String cs_bdlat2, String keyword) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		// Two corners are sent as separate longitude and latitude pairs, (cs_bdlng1, cs_bdlat1)
		// and (cs_bdlng2, cs_bdlat2). Nothing here orders or checks them, so which corner is which
		// is left to the remote method.
		properties.put("cs_bdlng1", String.valueOf(cs_bdlng1));
		properties.put("cs_bdlat1", String.valueOf(cs_bdlat1));
		properties.put("cs_bdlng2", String.valueOf(cs_bdlng2));
		properties.put("cs_bdlat2", String.valueOf(cs_bdlat2));
		properties.put("keyword", String.valueOf(keyword));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetChargeStationListForVision", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetChargeStationListForVision mod;
					List<GetChargeStationListForVision> modlist=new ArrayList<GetChargeStationListForVision>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeStationListForVision();
						// Each row fills a GetChargeStationListForVision object with the same
						// fields, and the same guards, as the station list.
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.cs_uname=data.get(i).selectSingleNode("cs_uname").getText();
						mod.cs_pwd=data.get(i).selectSingleNode("cs_pwd").getText();
						mod.cs_name=data.get(i).selectSingleNode("cs_name").getText();
						mod.cs_phone=data.get(i).selectSingleNode("cs_phone").getText();
						mod.cs_appfilename=data.get(i).selectSingleNode("cs_appfilename").getText();
						mod.cs_appfileurl=data.get(i).selectSingleNode("cs_appfileurl").getText();
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try {
							mod.cs_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.cs_power=Double.parseDouble(data.get(i).selectSingleNode("cs_power").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_operation=Integer.parseInt(data.get(i).selectSingleNode("cs_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_ispub=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_ispub").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_examine").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try {
							mod.cs_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try{
							mod.chargemod_1=Integer.parseInt(data.get(i).selectSingleNode("chargemod_1").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.chargemod_2=Integer.parseInt(data.get(i).selectSingleNode("chargemod_2").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取充电点信息
	 */
	public Map<String, Object> GetChargeStation(String cs_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// A single cs_id is sent, yet the result is still a list, so callers read the station from
		// list.
		properties.put("cs_id", String.valueOf(cs_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetChargeStation", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetChargeStation mod;
					List<GetChargeStation> modlist=new ArrayList<GetChargeStation>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeStation();
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.cs_uname=data.get(i).selectSingleNode("cs_uname").getText();
						mod.cs_pwd=data.get(i).selectSingleNode("cs_pwd").getText();
						mod.cs_name=data.get(i).selectSingleNode("cs_name").getText();
						mod.cs_phone=data.get(i).selectSingleNode("cs_phone").getText();
						mod.cs_appfilename=data.get(i).selectSingleNode("cs_appfilename").getText();
						mod.cs_appfileurl=data.get(i).selectSingleNode("cs_appfileurl").getText();
						// Every numeric field here is parsed without a try, so this method needs a
						// complete row. One empty coordinate, power or mode value throws out of
						// the call, where the list methods would keep the row.
						mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try {
							mod.cs_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// cs_power and cs_operation, and the chargemod fields further down, are
						// also unguarded. Only the two dates are protected.
						mod.cs_power=Double.parseDouble(data.get(i).selectSingleNode("cs_power").getText());
						mod.cs_operation=Integer.parseInt(data.get(i).selectSingleNode("cs_operation").getText());
						mod.cs_ispub=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_ispub").getText());
						mod.cs_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cs_examine").getText());
						try {
							mod.cs_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cs_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mod.chargemod_1=Integer.parseInt(data.get(i).selectSingleNode("chargemod_1").getText());
						mod.chargemod_2=Integer.parseInt(data.get(i).selectSingleNode("chargemod_2").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取充电桩列表
	 */
	public Map<String, Object> GetGarteVexList(String page, String pagesize, String cs_id, String cp_chargemod) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		properties.put("cs_id", String.valueOf(cs_id));
		// cp_chargemod is sent as a filter property and goes through String.valueOf like the
		// paging values.
		properties.put("cp_chargemod", String.valueOf(cp_chargemod));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetGarteVexList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetGarteVexList mod;
					List<GetGarteVexList> modlist=new ArrayList<GetGarteVexList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetGarteVexList();
						mod.cp_id=Long.parseLong(data.get(i).selectSingleNode("cp_id").getText());
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						// t_id, v_id and cp_chargemod are unguarded, while the coordinate and id
						// fields after cp_name are each in their own try.
						mod.t_id=Integer.parseInt(data.get(i).selectSingleNode("t_id").getText());
						mod.v_id=Integer.parseInt(data.get(i).selectSingleNode("v_id").getText());
						mod.cp_chargemod=Integer.parseInt(data.get(i).selectSingleNode("cp_chargemod").getText());
						mod.cp_code=data.get(i).selectSingleNode("cp_code").getText();
						mod.cp_name=data.get(i).selectSingleNode("cp_name").getText();
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							// Even this plain string copy is wrapped. The only way it can fail is
							// a missing cs_lng_mark element, whose null node would make getText
							// throw.
							mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// pcdscm_address is left unguarded, so a missing address element throws
						// out of the call.
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try{
							mod.cp_money=Double.parseDouble(data.get(i).selectSingleNode("cp_money").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cp_operation=Integer.parseInt(data.get(i).selectSingleNode("cp_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cp_gunnum=Integer.parseInt(data.get(i).selectSingleNode("cp_gunnum").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// cp_examine is unguarded, but Boolean.parseBoolean never throws on text,
						// so only a missing element can fail here.
						mod.cp_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cp_examine").getText());
						try {
							mod.cp_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cp_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	
	/**
	 * 根据充电桩编号获取充电桩列表
	 */
	public Map<String, Object> GetGarteVexForCpCode(String cs_id, String cp_code) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("cs_id", String.valueOf(cs_id));
		// Looks a pile up by station and code. Rows come back as GetGarteVexList objects, so
		// callers handle them exactly like a page from GetGarteVexList even when only one pile
		// matches.
		properties.put("cp_code", String.valueOf(cp_code));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetGarteVexForCpCode", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					// The mapping, including which fields are guarded, matches GetGarteVexList
					// line for line.
					GetGarteVexList mod;
					List<GetGarteVexList> modlist=new ArrayList<GetGarteVexList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetGarteVexList();
						mod.cp_id=Long.parseLong(data.get(i).selectSingleNode("cp_id").getText());
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.t_id=Integer.parseInt(data.get(i).selectSingleNode("t_id").getText());
						mod.v_id=Integer.parseInt(data.get(i).selectSingleNode("v_id").getText());
						mod.cp_chargemod=Integer.parseInt(data.get(i).selectSingleNode("cp_chargemod").getText());
						mod.cp_code=data.get(i).selectSingleNode("cp_code").getText();
						mod.cp_name=data.get(i).selectSingleNode("cp_name").getText();
						try{
							mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						try{
							mod.cp_money=Double.parseDouble(data.get(i).selectSingleNode("cp_money").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cp_operation=Integer.parseInt(data.get(i).selectSingleNode("cp_operation").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							mod.cp_gunnum=Integer.parseInt(data.get(i).selectSingleNode("cp_gunnum").getText());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						mod.cp_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cp_examine").getText());
						try {
							mod.cp_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cp_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取充电桩信息
	 */
	public Map<String, Object> GetGarteVex(String cs_id,String cp_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("cs_id", String.valueOf(cs_id));
		properties.put("cp_id", String.valueOf(cp_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetGarteVex", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetGarteVex mod;
					List<GetGarteVex> modlist=new ArrayList<GetGarteVex>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetGarteVex();
						// Every numeric field is parsed unguarded here, unlike the two list
						// methods, and cp_name is not read at all. A complete row is needed or the
						// call throws.
						mod.cp_id=Long.parseLong(data.get(i).selectSingleNode("cp_id").getText());
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.t_id=Integer.parseInt(data.get(i).selectSingleNode("t_id").getText());
						mod.v_id=Integer.parseInt(data.get(i).selectSingleNode("v_id").getText());
						mod.cp_chargemod=Integer.parseInt(data.get(i).selectSingleNode("cp_chargemod").getText());
						mod.cp_code=data.get(i).selectSingleNode("cp_code").getText();
						mod.cs_lng=Double.parseDouble(data.get(i).selectSingleNode("cs_lng").getText());
						mod.cs_lng_mark=data.get(i).selectSingleNode("cs_lng_mark").getText();
						mod.cs_lat=Double.parseDouble(data.get(i).selectSingleNode("cs_lat").getText());
						mod.cs_lat_mark=data.get(i).selectSingleNode("cs_lat_mark").getText();
						mod.cs_gglng=Double.parseDouble(data.get(i).selectSingleNode("cs_gglng").getText());
						mod.cs_gglat=Double.parseDouble(data.get(i).selectSingleNode("cs_gglat").getText());
						mod.cs_bdlng=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlng").getText());
						mod.cs_bdlat=Double.parseDouble(data.get(i).selectSingleNode("cs_bdlat").getText());
						mod.p_id=Integer.parseInt(data.get(i).selectSingleNode("p_id").getText());
						mod.c_id=Integer.parseInt(data.get(i).selectSingleNode("c_id").getText());
						mod.d_id=Integer.parseInt(data.get(i).selectSingleNode("d_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						mod.cp_money=Double.parseDouble(data.get(i).selectSingleNode("cp_money").getText());
						mod.cp_operation=Integer.parseInt(data.get(i).selectSingleNode("cp_operation").getText());
						mod.cp_gunnum=Integer.parseInt(data.get(i).selectSingleNode("cp_gunnum").getText());
						mod.cp_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("cp_examine").getText());
						try {
							mod.cp_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("cp_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/** 
	 * 获取用户交易列表
	 */
	public Map<String, Object> GetTransactionRecordList(String page, String pagesize, String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		properties.put("u_id", String.valueOf(u_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetTransactionRecordList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetTransactionRecordList mod;
					List<GetTransactionRecordList> modlist=new ArrayList<GetTransactionRecordList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetTransactionRecordList();
						// The ids are parsed as long and the amount as double. pay_trt_name and
						// pay_trf_name are copied as text.
						mod.pay_tr_id=Long.parseLong(data.get(i).selectSingleNode("pay_tr_id").getText());
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText());
						mod.pay_trt_name=data.get(i).selectSingleNode("pay_trt_name").getText();
						mod.pay_trf_name=data.get(i).selectSingleNode("pay_trf_name").getText();
						mod.pay_tr_money=Double.parseDouble(data.get(i).selectSingleNode("pay_tr_money").getText());
						try {
							// Only the timestamp is guarded. A bad amount or id throws out of the
							// call.
							mod.pay_tr_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("pay_tr_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 修改用户密码
	 */
	public Map<String, Object> EditUserPwd(String u_uname, String u_pwd) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// u_uname picks the account and the new password is sent as given. Success is MANAGE000,
		// and no list is returned.
		properties.put("u_uname", String.valueOf(u_uname));
		properties.put("u_pwd", String.valueOf(u_pwd));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "EditUserPwd", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 修改用户支付密码
	 */
	public Map<String, Object> EditUserPayPwd(String u_uname, String u_paypwd) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// The same shape as EditUserPwd, but with the property u_paypwd and the remote method
		// EditUserPayPwd.
		properties.put("u_uname", String.valueOf(u_uname));
		properties.put("u_paypwd", String.valueOf(u_paypwd));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "EditUserPayPwd", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/** 
	 * 获取交易类型列表
	 */
	public Map<String, Object> GetPAYTRFromList(String u_uname, String pay_tr_money, String pay_trf_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// Sends the same three properties as Pay, but to a read method. Success is SELECT000, and
		// each row yields a pay_trt_id and a pay_trt_name.
		properties.put("u_uname", String.valueOf(u_uname));
		properties.put("pay_tr_money", String.valueOf(pay_tr_money));
		properties.put("pay_trf_id", String.valueOf(pay_trf_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetPAYTRFromList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetPAYTRFromList mod;
					List<GetPAYTRFromList> modlist=new ArrayList<GetPAYTRFromList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetPAYTRFromList();
						// pay_trt_id must be an int and is not guarded. pay_trt_name is copied as
						// text.
						mod.pay_trt_id=Integer.parseInt(data.get(i).selectSingleNode("pay_trt_id").getText());
						mod.pay_trt_name=data.get(i).selectSingleNode("pay_trt_name").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 支付
	 */
	public Map<String, Object> Pay(String u_uname, String pay_tr_money, String pay_trf_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_uname", String.valueOf(u_uname));
		properties.put("pay_tr_money", String.valueOf(pay_tr_money));
		properties.put("pay_trf_id", String.valueOf(pay_trf_id));
		// The same three properties as GetPAYTRFromList, sent to the remote Pay method.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "Pay", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Pay reports only success or failure, through MANAGE000. It returns no list and
				// changes no local state.
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取充电状况
	 */
	public Map<String, Object> GetChargeCondition(String cs_id, String cp_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("cs_id", String.valueOf(cs_id));
		// Both ids are sent through String.valueOf, so null ones arrive as the text null.
		properties.put("cp_id", String.valueOf(cp_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetChargeCondition", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetChargeCondition mod;
					List<GetChargeCondition> modlist=new ArrayList<GetChargeCondition>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeCondition();
						// kwh and money must parse as doubles and are unguarded. time uses the
						// same yyyy/MM/dd HH:mm:ss pattern as the add times, so a bad time keeps
						// the row while a bad number throws.
						mod.kwh=Double.parseDouble(data.get(i).selectSingleNode("kwh").getText());
						try {
							mod.time=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("time").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mod.money=Double.parseDouble(data.get(i).selectSingleNode("money").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取用户汽车列表
	 */
	public Map<String, Object> GetUserCarList(String page, String pagesize, String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(page));
		properties.put("pagesize", String.valueOf(pagesize));
		properties.put("u_id", String.valueOf(u_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserCarList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetUserCarList mod;
					List<GetUserCarList> modlist=new ArrayList<GetUserCarList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUserCarList();
						// A row joins the car's own fields with the car_ct_*, car_cb_* and
						// car_bt_* fields. These are the same fields that GetCARCarTypeList,
						// GetCARCarBrandList and GetCARBelongsToList read on their own.
						mod.uc_id=Long.parseLong(data.get(i).selectSingleNode("uc_id").getText());
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText());
						mod.cb_id=Long.parseLong(data.get(i).selectSingleNode("cb_id").getText());
						mod.cb_code=data.get(i).selectSingleNode("cb_code").getText();
						mod.uc_bt=data.get(i).selectSingleNode("uc_bt").getText();
						mod.uc_name=data.get(i).selectSingleNode("uc_name").getText();
						mod.uc_filename=data.get(i).selectSingleNode("uc_filename").getText();
						mod.uc_fileurl=data.get(i).selectSingleNode("uc_fileurl").getText();
						mod.uc_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("uc_examine").getText());
						try {
							mod.uc_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("uc_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// None of the joined fields is guarded, so a car whose type, brand or
						// car_bt_* fields are missing makes the whole call throw.
						mod.car_ct_id=Integer.parseInt(data.get(i).selectSingleNode("car_ct_id").getText());
						mod.car_ct_name=data.get(i).selectSingleNode("car_ct_name").getText();
						mod.car_cb_id=Integer.parseInt(data.get(i).selectSingleNode("car_cb_id").getText());
						mod.car_ct_type=Integer.parseInt(data.get(i).selectSingleNode("car_ct_type").getText());
						mod.car_ct_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_ct_examine").getText());
						mod.car_cb_name=data.get(i).selectSingleNode("car_cb_name").getText();
						mod.car_cb_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_cb_examine").getText());
						mod.car_bt_id=Integer.parseInt(data.get(i).selectSingleNode("car_bt_id").getText());
						mod.car_bt_name=data.get(i).selectSingleNode("car_bt_name").getText();
						mod.car_bt_allname=data.get(i).selectSingleNode("car_bt_allname").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取用户汽车信息
	 */
	public Map<String, Object> GetUserCar(String uc_id, String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("uc_id", String.valueOf(uc_id));
		properties.put("u_id", String.valueOf(u_id));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetUserCar", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetUserCar mod;
					List<GetUserCar> modlist=new ArrayList<GetUserCar>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetUserCar();
						// The mapping is identical to GetUserCarList, but it fills GetUserCar
						// objects.
						mod.uc_id=Long.parseLong(data.get(i).selectSingleNode("uc_id").getText());
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText());
						mod.cb_id=Long.parseLong(data.get(i).selectSingleNode("cb_id").getText());
						mod.cb_code=data.get(i).selectSingleNode("cb_code").getText();
						mod.uc_bt=data.get(i).selectSingleNode("uc_bt").getText();
						mod.uc_name=data.get(i).selectSingleNode("uc_name").getText();
						mod.uc_filename=data.get(i).selectSingleNode("uc_filename").getText();
						mod.uc_fileurl=data.get(i).selectSingleNode("uc_fileurl").getText();
						mod.uc_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("uc_examine").getText());
						try {
							mod.uc_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("uc_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mod.car_ct_id=Integer.parseInt(data.get(i).selectSingleNode("car_ct_id").getText());
						mod.car_ct_name=data.get(i).selectSingleNode("car_ct_name").getText();
						mod.car_cb_id=Integer.parseInt(data.get(i).selectSingleNode("car_cb_id").getText());
						mod.car_ct_type=Integer.parseInt(data.get(i).selectSingleNode("car_ct_type").getText());
						mod.car_ct_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_ct_examine").getText());
						mod.car_cb_name=data.get(i).selectSingleNode("car_cb_name").getText();
						mod.car_cb_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_cb_examine").getText());
						mod.car_bt_id=Integer.parseInt(data.get(i).selectSingleNode("car_bt_id").getText());
						mod.car_bt_name=data.get(i).selectSingleNode("car_bt_name").getText();
						mod.car_bt_allname=data.get(i).selectSingleNode("car_bt_allname").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取车型列表
	 */
	public Map<String, Object> GetCARCarTypeList(String car_cb_id, String car_ct_type) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// Filtered by car_cb_id and car_ct_type. Each row carries the same car_ct_* fields that a
		// GetUserCarList row holds.
		properties.put("car_cb_id", String.valueOf(car_cb_id));
		properties.put("car_ct_type", String.valueOf(car_ct_type));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetCARCarTypeList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetCARCarTypeList mod;
					List<GetCARCarTypeList> modlist=new ArrayList<GetCARCarTypeList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetCARCarTypeList();
						mod.car_ct_id=Integer.parseInt(data.get(i).selectSingleNode("car_ct_id").getText());
						mod.car_ct_name=data.get(i).selectSingleNode("car_ct_name").getText();
						mod.car_cb_id=Integer.parseInt(data.get(i).selectSingleNode("car_cb_id").getText());
						mod.car_ct_type=Integer.parseInt(data.get(i).selectSingleNode("car_ct_type").getText());
						mod.car_ct_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_ct_examine").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取品牌列表
	 */
	public Map<String, Object> GetCARCarBrandList(String car_ct_type) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// Only car_ct_type is sent. Each row gives car_cb_id, car_cb_name and car_cb_examine.
		properties.put("car_ct_type", String.valueOf(car_ct_type));
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetCARCarBrandList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetCARCarBrandList mod;
					List<GetCARCarBrandList> modlist=new ArrayList<GetCARCarBrandList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetCARCarBrandList();
						mod.car_cb_id=Integer.parseInt(data.get(i).selectSingleNode("car_cb_id").getText());
						mod.car_cb_name=data.get(i).selectSingleNode("car_cb_name").getText();
						mod.car_cb_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("car_cb_examine").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}

	/**
	 * 获取所有权列表
	 */
	public Map<String, Object> GetCARBelongsToList() {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// No properties are sent. The full car_bt_* list is returned.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetCARBelongsToList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetCARBelongsToList mod;
					List<GetCARBelongsToList> modlist=new ArrayList<GetCARBelongsToList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetCARBelongsToList();
						// car_bt_id must be an int. The two names are copied as text.
						mod.car_bt_id=Integer.parseInt(data.get(i).selectSingleNode("car_bt_id").getText());
						mod.car_bt_name=data.get(i).selectSingleNode("car_bt_name").getText();
						mod.car_bt_allname=data.get(i).selectSingleNode("car_bt_allname").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 添加车辆信息
	 */
	public Map<String, Object> AddUserCar(String u_id, String cb_code, String car_bt_id, String uc_bt, String uc_name,
			String car_cb_id, String car_ct_id, String filebase64, String ext) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", u_id);
		properties.put("cb_code", cb_code);
		properties.put("car_bt_id", car_bt_id);
		properties.put("uc_bt", uc_bt);
		properties.put("uc_name", uc_name);
		properties.put("car_cb_id", car_cb_id);
		properties.put("car_ct_id", car_ct_id);
		// The image travels as base64 text in filebase64, with its extension in ext. Base64 grows
		// data by about 4/3, so a 300 KB picture becomes about 400 KB of request text.
		properties.put("filebase64", filebase64);
		properties.put("ext", ext);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "AddUserCar", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// AddUserCar succeeds on MANAGE000 and returns no list, so callers that need the
				// new uc_id must reload the car list.
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 修改车辆信息
	 */
	public Map<String, Object> EditUserCar(String uc_id, String u_id, String cb_code, String car_bt_id, String uc_bt,
			String uc_name, String car_cb_id, String car_ct_id, String uc_filename, String filebase64, String ext) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("uc_id", uc_id);
		properties.put("u_id", u_id);
		properties.put("cb_code", cb_code);
		properties.put("car_bt_id", car_bt_id);
		properties.put("uc_bt", uc_bt);
		properties.put("uc_name", uc_name);
		properties.put("car_cb_id", car_cb_id);
		properties.put("car_ct_id", car_ct_id);
		// uc_filename is sent together with filebase64 and ext in one call, so the same method
		// serves edits with and without a new picture.
		properties.put("uc_filename", uc_filename);
		properties.put("filebase64", filebase64);
		properties.put("ext", ext);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "EditUserCar", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 删除车辆信息
	 */
	public Map<String, Object> DelUserCar(String u_id, String uc_id, String uc_filename) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", u_id);
		properties.put("uc_id", uc_id);
		// The argument order is u_id, uc_id, uc_filename, which differs from EditUserCar, where
		// uc_id comes first. The map keys, not the order, are what reach the service.
		properties.put("uc_filename", uc_filename);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "DelUserCar", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取用户充电数据列表
	 */
	public Map<String, Object> GetAMCIMDataList(String page, String pagesize, String u_id, String cb_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// Unlike the other paged methods, these four values are put without String.valueOf, so a
		// null argument stays null instead of becoming the text null.
		properties.put("page",page);
		properties.put("pagesize",pagesize);
		properties.put("u_id",u_id);
		properties.put("cb_id",cb_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetAMCIMDataList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetAMCIMDataList mod;
					List<GetAMCIMDataList> modlist=new ArrayList<GetAMCIMDataList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetAMCIMDataList();
						mod.am_cimd_id=Long.parseLong(data.get(i).selectSingleNode("am_cimd_id").getText());
						mod.cs_id=Long.parseLong(data.get(i).selectSingleNode("cs_id").getText());
						mod.t_id=Integer.parseInt(data.get(i).selectSingleNode("t_id").getText());
						try {
							// The element is named v_id but is stored in the model field v2_id.
							// The try keeps a row without a usable v_id.
							mod.v2_id=Integer.parseInt(data.get(i).selectSingleNode("v_id").getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						mod.cp_id=Long.parseLong(data.get(i).selectSingleNode("cp_id").getText());
						mod.cp_code=data.get(i).selectSingleNode("cp_code").getText();
						mod.cp_guncode=Integer.parseInt(data.get(i).selectSingleNode("cp_guncode").getText());
						mod.cb_id=Long.parseLong(data.get(i).selectSingleNode("cb_id").getText());
						mod.cb_code=data.get(i).selectSingleNode("cb_code").getText();
						try {
							// Begin and end times share one try. If the begin time fails to parse,
							// the end time is not parsed either and both stay as initialised. The
							// add time has its own try and is unaffected.
							mod.am_cimd_begintime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("am_cimd_begintime").getText());
							mod.am_cimd_endtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("am_cimd_endtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							mod.am_cimd_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("am_cimd_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// These three values are read as given and unguarded. Nothing here derives
						// one from the others.
						mod.am_cimd_kwh=Double.parseDouble(data.get(i).selectSingleNode("am_cimd_kwh").getText());
						mod.am_cimd_unitmoney=Double.parseDouble(data.get(i).selectSingleNode("am_cimd_unitmoney").getText());
						mod.am_cimd_money=Double.parseDouble(data.get(i).selectSingleNode("am_cimd_money").getText());
						mod.am_cimd_health=Integer.parseInt(data.get(i).selectSingleNode("am_cimd_health").getText());
						mod.am_cimd_chargenum=Integer.parseInt(data.get(i).selectSingleNode("am_cimd_chargenum").getText());
						mod.u_id=Long.parseLong(data.get(i).selectSingleNode("u_id").getText());
						mod.pcdscm_address=data.get(i).selectSingleNode("pcdscm_address").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	
	/**
	 * 获取系统消息列表
	 */
	public Map<String, Object> GetSystemMessageList(String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id",u_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetSystemMessageList", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetSystemMessageList mod;
					List<GetSystemMessageList> modlist=new ArrayList<GetSystemMessageList>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetSystemMessageList();
						mod.sm_id=Integer.parseInt(data.get(i).selectSingleNode("sm_id").getText());
						mod.smt_id=Integer.parseInt(data.get(i).selectSingleNode("smt_id").getText());
						mod.sa_id=Integer.parseInt(data.get(i).selectSingleNode("sa_id").getText());
						mod.sm_title=data.get(i).selectSingleNode("sm_title").getText();
						mod.sm_content=data.get(i).selectSingleNode("sm_content").getText();
						mod.sm_filename=data.get(i).selectSingleNode("sm_filename").getText();
						mod.sm_fileurl=data.get(i).selectSingleNode("sm_fileurl").getText();
						mod.sm_url=data.get(i).selectSingleNode("sm_url").getText();
						mod.sm_top=Integer.parseInt(data.get(i).selectSingleNode("sm_top").getText());
						mod.sm_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("sm_examine").getText());
						try {
							mod.sm_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("sm_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Only the list form reads the per-user flags user_sm_isred and
						// user_sm_isdel. GetSystemMessage maps the same message fields without
						// them.
						mod.user_sm_isred=Boolean.parseBoolean(data.get(i).selectSingleNode("user_sm_isred").getText());
						mod.user_sm_isdel=Boolean.parseBoolean(data.get(i).selectSingleNode("user_sm_isdel").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取系统消息
	 */
	public Map<String, Object> GetSystemMessage(String u_id,String sm_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id",u_id);
		// u_id and sm_id are both sent, and the row is mapped without the per-user flags.
		properties.put("sm_id",sm_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetSystemMessage", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetSystemMessage mod;
					List<GetSystemMessage> modlist=new ArrayList<GetSystemMessage>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetSystemMessage();
						mod.sm_id=Integer.parseInt(data.get(i).selectSingleNode("sm_id").getText());
						mod.smt_id=Integer.parseInt(data.get(i).selectSingleNode("smt_id").getText());
						mod.sa_id=Integer.parseInt(data.get(i).selectSingleNode("sa_id").getText());
						mod.sm_title=data.get(i).selectSingleNode("sm_title").getText();
						mod.sm_content=data.get(i).selectSingleNode("sm_content").getText();
						mod.sm_filename=data.get(i).selectSingleNode("sm_filename").getText();
						mod.sm_fileurl=data.get(i).selectSingleNode("sm_fileurl").getText();
						mod.sm_url=data.get(i).selectSingleNode("sm_url").getText();
						mod.sm_top=Integer.parseInt(data.get(i).selectSingleNode("sm_top").getText());
						mod.sm_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("sm_examine").getText());
						try {
							mod.sm_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("sm_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取新系统消息数
	 */
	public Map<String, Object> GetNewSystemMessageNumber(String u_id) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id",u_id);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetNewSystemMessageNumber", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetNewSystemMessageNumber mod;
					List<GetNewSystemMessageNumber> modlist=new ArrayList<GetNewSystemMessageNumber>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetNewSystemMessageNumber();
						// A count per row. With one row, list.get(0).number is the value. Zero
						// rows give an empty list, and reading index 0 then throws
						// IndexOutOfBoundsException.
						mod.number=Integer.parseInt(data.get(i).selectSingleNode("number").getText());
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 设置系统消息已读状态
	 */
	public Map<String, Object> SetSystemMessageReadCondition(String u_id,String sm_id,String readCondition) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id",u_id);
		properties.put("sm_id",sm_id);
		// readCondition is passed as text exactly as supplied. Success is MANAGE000 and no list is
		// returned. SetSystemMessageDelCondition below differs only in the property name and the
		// remote method.
		properties.put("readCondition",readCondition);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "SetSystemMessageReadCondition", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 设置系统消息删除状态
	 */
	public Map<String, Object> SetSystemMessageDelCondition(String u_id,String sm_id,String delCondition) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id",u_id);
		properties.put("sm_id",sm_id);
		// delCondition is passed as supplied. The response handling is the same as in
		// SetSystemMessageReadCondition.
		properties.put("delCondition",delCondition);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "SetSystemMessageDelCondition", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 充电帮助
	 */
	public Map<String, Object> GetChargeHelp() {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetChargeHelp", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetChargeHelp mod;
					List<GetChargeHelp> modlist=new ArrayList<GetChargeHelp>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetChargeHelp();
						// GetChargeHelp, GetAboutUs and GetFocusPictureList map the same sm_*
						// message fields. Only the remote method name and the model class differ.
						mod.sm_id=Integer.parseInt(data.get(i).selectSingleNode("sm_id").getText());
						mod.smt_id=Integer.parseInt(data.get(i).selectSingleNode("smt_id").getText());
						mod.sa_id=Integer.parseInt(data.get(i).selectSingleNode("sa_id").getText());
						mod.sm_title=data.get(i).selectSingleNode("sm_title").getText();
						mod.sm_content=data.get(i).selectSingleNode("sm_content").getText();
						mod.sm_filename=data.get(i).selectSingleNode("sm_filename").getText();
						mod.sm_fileurl=data.get(i).selectSingleNode("sm_fileurl").getText();
						mod.sm_url=data.get(i).selectSingleNode("sm_url").getText();
						mod.sm_top=Integer.parseInt(data.get(i).selectSingleNode("sm_top").getText());
						mod.sm_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("sm_examine").getText());
						try {
							mod.sm_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("sm_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 关于我们
	 */
	public Map<String, Object> GetAboutUs() {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		// No properties are sent. The mapping is identical to GetChargeHelp, but it fills
		// GetAboutUs objects.
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetAboutUs", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				if("SELECT000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetAboutUs mod;
					List<GetAboutUs> modlist=new ArrayList<GetAboutUs>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetAboutUs();
						mod.sm_id=Integer.parseInt(data.get(i).selectSingleNode("sm_id").getText());
						mod.smt_id=Integer.parseInt(data.get(i).selectSingleNode("smt_id").getText());
						mod.sa_id=Integer.parseInt(data.get(i).selectSingleNode("sa_id").getText());
						mod.sm_title=data.get(i).selectSingleNode("sm_title").getText();
						mod.sm_content=data.get(i).selectSingleNode("sm_content").getText();
						mod.sm_filename=data.get(i).selectSingleNode("sm_filename").getText();
						mod.sm_fileurl=data.get(i).selectSingleNode("sm_fileurl").getText();
						mod.sm_url=data.get(i).selectSingleNode("sm_url").getText();
						mod.sm_top=Integer.parseInt(data.get(i).selectSingleNode("sm_top").getText());
						mod.sm_examine=Boolean.parseBoolean(data.get(i).selectSingleNode("sm_examine").getText());
						try {
							mod.sm_addtime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data.get(i).selectSingleNode("sm_addtime").getText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 修改用户头像
	 */
	public Map<String, Object> EditUserAvatar(String u_id, String u_uname, String u_filename, String filebase64, String ext) {
		Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", u_id);
		properties.put("u_uname", u_uname);
		// u_filename is sent with the new image data in filebase64 and its extension in ext.
		properties.put("u_filename", u_filename);
		properties.put("filebase64", filebase64);
		properties.put("ext", ext);
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "EditUserAvatar", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Unlike the other MANAGE000 write methods, this one also reads rows. Each row
				// gives a u_filename, so callers can take the stored file name from list.
				if("MANAGE000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					EditUserAvatar mod;
					List<EditUserAvatar> modlist=new ArrayList<EditUserAvatar>();
					for (int i = 0; i < data.size(); i++) {
						mod= new EditUserAvatar();
						mod.u_filename=data.get(i).selectSingleNode("u_filename").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	/**
	 * 获取用户当前的充电状态（充电点、充电桩、枪头）
	 */
	public Map<String,Object> GetChargingState(String u_uname, String u_id) {
		// Result shape for the HTTP methods: b holds an Integer. It is 0 as set here, 1 on
		// SELECT000, 2 on any other condition and 3 when the request fails. A null body, or a
		// failed envelope with returner set, leaves it at 0. The map is final because the
		// anonymous handler writes into it.
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        // The three fields travel in RequestParams. type is set to APP0005, the only value that
        // tells this request apart from the other HTTP methods in this class.
        RequestParams params = new RequestParams();  
        params.put("u_uname", u_uname); 
        params.put("u_id", u_id); 
        params.put("type", "APP0005"); 
        // The parameters' string form is appended after "/?", and the same params are also passed
        // as the post body. With BASE_URL "s" the URL becomes "s/?" followed by the key=value
        // pairs joined with "&", in whatever order RequestParams yields them.
        String URL=BASE_URL+"/?"+params;
        
        // SyncHttpClient runs the request on the calling thread and calls the handler before post
        // returns. That is why b can simply be returned afterwards. On Android the caller must
        // therefore not be on the main thread.
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		// The body goes through the same two checks as the web-service replies.
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				// On SELECT000 each row fills cs_id, cp_code and cp_guncode of a
        				// ChargingState.
        				if("SELECT000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
        					ChargingState mod;
        					List<ChargingState> modlist=new ArrayList<ChargingState>();
        					for (int i = 0; i < data.size(); i++) {
        						mod= new ChargingState();
        						// Fields are copied as text without parsing, so unlike the
        						// web-service mappings no number format can throw here. A missing
        						// element still makes getText throw inside the handler.
        						mod.cs_id=data.get(i).selectSingleNode("cs_id").getText();
        						mod.cp_code=data.get(i).selectSingleNode("cp_code").getText();
        						mod.cp_guncode=data.get(i).selectSingleNode("cp_guncode").getText();
        						modlist.add(mod);
        					}
        					b.put("list", modlist);
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				// An envelope failure keeps b at 0. Callers can tell it from a null body
        				// only by the presence of returner.
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		// On a request failure only b is set, to 3. No returner is added, and error and
        		// content are not read.
        		b.put("b", 3);  
        	}
        	});
        	// By now the handler has already run, so b is final apart from whatever the handler
        	// wrote.
        	return b;
		}
	
	/**
	 * 获取枪头状态
	 */

	public Map<String,Object> GetQiangState(String cp_code, String u_uname) {
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        params.put("u_uname", u_uname); 
        // type APP0003. Only the gun state is read from each row, into the guncondition field of a
        // ChargingState, and the other fields stay as constructed.
        params.put("type", "APP0003"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				if("SELECT000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
        					ChargingState mod;
        					List<ChargingState> modlist=new ArrayList<ChargingState>();
        					for (int i = 0; i < data.size(); i++) {
        						mod= new ChargingState();
        						// guncondition stays a string. Turning it into a state is left to
        						// the caller.
        						mod.guncondition=data.get(i).selectSingleNode("guncondition").getText();
        						modlist.add(mod);
        					}
        					b.put("list", modlist);
        				}else{
        					// Any condition other than SELECT000 gives 2, with the condition text
        					// as returner.
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		b.put("b", 3);  
        	}
        	});
        	return b;
		}
	
	/**
	 * 下发充电命令
	 */

	public Map<String,Object> pushChargeData(String cp_code, String cs_id, String cp_guncode, String calmod, String cal, String u_uname, String u_id) {
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        params.put("cs_id", cs_id); 
        params.put("cp_guncode", cp_guncode);
        params.put("calmod", calmod);
        params.put("cal", cal);
        params.put("u_uname", u_uname);
        params.put("u_id", u_id);
        // Sends seven values plus type APP0001. calmod and cal are passed as the caller gives
        // them, with no check or conversion here.
        params.put("type", "APP0001"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				// Command methods succeed on SEND000 rather than SELECT000 and add no
        				// list. 1 means SEND000 came back, and 2 carries the condition text.
        				if("SEND000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				// A failed envelope leaves b at 0 with the envelope message, the same as
        				// in the read handlers.
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		b.put("b", 3);  
        	}
        	});
        	return b;
		}
	
	/**
	 * 获取用户正在充电的数据
	 */
	public Map<String,Object> GetChargeData(String cp_code, String cp_guncode, String u_uname) {
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        params.put("cp_guncode", cp_guncode); 
        params.put("u_uname", u_uname);
        // type APP0002, with the pile code, gun code and user name.
        params.put("type", "APP0002"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				if("SELECT000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
        					ChargingState mod;
        					List<ChargingState> modlist=new ArrayList<ChargingState>();
        					for (int i = 0; i < data.size(); i++) {
        						mod= new ChargingState();
        						// timeleft, money, kwh, chargemod and chargemodcontent are kept as
        						// strings, so a value such as "12.50" is neither rounded nor
        						// reparsed here.
        						mod.timeleft=data.get(i).selectSingleNode("timeleft").getText();
        						mod.money=data.get(i).selectSingleNode("money").getText();
        						mod.kwh=data.get(i).selectSingleNode("kwh").getText();
        						mod.chargemod=data.get(i).selectSingleNode("chargemod").getText();
        						mod.chargemodcontent=data.get(i).selectSingleNode("chargemodcontent").getText();
        						modlist.add(mod);
        					}
        					b.put("list", modlist);
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		b.put("b", 3);  
        	}
        	});
        	return b;
		}
	
	/**
	 * 枪头关闭充电。
	 */
	public Map<String,Object> ColseCharge(String cp_code, String cs_id, String cp_guncode, String u_uname, String u_id) {
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        params.put("cs_id", cs_id); 
        params.put("cp_guncode", cp_guncode);
        params.put("u_uname", u_uname);
        params.put("u_id", u_id);
        // Same send and response shape as pushChargeData, with type APP0004 and without calmod and
        // cal. Success is also SEND000.
        params.put("type", "APP0004"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				if("SEND000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		b.put("b", 3);  
        	}
        	});
        	return b;
		}
	
	/**
	 * 下发枪头状态操作命令
	 */
	public Map<String,Object> opeationGunState(String cp_code, String cp_guncode, String condition) {
        // The same integer b contract as the other HTTP methods: 0 at start, 1 on SEND000, 2 on
        // another condition, 3 on request failure.
        final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        params.put("cp_guncode", cp_guncode); 
        params.put("condition", condition);
        // No user fields are sent, only the pile code, the gun code, the requested condition and
        // type APP0006.
        params.put("type", "APP0006"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				if("SEND000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		b.put("b", 3);  
        	}
        	});
        	return b;
		}
	
	/**
	 * 获取支付宝签名
	 */
	public Map<String, Object>  GetAlipaySign(String u_id, String u_uname, String payMoney){
		Map<String,Object> b=new HashMap<String,Object>();
		// This method returns to the web-service form with a Boolean b. payMoney is sent under the
		// name total_fee, and three fixed values (app_id, appenv and goods_type) are added on
		// every call.
		b.put("b", false);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("u_id", u_id);
		properties.put("u_uname", u_uname);
		properties.put("total_fee", payMoney);
		// These three are constants, not caller input, so every request from this method carries
		// the same values.
		properties.put("app_id", "0");
		properties.put("appenv", "安卓客户端app");
		properties.put("goods_type", "0");
		String p_xmlstring = m_factory.OpMemory.CallWebservice(properties,Config.g_webservice_namespace, "GetAlipaySign", m_webservice_url);
		if (p_xmlstring != null) {
			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
			if((boolean) baseb.get("b")){
				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
				// Success here has its own condition name, not SELECT000 or MANAGE000. Any other
				// name gives b=false with the condition text.
				if("ALIPAY000".equals(subrow.attribute("name").getText())){
					b.put("b", true);
					b.put("returner", subrow.getText());
					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
					GetAlipaySign mod;
					List<GetAlipaySign> modlist=new ArrayList<GetAlipaySign>();
					for (int i = 0; i < data.size(); i++) {
						mod= new GetAlipaySign();
						// Each row supplies one content string, copied unchanged. Callers read it
						// from list.
						mod.content=data.get(i).selectSingleNode("content").getText();
						modlist.add(mod);
					}
					b.put("list", modlist);
				}else{
					b.put("returner", subrow.getText());
				}
			}else{
				b.put("returner", baseb.get("returner").toString());
			}
		}else{
			b.put("returner", Message.GetString("MSG002"));
		}
		return b;
	}
	
	
	/**
	 * 根据充电桩编号获取充电桩状态
	 */

	public Map<String,Object> GetChargeStationData(String cp_code) {
		final Map<String,Object> b=new HashMap<String,Object>();
		b.put("b", 0);
		Map<String, String> properties = new HashMap<String, String>();
        RequestParams params = new RequestParams();  
        params.put("cp_code", cp_code); 
        // type APP0007, with only the pile code.
        params.put("type", "APP0007"); 
        String URL=BASE_URL+"/?"+params;
        
        SyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String p_xmlstring) {
        		if (p_xmlstring != null) {
        			Map<String,Object> baseb=OPidOKforXML(p_xmlstring);
        			if((boolean) baseb.get("b")){
        				Element subrow=m_factory.OpMemory.GetXmlNode(p_xmlstring, "//root//condition");
        				if("SELECT000".equals(subrow.attribute("name").getText())){
        					b.put("b", 1);
        					b.put("returner", subrow.getText());	
        					List<Element> data = m_factory.OpMemory.GetXmlNodeList(p_xmlstring, "//root//list");
        					ChargingState mod;
        					List<ChargingState> modlist=new ArrayList<ChargingState>();
        					for (int i = 0; i < data.size(); i++) {
        						mod= new ChargingState();
        						// condition is first copied as text, then replaced as the next
        						// lines show. The comparison with "True" is case-sensitive, so
        						// "true" or "TRUE" leave the original value. Worked: condition "1"
        						// with ispolice "True" gives "4"; with "False" it stays "1". A
        						// missing ispolice element makes getText throw.
        						mod.condition=data.get(i).selectSingleNode("condition").getText();
        						// 报警时状态记为 4
        						if(data.get(i).selectSingleNode("ispolice").getText().equals("True")){
        							mod.condition="4";
        						}
        						modlist.add(mod);
        					}
        					b.put("list", modlist);
        				}else{
        					b.put("b", 2);
        					b.put("returner", subrow.getText());
        				}
        			}else{
        				b.put("returner", baseb.get("returner").toString());
        			}
        		}
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		// A failed request sets b to 3 and adds no returner, so callers must not read
        		// returner unconditionally.
        		b.put("b", 3);  
        	}
        	});
        	// Returned after the synchronous post has finished, so b already holds 0, 1, 2 or 3.
        	return b;
		}
}
