/*
 * Header lookup in which a null map, a missing key or an empty value all yield the caller's
 * default.
 */
package cn.evtarix.lthttp;

import android.text.TextUtils;

import java.util.Map;

public class StringMap {
    private Map<String, String> map;

    public StringMap(Map<String, String> map) {
        this.map = map;
    }

    public String getOrDefault(String key, String defaultValue){
        if (map==null){
            return defaultValue;
        }
        String value = map.get(key);
        return TextUtils.isEmpty(value)?defaultValue:value;
    }
}
