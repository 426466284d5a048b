package net.syralia.ispmgr;

import java.util.Iterator;

import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ISPOptionFormatStrategy implements FormatStrategy, ISPManagerConstants {

    // delegating attribute
    private ISPOptionAttribute attrib;

    /**
     * Constructor for the ISPOptionFormatStrategy object
     */
    public ISPOptionFormatStrategy(ISPOptionAttribute attrib) {
        this.attrib = attrib;
    }


    /**
     * This method is used to process incoming documents to build the Attribute.
     */
    public void process(Document doc) {
        // A null document adds nothing and leaves the attribute unchanged.
        if (doc == null) {
            return;
        }

        NodeList list = doc.getElementsByTagName("group");

        for (int i = 0; i < list.getLength(); i++) {
            Element group = (Element) list.item(i);
            // The id is looked up among the siblings of each group, not inside it, and its value
            // is discarded.
            NodeList group_list = group.getParentNode().getChildNodes();

            // ignoring the ID
            getText(group_list, "id");
            String name = getText(group, "op");
            String type = getText(group, "type");
            String info = getText(group, "info");
            String restricted = getText(group, "restricted");
            String initial = getText(group, "initial");

            // Name and type are required for every group; one bad group throws after earlier
            // groups have already been added to the attribute.
            if (type == null || name == null) {
                throw new IllegalArgumentException("A required XML tag is missing");
            }
            // A missing info becomes empty so the option always carries non-null info.
            if (info == null) {
                info = "";
            }

            // A non-numeric type throws NumberFormatException. A missing restricted tag passes
            // null, which keeps the option unspecified.
            ISPOption opt = new ISPOption(name, new Integer(type).intValue(), info, restricted);

            // Any initial text other than "yes", in any case, clears the flag; a missing tag
            // leaves the constructor's "no".
            if (initial != null) {
                opt.setInitial(initial.equalsIgnoreCase("yes"));
            }

            attrib.addISPOption(opt);
        }
        return;
    }


    /**
     * Formats the results of the Document.
     */
    public Document format(Document doc, String name) {
        return AttributeHelper.formatResults(doc, name);
    }


    /**
     * Converts the object to a DOM representation.
     *
     * @return The document value
     */
    public Document toDocument() throws Parser.ParserException {
        return toDocument(false);
    }


    /**
     * To create a <code>Document</code> from the attribute's XML.
     *
     * @param result if we want to create a result XML fragment
     * @return The document value
     */
    public Document toDocument(boolean result) throws Parser.ParserException {
        return new Parser().parse(toXML(result));
    }


    /**
     * Converts the object to a XML representation.
     */
    public String toXML() {
        return toXML(false);
    }


    /**
     * Converts the object to a XML representation.
     *
     * @param result if we want to create a result XML fragment
     */
    public String toXML(boolean result) {
        StringBuffer b = new StringBuffer();
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // A result fragment omits the entity tag that a request carries.
        b.append(result ? "<result>" : "<request>");
        if (!result) {
            append(b, "entity", "im_isp");
        }
        append(b, "id", attrib.getID());
        for (Iterator i = attrib.getISPOptions(); i.hasNext(); ) {
            b.append("<group>");
            ISPOption opt = (ISPOption) i.next();
            append(b, "op", opt.getName());
            append(b, "type", opt.getTypeAsString());
            append(b, "info", opt.getInfo());
            append(b, "restricted", opt.getRestrictedAsString());
            append(b, "initial", opt.getInitialAsString());
            b.append("</group>");
        }
        b.append(result ? "</result>" : "</request>");

        return b.toString();
    }


    /**
     * Appends a tag with the given text; null text is written as empty.
     */
    private void append(StringBuffer b, String tag, String s) {
        // Unlike the handler's append, null is written as an empty element rather than the text
        // "null".
        b.append("<" + tag + ">" + ((s == null) ? "" : escapeText(s)) + "</" + tag + ">");
    }


    /**
     * Replaces the XML markup characters of the text with entity references.
     */
    private static String escapeText(String s) {
        // Markup characters are escaped so option names and info cannot break the generated
        // document, for example "a<b" becomes "a&lt;b".
        StringBuffer r = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': r.append("&lt;"); break;
                case '>': r.append("&gt;"); break;
                case '&': r.append("&amp;"); break;
                case '"': r.append("&quot;"); break;
                case '\'': r.append("&apos;"); break;
                default: r.append(c);
            }
        }
        return r.toString();
    }


    /**
     * Given a chunk of XML, return the <code>text</code> associated with the
     * given tag defined by the <code>name</code> parameter.
     */
    public String getText(Document d, String name) {
        return AttributeHelper.getText(d, name);
    }


    /**
     * Given a chunk of XML, return the <code>text</code> associated with the
     * given tag defined by the <code>name</code> parameter.
     */
    public String getText(Element node, String name) {
        return AttributeHelper.getText(node, name);
    }


    /**
     * Given a chunk of XML, return the <code>text</code> associated with the
     * given tag defined by the <code>name</code> parameter.
     */
    public String getText(NodeList list, String name) {
        return AttributeHelper.findText(list, name);
    }
}
