/* Stand-in of the host server, its part and no more: loads the ISP Manager extension,
 * registers its handlers for the devices' application, then runs the module's test driver,
 * whose handler cases go through the registered handlers. */
package net.syralia.dp;

import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.handlers.GetDialingProfile;
import net.syralia.ispmgr.handlers.GetISPOption;
import net.syralia.ispmgr.handlers.RemoveDialingProfile;
import net.syralia.ispmgr.handlers.RemoveISPOption;
import net.syralia.ispmgr.handlers.SetDialingProfile;
import net.syralia.ispmgr.handlers.SetISPOption;
import net.syralia.ispmgr.test.Test;

public class ExampleServer
{
  private static final String APP = "ConnectCam";

  public static void main(String[] args)
  {
    System.out.println("Loaded extension: " + ISPManager.getInstance());

    RemoteApplicationProtocol rap = RemoteApplicationProtocol.getInstance();
    rap.addHandler(APP, new GetISPOption());
    rap.addHandler(APP, new SetISPOption());
    rap.addHandler(APP, new RemoveISPOption());
    rap.addHandler(APP, new GetDialingProfile("dp"));
    rap.addHandler(APP, new GetDialingProfile("idp"));
    rap.addHandler(APP, new SetDialingProfile("dp", 3));
    rap.addHandler(APP, new SetDialingProfile("idp", 1));
    rap.addHandler(APP, new RemoveDialingProfile("dp"));
    rap.addHandler(APP, new RemoveDialingProfile("idp"));

    new Test().testHandlers();
  }
}
