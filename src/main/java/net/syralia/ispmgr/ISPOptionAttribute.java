package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.srvcomp.attributes.CustomAttribute;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;

/**
 * The ISP options of an id under entity im_isp: one option per name, in name order.
 */
public class ISPOptionAttribute extends CustomAttribute {

    /**
     * A TreeMap keyed by name returns options sorted by name, case-sensitively: "Closed" before
     * "Open". "acme" and "Acme" are separate keys, and a null name throws.
     */
    private final TreeMap options = new TreeMap();
    private final ISPOptionFormatStrategy formatter = new ISPOptionFormatStrategy(this);

    public ISPOptionAttribute(String id) {
        super(new ISMEntity("im_isp", "Custom", "ISPManager"), id, "op");
    }

    public FormatStrategy getFormatter() {
        return formatter;
    }

    protected void clear() {
        options.clear();
    }

    public Iterator getISPOptions() {
        return options.values().iterator();
    }

    public ISPOption getISPOption(String name) {
        return (ISPOption) options.get(name);
    }

    /**
     * Adds the option, in place of any of the same name.
     */
    public void addISPOption(ISPOption option) {
        options.put(option.getName(), option);
    }

    public void removeISPOption(String name) {
        options.remove(name);
    }

    public int getNumberOfISPOptions() {
        return options.size();
    }

    /**
     * Loads the stored options and returns them.
     */
    public Collection retrieveISPOptions() {
        update();
        // A copy, so changes to the list do not reach the attribute.
        return new ArrayList(options.values());
    }
}
