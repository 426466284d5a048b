/*
 * Keeps a device's two update flags and turns them to and from XML. getFormatter hands the base
 * class a strategy: its process sets the flags from a document, and its toXML writes them back as
 * yes/no elements. clear drops both flags to false. retrieveAll runs a search and builds and loads
 * a fresh instance for each record found.
 */
package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;

import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.CustomAttribute;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A device's record under entity im_device: whether its dialing profiles (updatedp) and the
 * initial dialing profile (updateidp) wait to be sent to it, as "yes" or "no".
 */
public class DeviceAttribute extends CustomAttribute {

    private boolean updateDP;
    private boolean updateIDP;

    private final FormatStrategy formatter = new FormatStrategy() {
        public void process(Document doc) {
            // Only an exact, case-sensitive "yes" sets a flag. "YES", an empty text or a missing
            // value all read as false.
            updateDP = "yes".equals(AttributeHelper.getText(doc, "updatedp"));
            updateIDP = "yes".equals(AttributeHelper.getText(doc, "updateidp"));
        }

        public String toXML() {
            Document doc = newRequest();
            // Both elements are always written, so a stored record always holds both flags, with
            // "no" for false.
            append(doc.getDocumentElement(), "updatedp", updateDP ? "yes" : "no");
            append(doc.getDocumentElement(), "updateidp", updateIDP ? "yes" : "no");
            return AttributeHelper.dump(doc);
        }
    };

    public DeviceAttribute(String deviceID) {
        super(new ISMEntity("im_device", "Custom", "ISPManager"), deviceID, "updatedp");
    }

    public FormatStrategy getFormatter() {
        return formatter;
    }

    protected void clear() {
        updateDP = false;
        updateIDP = false;
    }

    public boolean needsDPUpdate() {
        return updateDP;
    }

    public void setUpdateDP(boolean updateDP) {
        this.updateDP = updateDP;
    }

    public boolean needsIDPUpdate() {
        return updateIDP;
    }

    public void setUpdateIDP(boolean updateIDP) {
        this.updateIDP = updateIDP;
    }

    /**
     * The loaded DeviceAttribute of every device whose value under the tag contains the value.
     */
    public Collection retrieveAll(String tag, String value) {
        Collection devices = new ArrayList();
        // find runs the search. Each "record" element in its result stands for one matching device
        // and carries that device's id.
        NodeList records = find(tag, value).getElementsByTagName("record");
        for (int i = 0; i < records.getLength(); i++) {
            // Each match is loaded by its own update call, so n matches cost n more loads. The
            // instance this is called on is left unchanged, which is why any id, even a blank one,
            // works as the handle for the search.
            DeviceAttribute device =
                new DeviceAttribute(AttributeHelper.getText((Element) records.item(i), "id"));
            device.update();
            devices.add(device);
        }
        return devices;
    }
}
