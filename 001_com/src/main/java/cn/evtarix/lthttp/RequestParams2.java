/*
 * Collects named request parameters, each tagged with a ParamType, in a HashMap keyed by name.
 * Putting the same name twice keeps only the last value, and iteration order is not insertion
 * order. One cache-key entry lives under the reserved key "___cacheKey", with the key text as its
 * name and a Boolean flag as its value. getCacheKey and hasCacheKey read that entry back. getAll
 * and getAllByType refill one shared list, so a list returned earlier changes on the next call.
 */
package cn.evtarix.lthttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams2 {
    private Map<String, RequestParam> params;
    private List<RequestParam> paramList;

    {
        params = new HashMap<>();
    }


    public static class RequestParam {
        private ParamType type;
        private String name;
        private Object value;

        public RequestParam() {
        }

        public RequestParam(ParamType type, String name, Object value) {
            this.type = type;
            this.name = name;
            this.value = value;
        }

        public ParamType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }

    public RequestParams2 put(ParamType type, String name, Object value) {
        params.put(name, new RequestParam(type, name, value));
        return this;
    }

    public RequestParams2 putText(String name, Object value) {
        return put(ParamType.TYPE_TEXT, name, value);
    }

    /**
     * Defaults the flag to false, so hasCacheKey will report false even though getCacheKey returns
     * the key.
     */
    public RequestParams2 putCacheKey(String cache) {
        return putCacheKey(cache, false);
    }

    // the cache key is kept as the entry's name, the flag as its value
    public RequestParams2 putCacheKey(String cache, boolean throughToServer) {
        params.put("___cacheKey", new RequestParam(ParamType.TYPE_CACHE, cache, throughToServer));
        return this;
    }


    public RequestParam getParam(String name) {
        return params.get(name);
    }

    /**
     * For a TYPE_CACHE entry this returns the cache key text from the reserved entry instead of
     * its Boolean value. The cast to T is unchecked, so a wrong T fails with ClassCastException at
     * the caller.
     */
    public <T> T getValue(String name) {
        if (params.get(name) == null) {
            return null;
        }
        if (params.get(name).getType() == ParamType.TYPE_CACHE) {
            return (T) params.get("___cacheKey").getName();
        }
        return (T) params.get(name).getValue();
    }

    public void remove(String name) {
        params.remove(name);
    }

    /**
     * Clears and reuses the same list instance instead of returning a fresh one.
     */
    public List<RequestParam> getAll() {
        if (paramList == null) {
            paramList = new ArrayList<>();
        } else {
            paramList.clear();
        }

        for (String key : params.keySet()) {

            paramList.add(getParam(key));
        }

        return paramList;
    }

    public List<RequestParam> getAllByType(ParamType type) {
        if (paramList == null) {
            paramList = new ArrayList<>();
        } else {
            paramList.clear();
        }

        for (String key : params.keySet()) {
            if (getParam(key).getType() == type) {
                paramList.add(getParam(key));
            }
        }
        return paramList;
    }

    public String getCacheKey() {
        return getValue("___cacheKey");
    }

    public boolean hasCacheKey() {
        // True only when the entry exists and its flag is true. Example: putCacheKey("k") stores
        // false, so this returns false while getCacheKey returns "k".
        return getParam("___cacheKey") != null && (Boolean) getParam("___cacheKey").getValue();
    }
}
