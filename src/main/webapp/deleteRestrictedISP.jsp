<html>
<head><title>Delete a restricted ISP</title></head>
<body>
<h1>Delete a restricted ISP</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
<p>Delete the ISP option <bean:write name="ispRestrictionReportForm" property="ispName"/> and every
dialing profile that uses it?</p>
<html:form action="/viewRestrictedISPReport.do">
  <html:hidden property="ispName"/>
  <html:hidden property="action" value="delete"/>
  <html:submit value="Delete"/>
</html:form>
<p><a href="selectRestrictedISP.do">Cancel</a></p>
</body>
</html>
