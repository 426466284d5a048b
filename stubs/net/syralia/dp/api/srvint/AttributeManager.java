/* Stand-in of the host server: keeps custom attributes, a file a record (entity and id) under
 * the data directory, read on every call so that separate processes share them. A record holds
 * single values and a list of groups of tags. */
package net.syralia.dp.api.srvint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.util.XMLUtil;
import net.syralia.util.xml.Formatter;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttributeManager
{
  private final File directory;

  public AttributeManager(File directory)
  {
    this.directory = directory;
  }

  /** Records the entity; the stand-in takes any tag under a defined entity. */
  public synchronized void defineAttributes(ISMEntity entity, String[] single, String[] multi,
    String[] indexes) throws AttributeException
  {
    File dir = new File(directory, entity.getName());
    if (!dir.isDirectory() && !dir.mkdirs())
      throw new AttributeException("Can't define entity '" + entity.getName() + "'");
  }

  /** The record's id, its single values and the groups that hold the tag. */
  public synchronized String getAttributesAsXMLString(ISMEntity entity, String tag, String id)
    throws AttributeException
  {
    Document out = XMLUtil.newDocument();
    Element result = (Element) out.appendChild(out.createElement("result"));
    Element record = read(entity.getName(), id);
    if (record != null) {
      List children = elements(record);
      for (int i = 0; i < children.size(); i++) {
        Element child = (Element) children.get(i);
        if (!child.getTagName().equals("group") || AttributeHelper.getText(child, tag) != null)
          result.appendChild(out.importNode(child, true));
      }
    }
    return format(out);
  }

  /** Adds the request's groups to its record and sets its single values. */
  public synchronized void setAttributes(String request) throws AttributeException
  {
    store(request, null);
  }

  /** Drops the record's groups that hold the tag, then adds the request's. */
  public synchronized void replaceAttributes(String request, String tag) throws AttributeException
  {
    store(request, tag);
  }

  public synchronized void removeAttributes(String request) throws AttributeException
  {
    Element root = parse(request);
    File file = file(AttributeHelper.getText(root, "entity"), AttributeHelper.getText(root, "id"));
    if (file.exists() && !file.delete())
      throw new AttributeException("Can't remove " + file);
  }

  /**
   * Every record of the entity with a value under the tag that contains the value, ignoring
   * case: each as a record element with its id and the single values or groups that matched.
   */
  public synchronized String findAttributesAsXMLString(ISMEntity entity, String tag, String value)
    throws AttributeException
  {
    Document out = XMLUtil.newDocument();
    Element result = (Element) out.appendChild(out.createElement("result"));
    File[] files = entityDirectory(entity.getName()).listFiles();
    Arrays.sort(files);
    for (int f = 0; f < files.length; f++) {
      Element match = out.createElement("record");
      List children = elements(load(files[f]));
      for (int i = 0; i < children.size(); i++) {
        Element child = (Element) children.get(i);
        String text = child.getTagName().equals("group") ? AttributeHelper.getText(child, tag)
          : child.getTagName().equals(tag) ? child.getTextContent() : null;
        if (child.getTagName().equals("id") || (text != null && value != null
            && text.toLowerCase().contains(value.toLowerCase())))
          match.appendChild(out.importNode(child, true));
      }
      if (match.getChildNodes().getLength() > 1) result.appendChild(match);
    }
    return format(out);
  }

  private void store(String request, String replacedTag) throws AttributeException
  {
    Element root = parse(request);
    String entity = AttributeHelper.getText(root, "entity");
    String id = AttributeHelper.getText(root, "id");
    Element record = read(entity, id);
    if (record == null) {
      Document doc = XMLUtil.newDocument();
      record = (Element) doc.appendChild(doc.createElement("record"));
      record.appendChild(doc.createElement("id")).setTextContent(id);
    }
    List children = elements(record);
    for (int i = 0; i < children.size(); i++) {
      Element child = (Element) children.get(i);
      if (child.getTagName().equals("group") && replacedTag != null
          && AttributeHelper.getText(child, replacedTag) != null)
        record.removeChild(child);
    }
    List values = elements(root);
    for (int i = 0; i < values.size(); i++) {
      Element value = (Element) values.get(i);
      String tag = value.getTagName();
      if (tag.equals("entity") || tag.equals("id")) continue;
      if (!tag.equals("group")) {
        Element old = findElement(record, tag);
        if (old != null) record.removeChild(old);
      }
      record.appendChild(record.getOwnerDocument().importNode(value, true));
    }
    try {
      Files.write(file(entity, id).toPath(),
        format(record.getOwnerDocument()).getBytes("UTF-8"));
    } catch (IOException e) {
      throw new AttributeException(e.getMessage());
    }
  }

  private Element read(String entity, String id) throws AttributeException
  {
    File file = file(entity, id);
    return file.exists() ? load(file) : null;
  }

  private Element load(File file) throws AttributeException
  {
    try (InputStream in = new FileInputStream(file)) {
      return new Parser().parse(in).getDocumentElement();
    } catch (Exception e) {
      throw new AttributeException("Can't read " + file + ": " + e.getMessage());
    }
  }

  private File file(String entity, String id) throws AttributeException
  {
    return file(entityDirectory(entity), id);
  }

  /** The file of an id in a directory, its name made safe for the file system. */
  static File file(File dir, String id)
  {
    try {
      return new File(dir, URLEncoder.encode(id, "UTF-8") + ".xml");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  private File entityDirectory(String entity) throws AttributeException
  {
    File dir = new File(directory, String.valueOf(entity));
    if (!dir.isDirectory())
      throw new AttributeException("Entity '" + entity + "' is not defined");
    return dir;
  }

  private static Element parse(String request) throws AttributeException
  {
    try {
      return new Parser().parse(request).getDocumentElement();
    } catch (Parser.ParserException e) {
      throw new AttributeException(e.getMessage());
    }
  }

  private static List elements(Element parent)
  {
    List list = new ArrayList();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE) list.add(n);
    return list;
  }

  private static Element findElement(Element parent, String tag)
  {
    List children = elements(parent);
    for (int i = 0; i < children.size(); i++)
      if (((Element) children.get(i)).getTagName().equals(tag)) return (Element) children.get(i);
    return null;
  }

  private static String format(Document doc) throws AttributeException
  {
    try {
      return new Formatter().format(doc);
    } catch (Formatter.FormatterException e) {
      throw new AttributeException(e.getMessage());
    }
  }
}
