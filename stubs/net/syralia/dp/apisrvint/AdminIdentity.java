/* Stand-in of the host server's sign-in, not rebuilt: an admin, known by name. */
package net.syralia.dp.apisrvint;

public class AdminIdentity
{
  private final String id;

  public AdminIdentity(String username, String password)
  {
    this.id = username;
  }

  public String getId()
  {
    return id;
  }
}
