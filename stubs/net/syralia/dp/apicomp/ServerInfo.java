/* Stand-in of the host server: hands out its managers, which keep their data in the directory
 * of system property dp.data (default target/dp-data). */
package net.syralia.dp.apicomp;

import java.io.File;

import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.api.srvint.DeviceManager;

public class ServerInfo
{
  private static final ServerInfo instance = new ServerInfo();

  private final DeviceManager deviceManager = new DeviceManager(new File(dataDirectory(), "devices"));
  private final AttributeManager attributeManager = new AttributeManager(new File(dataDirectory(), "attributes"));

  public static ServerInfo getInstance()
  {
    return instance;
  }

  private static File dataDirectory()
  {
    return new File(System.getProperty("dp.data", "target/dp-data"));
  }

  public DeviceManager getDeviceManager()
  {
    return deviceManager;
  }

  public AttributeManager getAttributeManager()
  {
    return attributeManager;
  }
}
