/*
 * Holds one process-wide ResponseChecker in a static field and creates the default checker on the
 * first get, unless one was set before.
 */
package cn.evtarix.lthttp.okhttp.check;

public class ResponseHandler
{

    private static ResponseChecker checker;

    public static ResponseChecker getChecker() {
        if (checker == null) {
            checker = new DefaultResponseChecker();
        }
        return checker;
    }

    public static void setChecker(ResponseChecker checker) {
        ResponseHandler.checker = checker;
    }

}
