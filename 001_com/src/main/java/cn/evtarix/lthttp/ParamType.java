/*
 * Kinds of request parameter; TYPE_CACHE marks the cache-key entry in RequestParams2.
 */
package cn.evtarix.lthttp;

public enum ParamType {
    TYPE_TEXT, TYPE_FILE, TYPE_IMAGE, TYPE_JSON, TYPE_STRING, TYPE_CACHE, TYPE_HEADER
}
