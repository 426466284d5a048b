/* Stand-in of the host server's sign-in, not rebuilt: the user a session is logged on as. */
package net.syralia.dp.webadmin;

public class User
{
  private final String username;
  private final String password;

  public User(String username, String password)
  {
    this.username = username;
    this.password = password;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }
}
