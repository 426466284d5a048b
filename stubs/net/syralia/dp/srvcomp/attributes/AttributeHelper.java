/* Stand-in of the host server: reads the tags of attribute documents. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.util.xml.Formatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttributeHelper
{
  /** The text of the document's first such tag; null when the tag is absent. */
  public static String getText(Document doc, String name)
  {
    return (doc == null) ? null : text(doc.getElementsByTagName(name));
  }

  /** The text of the element's first such tag; null when the tag is absent. */
  public static String getText(Element node, String name)
  {
    return text(node.getElementsByTagName(name));
  }

  private static String text(NodeList list)
  {
    return (list.getLength() == 0) ? null : list.item(0).getTextContent();
  }

  /** The text of the first element of the list with that name; null when there is none. */
  public static String findText(NodeList list, String name)
  {
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
        return node.getTextContent();
    }
    return null;
  }

  /** The document with its root element renamed. */
  public static Document formatResults(Document doc, String name)
  {
    doc.renameNode(doc.getDocumentElement(), null, name);
    return doc;
  }

  public static String dump(Document doc)
  {
    try {
      return new Formatter().format(doc);
    } catch (Formatter.FormatterException e) {
      return e.getMessage();
    }
  }
}
