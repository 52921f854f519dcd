/*
 * Single shared access point to the payment configuration kept in preferences through
 * PreferencesHelper. updateClientCfg and the put methods write values from the server; the getters
 * read them back with defaults, some parsing "-"-separated text into switch flags, currency rates
 * or amount lists. The currency rate feeds getRmb2Xnb and getXnb2Rmb, which convert between money
 * amounts and virtual coin. getInstance has to come first, since the private constructor creates
 * the static prefs that every method reads.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.utils.DecimalMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayConfigHelper {
    public static final String KEY_HELP_URL = "help_url";
    public static final String KEY_NOPWD = "no_pwd";
    public static final String KEY_FAQ_URL = "faq_url";
    public static final String KEY_AGR_URL = "agr_url";
    public static final String KEY_BANK_URL = "bank_url";
    public static final String KEY_BANK_RECH = "bank_rech";
    public static final String KEY_SERVICE_TEL = "service_tel";
    public static final String KEY_MOBI_CFG = "mobi_cfg";
    public static final String KEY_GAME_CFG = "game_cfg";
    public static final String KEY_WEIXIN_REFERER = "weixin_referer";
    public static final String LAST_PATY_TYPE_KEY="last_pety_type_key";
    
    public static final String GUIDE_SW = "guide_sw";
    /**
     * Same key string as GUIDE_SW, so both constants name one preference entry.
     */
    public static final String KEY_REGISTER_SWITCH = "guide_sw";
    public static final String KEY_VERSION="ver";
    public static final String KEY_PUSH="push_sw";
    public static final String KEY_QUERY_TIMES="send_times";
    public static final String EVENT_SW="event_sw";
    public static final String KEY_EVENT_LIST="events";
    public static final String CUR_RATE="cur_rate";
    public static final String RECH = "rech";
    public static final String NOPWDLIST="nopwdlist";
    
    /**
     * Static, but assigned in the constructor, so it is null until the first getInstance call.
     */
    private static PreferencesHelper prefs;
    private static PayConfigHelper instance = null;
    private int payPwdMode = 0;
    private int lastChannel = 0;
    private int retryCount = 3;
    private String lastPayType = "";
    private String lastNoPwd = "";
    /**
     * getChargeList reuses this list on every call, so the list it returns is shared and is
     * refilled by the next call.
     */
    List chargeList = new ArrayList();
    private  PayConfigHelper(){
        prefs = new PreferencesHelper();
    }
    
    public static class STATIC_ON_OFF{
    	public boolean firm;
    	public boolean soft;
    	public boolean app;
    	public boolean trans;
    }
    
    /**
     * Reads four "-"-separated flags, each true only when it is exactly "1": "1-0-1-1" gives firm,
     * soft, app and trans as true, false, true, true. With fewer than four parts the exception is
     * swallowed after the earlier flags are set, so the missing ones stay false.
     */
    public STATIC_ON_OFF getStaticOnOff(){
    	STATIC_ON_OFF switchs = new STATIC_ON_OFF();
    	String value = prefs.getString(KEY_EVENT_LIST, "");
        if(!TextUtils.isEmpty(value)){
        	try{
        		String[] everyOne = value.split("-");
        		if(everyOne != null && everyOne.length != 0){
                	switchs.firm =     everyOne[0].equals("1")?true:false;    
                	switchs.soft =     everyOne[1].equals("1")?true:false;  
                	switchs.app =      everyOne[2].equals("1")?true:false;    
                	switchs.trans =    everyOne[3].equals("1")?true:false;
        		}
        	} catch(Exception e){
        		
        	}
        }
        return switchs;
    }
        
    public static class CUR_RATE{
    	public int rmb_r;
    	public int xuni_r;
    	public String xuni_name;
    }
    
    /**
     * Reads the renminbi base, the virtual-coin base and the coin name, so "1-10-coin" gives rmb_r
     * 1 and xuni_r 10. A missing value leaves the ints at 0 and the name null, and a malformed one
     * keeps only the fields parsed before the failure.
     */
    public CUR_RATE getCurRate(){
    	CUR_RATE cur_rate = new CUR_RATE();
    	String value = prefs.getString(CUR_RATE, "");
        if(!TextUtils.isEmpty(value)){
        	try{
        		String[] everyOne = value.split("-");
        		if(everyOne != null && everyOne.length != 0){
                	cur_rate.rmb_r = Integer.parseInt(everyOne[0]);      //人民币基数
                	cur_rate.xuni_r = Integer.parseInt(everyOne[1]);     //虚拟币基数
                	cur_rate.xuni_name = everyOne[2];							  //币名
        		}
        	} catch(Exception e){
        		
        	}
        }
        
        return cur_rate;
    }
    /**
     * Divides the amount by 100, multiplies by xuni_r and divides by rmb_r through DecimalMath,
     * then truncates with the int cast; getCurRate parses the stored text again for each rate it
     * reads.
     */
    public int getRmb2Xnb(int rmb){
    	int xnb = (int) DecimalMath.divide2( DecimalMath.multiply2(  DecimalMath.divide2(rmb, 100.0)   , getCurRate().xuni_r), getCurRate().rmb_r);
    	return xnb;
    }
    /**
     * Runs the path in reverse: multiplies by rmb_r, divides by xuni_r and multiplies by 100
     * before truncating, so the result is on the same scale that getRmb2Xnb takes.
     */
    public int getXnb2Rmb(double xnb){
    	int rmb = (int) DecimalMath.multiply2( DecimalMath.divide2(DecimalMath.multiply2(xnb, getCurRate().rmb_r) ,getCurRate().xuni_r), 100.0);
    	return rmb;
    }


    /**
     * Creates the helper on the first call and returns that same one afterwards.
     */
    public static PayConfigHelper getInstance() {
        if (instance == null) {
            instance = new  PayConfigHelper();
        }
        return instance;
    }
    /**
     * 埋点事件开关
     */
    public boolean getEventSw(){
    	return "1".equalsIgnoreCase(prefs.getString(EVENT_SW, "0"));
    }
    /**
     * 配置版本号
     */
    public String getCfgVersion(){
    	return prefs.getString(KEY_VERSION, "0");
    }
    
    public String getWeiXin_Referer(){
    	return prefs.getString(KEY_WEIXIN_REFERER, "");
    }

    /**
     * Reads KEY_FAQ_URL, which updateClientCfg fills from serviceUrl; KEY_HELP_URL is not read
     * here.
     */
    public String getHelpUrl() {
        return prefs.getString(KEY_FAQ_URL, "");
    }

    public String getAgreeUrl() {
        return prefs.getString(KEY_AGR_URL, "");
    }

    public String getBankListUrl() {
        return prefs.getString(KEY_BANK_URL, "");
    }

    private String getBankRech() {
        return prefs.getString(KEY_BANK_RECH, "");
    }

    public String getServiceTel() {
        return prefs.getString(KEY_SERVICE_TEL, "");
    }

    public String getMobiCfg() {
        // Null only before getInstance has created prefs; after that, an unset entry gives an
        // empty string.
        if(null == prefs){
            return null;
        }
        return prefs.getString(KEY_MOBI_CFG, "");
    }

    public String getGameCfg() {
        if(null == prefs){
            return null;
        }
        return prefs.getString(KEY_GAME_CFG, "");
    }

    public void put(Param_Schema[] values) {    
        prefs.put(values);
    }
    
    public void put(String key, String value) {    
        prefs.put(key, value);
    }
    
    public String get(String key) {    
        return prefs.getString(key, "");
    }

    /**
     * Gives 5 when the entry is missing or is not an integer.
     */
    public int getQueryCfgInterv(){
    	int inter = 5;
    	try{
    		String interv = prefs.getString(KEY_QUERY_TIMES, "5");
        	inter = Integer.parseInt(interv);
    	}catch(Exception e){   		
    	}
        return inter;
    }
    
    public boolean getPayPushCfg(){
        return prefs.getString(KEY_PUSH, "").equals("1");
    }
    
    /**
     * Writes every field of the schema to preferences, with cfgVersion turned into text through
     * +"".
     */
    public void updateClientCfg(ClientCfg_Schema schema) {
        prefs.put(KEY_FAQ_URL, schema.serviceUrl);//帮助链接
		prefs.put(KEY_AGR_URL, schema.agreenUrl);//协议链接
		prefs.put(KEY_BANK_URL, schema.bankListUrl);//银行列表链接
		prefs.put(RECH, schema.rech);//充值金额列表
		prefs.put(KEY_BANK_RECH, schema.bankRech);//银行卡充值金额列表
		prefs.put(KEY_GAME_CFG, schema.gameCfg);//游戏卡充值金额配置信息
		prefs.put(KEY_SERVICE_TEL, schema.serviceTel);//服务电话
		prefs.put(KEY_MOBI_CFG, schema.mobiCfg);
        prefs.put(KEY_VERSION, schema.cfgVersion+"");//配置文件版本
        prefs.put(KEY_WEIXIN_REFERER, schema.weixin_referer);//微信充值refer头
    }
    
    /**
     * Fills the shared list from the bank_rech entry when PayType is 4 and from rech otherwise,
     * keeping each "-"-separated amount whose value times 100 reaches Minpayfee. With "10-50-100"
     * and Minpayfee 2000, 10 becomes 1000 and is dropped, leaving [50, 100]; kept amounts stay
     * unscaled. Non-integer parts are skipped, and payChannel must be non-null.
     */
    public List getChargeList(Paytype_Schema payChannel){	
    	if(chargeList != null && chargeList.size()>0)
    		chargeList.clear();
        if(payChannel.PayType == 4){
    	    String value = getBankRech();
            if(!TextUtils.isEmpty(value)){
                String[] fees = value.split("-");
                if (fees == null || fees.length == 0)
                    return chargeList;
                for(int i=0; i< fees.length; i++){
                	int amount = 0;
            		try{
            			amount = Integer.parseInt(fees[i]);
            			BigDecimal bd = new BigDecimal(amount);
            			BigDecimal resultBD = bd.multiply(new BigDecimal(100));
            			if(resultBD.intValue() >= payChannel.Minpayfee)
            				chargeList.add(Integer.parseInt(fees[i]));
            		}catch(Exception e){  		
            		}
                }
            }
    	}else{
    	    String value = prefs.getString(RECH, "");
            if(!TextUtils.isEmpty(value)){
                String[] fees = value.split("-");
                if (fees == null || fees.length == 0)
                    return chargeList;
                for(int i=0; i< fees.length; i++){
                	int amount = 0;
            		try{
            			amount = Integer.parseInt(fees[i]);
            			BigDecimal bd = new BigDecimal(amount);
            			BigDecimal resultBD = bd.multiply(new BigDecimal(100));
            			if(resultBD.intValue() >= payChannel.Minpayfee)
            				chargeList.add(Integer.parseInt(fees[i]));
            		}catch(Exception e){  		
            		}
                }
            }
    	}

    	return chargeList;
    }
    /**
     * Builds a new list on each call, keeping each "-"-separated part that parses as an integer,
     * unscaled.
     */
    public List getNoPwdList(){	
    	List nopwdlist = new ArrayList();
	    String value = prefs.getString(NOPWDLIST, "");
        if(!TextUtils.isEmpty(value)){
            String[] fees = value.split("-");
            if (fees == null || fees.length == 0)
                return nopwdlist;
            for(int i=0; i< fees.length; i++){
            	int amount = 0;
        		try{
        			amount = Integer.parseInt(fees[i]);
        			nopwdlist.add(Integer.parseInt(fees[i]));
        		}catch(Exception e){  		
        		}
            }
        }
    	return nopwdlist;
    }

}
