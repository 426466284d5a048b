/* Stand-in of the host server: runs the checkers of a request. */
package net.syralia.dp.srvcomp.attributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class Validator
{
  private final List checkers = new ArrayList();
  private Checker bad;

  public void add(Checker checker)
  {
    checkers.add(checker);
  }

  /** Whether the document passes every checker; the first that fails is kept for its info. */
  public boolean isValid(Document doc)
  {
    for (Iterator i = checkers.iterator(); i.hasNext(); ) {
      Checker checker = (Checker) i.next();
      if (!checker.check(doc)) {
        bad = checker;
        return false;
      }
    }
    bad = null;
    return true;
  }

  public String getBadCheckerInfo()
  {
    return (bad == null) ? "" : bad.getInfo();
  }
}
