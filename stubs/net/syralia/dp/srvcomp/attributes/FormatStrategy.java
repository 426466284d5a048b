/* Stand-in of the host server: turns a custom attribute into its documents and back. */
package net.syralia.dp.srvcomp.attributes;

import org.w3c.dom.Document;

public interface FormatStrategy
{
  /** Adds what the document holds to the attribute. */
  void process(Document doc);

  /** The request that stores the attribute: its entity, id, single values and groups. */
  String toXML();
}
