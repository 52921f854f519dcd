package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;

/**
 * Holds the banner of the last session reply, like ViewInfoCache holds its View.
 */
public class ADCache {

    private static ADCache instance;

    private String adUri;

    private ADCache(){
    }

    public synchronized static ADCache getInstance(){
        if(instance == null){
            instance = new ADCache();
        }
        return instance;
    }

    public void notifyInitOrUpdate(AD_Schema ad_Schema){
        adUri = ad_Schema.Uri;
    }

    /**
     * Null when the session carried no banner.
     */
    public String getADUri(){
        return adUri;
    }
}
