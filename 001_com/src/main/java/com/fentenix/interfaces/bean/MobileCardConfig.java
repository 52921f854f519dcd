/*
 * Parses a card configuration string into a list of per-card entries and answers lookups on that
 * list. init must run first: it clears the list, splits the text on "|" into items and splits each
 * item on ":" into id, name, denominations, card number lengths and password lengths. The lookups
 * search the list by id, filterCardList picks the cards whose denomination range covers a fee, and
 * getAllCardMaxFee finds the largest denomination over all cards. Returned lists are the stored
 * ones, so a caller that changes them changes later lookups too.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobileCardConfig {
    public static final String KEY_CARD = "rech_card";
    public static final String KEY_GEME_CARD = "game_card";
    
    private static MobileCardConfig instance = null;

    /**
     * One parsed card item; denoList holds Integer amounts scaled by 100, while the two length
     * lists hold unscaled Integers.
     */
    public static class SszConfig{
    	public String id;
    	public String name;
    	public List denoList = new ArrayList();
    	public List cardNoLength = new ArrayList();
    	public List cardPswLength = new ArrayList();
    }

    private List<SszConfig> cardConfigs = new ArrayList<>();    

    /**
     * Example: "01:A:10-50:17:18" gives id "01", name "A", denoList [1000, 5000], cardNoLength
     * [17] and cardPswLength [18].
     */
    public void init(String value){
        // Clearing first means each call replaces the earlier configs instead of adding to them; a
        // null or empty value leaves the list empty.
        cardConfigs.clear();
        if(!TextUtils.isEmpty(value)) {
            String[] cardList = value.split("\\|");
            if (cardList == null || cardList.length == 0)
                return;
            for (String item : cardList) {
                SszConfig config = new SszConfig();
                String[] things = item.split(":");
                if(things == null || things.length == 0) continue;
                
                // An item with fewer than five fields, or with any part that is not an integer,
                // throws inside this block and is dropped whole, because the add comes only after
                // all three fields parse.
                try{
                    config.id = things[0];
                    config.name = things[1];
                    
                    String deno = things[2];          
                    String cardnolength = things[3];  
                    String cardpsslength = things[4];  
                    // Denominations are read only when the text contains "-". For example, "10-50"
                    // gives [1000, 5000]. A single value without "-" adds that one amount. Zero and
                    // negative parts are skipped.
                    if (!TextUtils.isEmpty(deno) && deno.contains("-")) {
                    	String[] fees = deno.split("-");
                    	for (String fee : fees) {
    						if(Integer.parseInt(fee) > 0){
    		                	config.denoList.add(Integer.parseInt(fee)*100);
    						}
    					}
                    } else if (!TextUtils.isEmpty(deno) && Integer.parseInt(deno) > 0) {
                    	config.denoList.add(Integer.parseInt(deno)*100);
                    }
            		
                    // An empty length field leaves its list empty, but the item is still kept.
                    if(!TextUtils.isEmpty(cardnolength)){
                        if(cardnolength.contains("-")){
                            String[] cardnoarray = cardnolength.split("-");
                            for (String noitem : cardnoarray) {
                            	if(Integer.parseInt(noitem) > 0){
    	                			config.cardNoLength.add(Integer.parseInt(noitem));
                            	}
    						}
                        } else {
                        	if(Integer.parseInt(cardnolength) > 0){
                                config.cardNoLength.add(Integer.parseInt(cardnolength));
                             }
                        }
                    }
                    
                    if(!TextUtils.isEmpty(cardpsslength)){
                        if(cardpsslength.contains("-")){
                            String[] cardpssarray = cardpsslength.split("-");
                            for (String noitem : cardpssarray) {
                            	if(Integer.parseInt(noitem) > 0){
    	                			config.cardPswLength.add(Integer.parseInt(noitem));
                            	}
    						}
                        } else {
                        	if(Integer.parseInt(cardpsslength) > 0){
                                config.cardPswLength.add(Integer.parseInt(cardpsslength));
                            }
                        }
                    }
                    
                    cardConfigs.add(config);
                }catch(Exception e){
                }
            }
        }
        Logger.debug("MobileCardConfig", "配置文件中的卡信息：" + "   cardInfo:"+value);
    }

    public List getAllCardList() {
        return cardConfigs;
    }

    /**
     * First match wins when ids repeat, and null comes back when no id matches; the two length
     * lookups below work the same way.
     */
    public List getCardList(String key) {
        for (SszConfig temp : cardConfigs) {
            if (temp.id.equals(key)) {
                return temp.denoList;
            }
        }
        return null;
    }

    public List getCardNoLengthList(String key) {
        for (SszConfig temp : cardConfigs) {
            if (temp.id.equals(key)) {
                return temp.cardNoLength;
            }
        }
        return null;
    }

    public List getCardPswLengthList(String key) {
        for (SszConfig temp : cardConfigs) {
            if (temp.id.equals(key)) {
                return temp.cardPswLength;
            }
        }
        return null;
    }
    
    /**
     * The first and last denominations serve as the bounds, so the range is right only when the
     * config lists them in ascending order, and each config needs at least one denomination. For
     * [1000, 5000], a fee of 3000 includes the card and 6000 does not; the TreeMap orders the
     * result by id.
     */
    public Map filterCardList(int fee) {
        Map map = new TreeMap();
        for (SszConfig temp : cardConfigs) {
            int max = ((Integer) temp.denoList.get(temp.denoList.size() - 1)).intValue();
            if(fee>= ((Integer)temp.denoList.get(0)).intValue() && fee<=max) {
                map.put(temp.id, temp.name);
            }
        }
        return map;
    }
    
    /**
     * Collections.max makes the order of denominations irrelevant here; cards with none are
     * skipped, and the result is 0 when no card has any.
     */
    public int getAllCardMaxFee(){
    	int maxFee = 0;
    	for (SszConfig temp : cardConfigs) {
    		List denoList = temp.denoList;
    		if(null != denoList && denoList.size() > 0){
    			int tempMax = ((Integer) Collections.max(denoList)).intValue();
    			if(tempMax > maxFee){
    				maxFee = tempMax;
    			}
    		}
    	}
    	return maxFee;
    }

}
