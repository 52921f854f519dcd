/*
 * Maps each request kind to the HTTP verb it sends; DOWNLOAD uses GET and UPLOAD uses POST.
 */
package cn.evtarix.lthttp;

public enum HttpMethod {
    GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"),
    DOWNLOAD("GET"), UPLOAD("POST");
    String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are shared, so this changes the verb for every user of the constant.
     */
    @Deprecated
    public String setValue(HttpMethod value) {
        this.value = value.getValue();
        return this.value;
    }
}
