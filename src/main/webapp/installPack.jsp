<html>
<head><title>ISP option pack</title></head>
<body>
<h1>Install an ISP option pack</h1>
<%@ include file="/WEB-INF/messages.jspf" %>
<html:form action="/installPack.do" enctype="multipart/form-data">
  <html:file property="fileData"/>
  <html:submit value="Upload"/>
</html:form>
</body>
</html>
