/*
 * Hook that vets a finished request, given its callback, and returns whether it passes.
 */
package cn.evtarix.lthttp.okhttp.check;

import cn.evtarix.lthttp.callback.TaskCallback;
import cn.evtarix.lthttp.RequestInfo;

public interface ResponseChecker
{

    /**
     * 拦截 检测请求结果
     */
    boolean check(RequestInfo requestInfo, TaskCallback taskCallback);

}
