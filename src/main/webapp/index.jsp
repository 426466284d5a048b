<html>
<head><title>ISP Manager</title></head>
<body>
<h1>ISP Manager</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
<ul>
  <li><a href="editDialingProfile.do">Initial dialing profile</a></li>
  <li><a href="installPack.jsp">Install an ISP option pack</a></li>
  <li><a href="selectRestrictedISP.do">Restricted ISPs</a></li>
  <li><a href="logon">Log on</a></li>
</ul>
</body>
</html>
