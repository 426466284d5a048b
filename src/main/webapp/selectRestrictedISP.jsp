<html>
<head><title>Restricted ISPs</title></head>
<body>
<h1>Restricted ISPs</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
<h2>ISP options</h2>
<table>
  <tr><th>Name</th><th>Type</th><th>Restricted</th></tr>
  <logic:notEmpty name="ispRestrictionReportForm" property="ispOptionList">
  <logic:iterate id="option" name="ispRestrictionReportForm" property="ispOptionList">
    <tr><td><bean:write name="option" property="name"/></td><td><bean:write name="option" property="type"/></td>
        <td><bean:write name="option" property="restricted"/></td></tr>
  </logic:iterate>
  </logic:notEmpty>
</table>
<html:form action="/selectRestrictedISP.do">
  Restricted ISP
  <html:select property="ispName">
    <logic:notEmpty name="ispRestrictionReportForm" property="ispList">
      <html:options name="ispRestrictionReportForm" property="ispList"/>
    </logic:notEmpty>
  </html:select>
  <html:submit property="action" value="view"/>
  <html:submit property="action" value="download"/>
  <html:submit property="action" value="delete"/>
</html:form>
<h2>Dialing profiles affected by <bean:write name="ispRestrictionReportForm" property="ispName" ignore="true"/></h2>
<table>
  <tr><th>Device</th><th>Dialing profile</th></tr>
  <logic:notEmpty name="ispRestrictionReportForm" property="affectedList">
  <logic:iterate id="profile" name="ispRestrictionReportForm" property="affectedList">
    <tr><td><bean:write name="profile" property="ID"/></td><td><bean:write name="profile" property="name"/></td></tr>
  </logic:iterate>
  </logic:notEmpty>
</table>
</body>
</html>
