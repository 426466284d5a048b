/* Stand-in of the host server's sign-in, not rebuilt: a user is logged on when the session
 * holds a "user". */
package net.syralia.dp.apisrvint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionManager
{
  private static final SessionManager instance = new SessionManager();

  public static SessionManager getInstance()
  {
    return instance;
  }

  public boolean isLoggedOnUser(HttpServletRequest request)
  {
    HttpSession session = request.getSession(false);
    return session != null && session.getAttribute("user") != null;
  }
}
