/* Stand-in of the host server's sign-in, not rebuilt: every logged-on admin is authorised. */
package net.syralia.dp.apisrvint;

public class AuthenticationManager
{
  private static final AuthenticationManager instance = new AuthenticationManager();

  public static AuthenticationManager getInstance()
  {
    return instance;
  }

  public AccessLevel getAccessLevel(String adminId)
  {
    return new AccessLevel();
  }

  public static class AccessLevel
  {
    public boolean isAuthorized(Object operation)
    {
      return true;
    }
  }
}
