/* Stand-in of the host server's sign-in, not rebuilt: the logon page takes a name and a
 * password and puts that User in the session; it checks neither. */
package net.syralia.dp.webadmin;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogonServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    String username = request.getParameter("username");
    if (username != null && username.length() > 0) {
      request.getSession().setAttribute("user", new User(username, request.getParameter("password")));
      response.sendRedirect(request.getContextPath() + "/");
      return;
    }
    response.setContentType("text/html");
    response.getWriter().print("<html><head><title>Logon</title></head><body><h1>Logon</h1>"
      + "<form method=\"post\" action=\"" + request.getContextPath() + "/logon\">"
      + "Name <input name=\"username\"/> Password <input type=\"password\" name=\"password\"/>"
      + " <input type=\"submit\" value=\"Logon\"/></form></body></html>");
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    doGet(request, response);
  }
}
