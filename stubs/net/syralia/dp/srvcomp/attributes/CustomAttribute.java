/* Stand-in of the host server: the base of custom attributes. It loads, stores, replaces,
 * removes and finds the records of one entity through the AttributeManager, in the documents
 * that the attribute's format strategy reads and writes. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.util.XMLUtil;
import net.syralia.util.log.Log;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CustomAttribute
{
  private final ISMEntity entity;
  private final String id;
  private final String tag;

  /**
   * @param tag the tag whose groups the attribute loads
   */
  protected CustomAttribute(ISMEntity entity, String id, String tag)
  {
    this.entity = entity;
    this.id = id;
    this.tag = tag;
  }

  public String getID()
  {
    return id;
  }

  public ISMEntity getEntity()
  {
    return entity;
  }

  public abstract FormatStrategy getFormatter();

  /** Empties the attribute before it is loaded again. */
  protected abstract void clear();

  /** Loads the record; one that can't be read leaves the attribute empty. */
  public void update()
  {
    clear();
    try {
      getFormatter().process(new Parser().parse(getAM().getAttributesAsXMLString(entity, tag, id)));
    } catch (Exception e) {
      Log.log(this, "update of '" + id + "' failed: " + e.getMessage(), 4, 0);
    }
  }

  /** Adds the attribute's groups to its record and sets its single values. */
  public void save() throws AttributeException
  {
    getAM().setAttributes(getFormatter().toXML());
  }

  /** Replaces the record's groups that hold the tag with the attribute's. */
  public void replace(String tag) throws AttributeException
  {
    getAM().replaceAttributes(getFormatter().toXML(), tag);
  }

  /** Deletes the record. */
  public void remove() throws AttributeException
  {
    getAM().removeAttributes(getFormatter().toXML());
  }

  /**
   * The records of the entity with a value under the tag that contains the value, each a
   * record element with its id and what matched; none when they can't be read.
   */
  protected Document find(String tag, String value)
  {
    try {
      return new Parser().parse(getAM().findAttributesAsXMLString(entity, tag, value));
    } catch (Exception e) {
      Log.log(this, "search of " + tag + " '" + value + "' failed: " + e.getMessage(), 4, 0);
      return XMLUtil.newDocument();
    }
  }

  /** A request that stores the attribute, with its entity and id, for the strategy to fill. */
  public Document newRequest()
  {
    Document doc = XMLUtil.newDocument();
    Element root = (Element) doc.appendChild(doc.createElement("request"));
    append(root, "entity", entity.getName());
    append(root, "id", id);
    return doc;
  }

  /** Adds an element with the text to the parent; null is written as empty. */
  public static Element append(Element parent, String tag, String text)
  {
    Element e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
    e.setTextContent((text == null) ? "" : text);
    return e;
  }

  private AttributeManager getAM()
  {
    return ServerInfo.getInstance().getAttributeManager();
  }
}
