/* Stand-in of the host server: writes a document as indented text. */
package net.syralia.util.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Formatter
{
  public String format(Document doc) throws FormatterException
  {
    try {
      Node copy = doc.cloneNode(true);
      dropBlankText(copy);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(copy), new StreamResult(out));
      return out.toString();
    } catch (Exception e) {
      throw new FormatterException(e.getMessage());
    }
  }

  /** The source's own line breaks between elements would double the indentation's. */
  private void dropBlankText(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
        node.removeChild(child);
      else
        dropBlankText(child);
      child = next;
    }
  }

  public static class FormatterException extends Exception
  {
    public FormatterException(String message)
    {
      super(message);
    }
  }
}
