/*
 * Wraps a raw response body string and exposes it as text, as objects or lists parsed with
 * fastjson, or as single top-level fields. getObject and toObject call parseObject, and getBody
 * and getData return the raw string. Each field reader first does a substring check on the raw
 * text, then parses the whole body again on every call. A body that fails to parse becomes an
 * empty JSONObject, so the readers return their default.
 */
package cn.evtarix.lthttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Json结果
 *
 */
public class JsonResult {
    String json;

    public JsonResult(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    /**
     * A null body gives null without calling fastjson.
     */
    public <T> T parseObject(Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public <T> T getObject(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T toObject(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> List<T> getList(Class<T> clazz) {
        return parseArray(clazz);
    }

    public String getBody() {
        return getJson();
    }

    public String getData() {
        return getJson();
    }

    public String getString(String key) {
        return getString2(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean2(key, def);
    }

    public <T> List<T> parseArray(Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return JSON.parseArray(json, clazz);
    }

    private JSONObject parseJsonObject() {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * A plain substring test, so it also passes when the key text appears in a value or a nested
     * object; the real lookup follows. Example: body {"a":"id"} with key "id" passes here, then
     * getInteger("id") is null and getInt returns def.
     */
    private boolean hasKey(String key) {
        if (json == null || json.trim().equals("")) {
            return false;
        }
        return json.contains(key);
    }

    public int getInt(String key, int def) {
        if (!hasKey(key)) {
            return def;
        }
        Integer value = parseJsonObject().getInteger(key);
        return value == null ? def : value;
    }

    public String getString2(String key) {
        if (!hasKey(key)) {
            return "";
        }
        // Returns "" only when the key text is absent. If the text is present but there is no such
        // top-level field, fastjson's getString gives null.
        return parseJsonObject().getString(key);
    }

    public boolean getBoolean2(String key, boolean def) {
        if (!hasKey(key)) {
            return def;
        }
        Boolean value = parseJsonObject().getBoolean(key);
        return value == null ? def : value;
    }
}
