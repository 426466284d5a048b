/* Stand-in of the host server: one test a request document must pass. */
package net.syralia.dp.api.srvint;

import org.w3c.dom.Document;

public interface Checker
{
  boolean check(Document doc);

  /** What the test asks for, to tell the sender of a request that fails it. */
  String getInfo();
}
