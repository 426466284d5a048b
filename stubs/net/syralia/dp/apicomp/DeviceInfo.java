/* Stand-in of the host server: a device to provision and its application. */
package net.syralia.dp.apicomp;

import net.syralia.dp.apiint.APIDeviceIdentifier;

public class DeviceInfo
{
  private final APIDeviceIdentifier identifier;
  private final String app;

  public DeviceInfo(APIDeviceIdentifier identifier, String app)
  {
    this.identifier = identifier;
    this.app = app;
  }

  public APIDeviceIdentifier getIdentifier()
  {
    return identifier;
  }

  public String getApp()
  {
    return app;
  }
}
