package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.srvcomp.attributes.CustomAttribute;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;

/**
 * Dialing profiles of one type: "dp" a device's profiles (entity im_device, the id is the
 * device id), "idp" the initial dialing profile (entity im_isp, id ispidp). One profile per
 * name; a search across records keeps each record's profiles apart by their id.
 */
public class DialingProfileAttribute extends CustomAttribute {

    private final String type;
    /**
     * A LinkedHashMap keeps the order profiles were added, and toXML writes them in that order.
     * Replacing a profile under the same key keeps its first position.
     */
    private final LinkedHashMap profiles = new LinkedHashMap();
    private final DialingProfileFormatStrategy formatter = new DialingProfileFormatStrategy(this);

    public DialingProfileAttribute(String id, String type) {
        // Any type other than "idp" goes to entity im_device.
        super(new ISMEntity("idp".equals(type) ? "im_isp" : "im_device", "Custom",
            "ISPManager"), id, type);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public FormatStrategy getFormatter() {
        return formatter;
    }

    protected void clear() {
        profiles.clear();
    }

    private String key(String id, String name) {
        // For example, id "d1" and name "a" give the key "d1\na". This keeps the same name under
        // two devices apart.
        return id + "\n" + name;
    }

    public Iterator getDialingProfiles() {
        return profiles.values().iterator();
    }

    public DialingProfile getDialingProfile(String name) {
        // Lookup and removal use this attribute's own id, so a profile found by a search under
        // another record's id cannot be reached by name here.
        return (DialingProfile) profiles.get(key(getID(), name));
    }

    /**
     * Adds the profile, in place of any of the same id and name.
     */
    public void addDialingProfile(DialingProfile dp) {
        profiles.put(key(dp.getID(), dp.getName()), dp);
    }

    public void removeDialingProfile(String name) {
        profiles.remove(key(getID(), name));
    }

    /**
     * Replaces all the profiles with these.
     */
    public void setDialingProfiles(Collection dialingProfiles) {
        // The old profiles go first, so any not in the collection are dropped. A null collection
        // throws only after they are cleared.
        clear();
        for (Iterator i = dialingProfiles.iterator(); i.hasNext(); )
            addDialingProfile((DialingProfile) i.next());
    }

    public int getNumberOfDialingProfiles() {
        return profiles.size();
    }

    /**
     * Loads the stored profiles and returns them.
     */
    public Collection retrieveDialingProfiles() {
        update();
        // The caller gets a copy, so changing the returned list does not change the attribute.
        return new ArrayList(profiles.values());
    }

    /**
     * Searches every record of the entity for the profiles whose value under the tag contains
     * the value; each carries the id of the record it came from.
     */
    public Collection retrieveDialingProfiles(String tag, String value) {
        // Clearing first keeps profiles from an earlier load or search out of the result.
        clear();
        formatter.processDocument(getID(), find(tag, value));
        return new ArrayList(profiles.values());
    }
}
