/*
 * Process-wide cache of view settings taken from a View_Schema: notifyInitOrUpdate copies every
 * value over in one step, and the getters read them back. destroy drops the instance, so the next
 * getInstance builds a fresh one with the defaults.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.ArrayList;
import java.util.Map;

public class ViewInfoCache {
    private static ViewInfoCache instance;
    private String regInfo;//注册信息
    private int regLeadFlag = 0;//是否显示注册引导
    private int needPayPwdFlag = 0;//是否需要输入支付密码
    /**
     * payHubLeadFlag starts at 3 and regInfo at "", and these defaults hold until the first
     * notifyInitOrUpdate.
     */
    private int payHubLeadFlag = 3;

    private String smsCode = "";

    private Map allShows;

    private ArrayList offRecs;
    private Map offDesc;
    private Map ptypeDesc;

    private ViewInfoCache(){
        regInfo = "";
    }

    public synchronized static ViewInfoCache getInstance(){
        if(instance == null){
            instance = new ViewInfoCache();
        }
        return instance;
    }

    public void notifyInitOrUpdate(View_Schema view_Schema){
        regInfo = view_Schema.getRegInfo();
        regLeadFlag = view_Schema.getLeadRegFlag();
        needPayPwdFlag = view_Schema.getReqPayPwd();
        payHubLeadFlag = view_Schema.getPayView();

        smsCode = view_Schema.getSmsCode();

        allShows = view_Schema.getPayTypeShowes();

        offRecs = view_Schema.getOffRecs();
        offDesc = view_Schema.getOffDesc();
        ptypeDesc = view_Schema.getPtypeDesc();
    }

    public int getRegLeadFlag() {
        return regLeadFlag;
    }

    /**
     * True only when the stored flag is exactly 1.
     */
    public boolean isNeedPayPwd() {
        return needPayPwdFlag == 1;
    }

    public int getPayHubLeadFlag() {
        return payHubLeadFlag;
    }

    public String getRegInfo(){
        return regInfo;
    }

    public String getSmsCode(){
        return smsCode;
    }

    public static void destroy(){
        instance = null;
    }

    public Map getAllShows() {
        return allShows;
    }

    /**
     * Looks the type up by its decimal string, so 401 is found as "401"; types not in the map give
     * null. allShows is null until notifyInitOrUpdate has run, so calling this earlier throws.
     */
    public String getShowOf(int type){
    	return (String)(allShows.get(type+""));
    }

    public ArrayList getOffRecs() {
        return offRecs;
    }

    public Map getOffDesc() {
        return offDesc;
    }

    public Map getPtypeDesc() {
        return ptypeDesc;
    }
    
}
