<html>
<head><title>Initial dialing profile</title></head>
<body>
<h1>Initial dialing profile</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
<html:form action="/saveDialingProfile.do">
<html:hidden property="deviceId"/>
<html:hidden property="action"/>
<table>
  <tr><td>Profile name</td><td><html:text property="profileName"/></td></tr>
  <tr><td>ISP</td><td>
    <logic:notEmpty name="dialingProfileForm" property="ISPList">
      <html:select property="ISPName"><html:options name="dialingProfileForm" property="ISPList"/></html:select>
    </logic:notEmpty>
    <logic:empty name="dialingProfileForm" property="ISPList"><html:text property="ISPName"/></logic:empty>
  </td></tr>
  <tr><td>Modem country code</td><td><html:text property="countryCode"/></td></tr>
  <tr><td>Call waiting prefix</td><td><html:text property="callWaitingPrefix"/></td></tr>
  <tr><td>PBX prefix sequence</td><td><html:text property="pbxPrefixSequence"/></td></tr>
  <tr><td>Dial tone detection</td><td><html:checkbox property="dialtoneDetectionEnabled"/></td></tr>
  <tr><td>External dial</td><td><html:checkbox property="externalDialEnabled"/></td></tr>
  <tr><td>Primary number</td><td><html:text property="dialingSequencePrimary" size="8"/> <html:text property="phoneNumberPrimary"/></td></tr>
  <tr><td>Secondary number</td><td><html:text property="dialingSequenceSecondary" size="8"/> <html:text property="phoneNumberSecondary"/></td></tr>
  <tr><td>User name</td><td><html:text property="userName"/></td></tr>
  <tr><td>Password</td><td><html:password property="password"/></td></tr>
  <tr><td>Confirm password</td><td><html:password property="confirmPassword"/></td></tr>
  <tr><td>Primary server address</td><td><html:text property="serverAddressPrimary"/></td></tr>
  <tr><td>Secondary server address</td><td><html:text property="serverAddressSecondary"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>
