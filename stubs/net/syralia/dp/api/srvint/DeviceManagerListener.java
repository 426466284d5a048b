/* Stand-in of the host server: told when a device is provisioned or deprovisioned. */
package net.syralia.dp.api.srvint;

public interface DeviceManagerListener
{
  void addDevice(String deviceID);

  void deleteDevice(String deviceID);
}
