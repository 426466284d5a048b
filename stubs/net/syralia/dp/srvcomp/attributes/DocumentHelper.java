/* Stand-in of the host server: tests on request documents. */
package net.syralia.dp.srvcomp.attributes;

import org.w3c.dom.Document;

public class DocumentHelper
{
  /** Whether the document holds the tag with some text. */
  public static boolean hasText(Document doc, String name)
  {
    String text = AttributeHelper.getText(doc, name);
    return text != null && text.trim().length() > 0;
  }
}
