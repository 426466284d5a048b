/* Stand-in of the host server: the answer a handler gives, as a document. */
package net.syralia.appproto;

import org.w3c.dom.Document;

public interface Result
{
  Document getDocument();
}
