/*
 * Posts cpId, zoneName and roleName to /game/server and leaves the reply to GameServerCallback,
 * which reads the package-visible callback field.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class GameServerProcess
  implements AsyncProcess
{
  private String cpId;
  private String zoneName;
  private String roleName;
  LTCallback callback;
  
  public GameServerProcess(String cpId, String zoneName, String roleName, LTCallback callback)
  {
    this.cpId = cpId;
    this.zoneName = zoneName;
    this.roleName = roleName;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    // cpId passes through StringBuilder.append, so a null cpId is sent as the text "null", while
    // null zone or role names stay null in the map.
    Object localObject = new HashMap();
    ((Map)localObject).put("cpId", new StringBuilder().append(this.cpId).toString());
    ((Map)localObject).put("zoneName", this.zoneName);
    ((Map)localObject).put("roleName", this.roleName);
    HttpClient.getInstance().post(
    		HostConfig2.UCENETER_HOST,
					"/game/server", (Map)localObject,
					new GameServerCallback(this));
  }
}
