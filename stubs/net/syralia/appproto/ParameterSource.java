/* Stand-in of the host server: the request a device sent, as a document. */
package net.syralia.appproto;

import org.w3c.dom.Document;

public interface ParameterSource
{
  Document getDocument();
}
