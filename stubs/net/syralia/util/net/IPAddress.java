/* Stand-in of the host server: an IPv4 address in dotted form; anything else is refused. */
package net.syralia.util.net;

public class IPAddress
{
  private final String address;

  public IPAddress(String address)
  {
    String[] parts = (address == null) ? new String[0] : address.trim().split("\\.", -1);
    boolean valid = parts.length == 4;
    for (int i = 0; valid && i < 4; i++)
      valid = parts[i].matches("[0-9]{1,3}") && Integer.parseInt(parts[i]) <= 255;
    if (!valid)
      throw new IllegalArgumentException("Not an IPv4 address: " + address);
    this.address = address.trim();
  }

  public String toString()
  {
    return address;
  }
}
