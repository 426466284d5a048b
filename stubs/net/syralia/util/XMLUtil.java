/* Stand-in of the host server: its XML helper, only the call the module makes. */
package net.syralia.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class XMLUtil
{
  public static Document newDocument()
  {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }
}
