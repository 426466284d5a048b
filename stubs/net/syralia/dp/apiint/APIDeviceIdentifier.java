/* Stand-in of the host server: the identifier of a device. */
package net.syralia.dp.apiint;

public class APIDeviceIdentifier
{
  private final String id;

  public APIDeviceIdentifier(String id)
  {
    this.id = id;
  }

  public String toString()
  {
    return id;
  }
}
