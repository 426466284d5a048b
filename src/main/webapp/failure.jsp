<html>
<head><title>ISP Manager: failure</title></head>
<body>
<h1>The request failed</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
</body>
</html>
