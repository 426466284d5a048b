/* Stand-in of the host server: the tag must be present with some text. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class ValueChecker implements Checker
{
  private final String tag;

  public ValueChecker(String tag)
  {
    this.tag = tag;
  }

  public boolean check(Document doc)
  {
    return DocumentHelper.hasText(doc, tag);
  }

  public String getInfo()
  {
    return "tag '" + tag + "' with a value is required";
  }
}
