/* Stand-in of the host server: the registry of command handlers, by application and name. */
package net.syralia.appproto;

import java.util.HashMap;
import java.util.Map;

public class RemoteApplicationProtocol
{
  private static final RemoteApplicationProtocol instance = new RemoteApplicationProtocol();

  private final Map handlers = new HashMap();

  public static RemoteApplicationProtocol getInstance()
  {
    return instance;
  }

  public synchronized void addHandler(String app, Handler handler)
  {
    handlers.put(app + "/" + handler.getName(), handler);
  }

  public synchronized Handler getHandler(String app, String name)
  {
    return (Handler) handlers.get(app + "/" + name);
  }
}
