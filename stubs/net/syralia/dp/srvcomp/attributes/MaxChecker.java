/* Stand-in of the host server: the tag may be present at most max times. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class MaxChecker implements Checker
{
  private final String tag;
  private final int max;

  public MaxChecker(String tag, int max)
  {
    this.tag = tag;
    this.max = max;
  }

  public boolean check(Document doc)
  {
    return doc == null || doc.getElementsByTagName(tag).getLength() <= max;
  }

  public String getInfo()
  {
    return "tag '" + tag + "' may be given at most " + max + " times";
  }
}
