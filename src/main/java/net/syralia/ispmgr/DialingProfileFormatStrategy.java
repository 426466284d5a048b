/*
 * Converts between a DialingProfileAttribute's XML and its DialingProfile objects. process and
 * processDocument read each "group" element into a profile and add it to the attribute. toXML
 * walks the attribute's profiles and builds a request with one group each. A group holds at most
 * two phone numbers and two DNS servers under the tags numbered 1 and 2. The profile name sits
 * under the tag named by the attribute's type. Booleans go out as the profile's yes/no strings and
 * come back without regard to case.
 */
package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Iterator;

import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.CustomAttribute;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.util.net.IPAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DialingProfileFormatStrategy implements FormatStrategy, ISPManagerConstants {

    // delegating attribute
    private DialingProfileAttribute attrib;

    /**
     * Constructor for the DialingProfileFormatStrategy object
     */
    public DialingProfileFormatStrategy(DialingProfileAttribute attrib) {
        // The attribute is both the source of id, type and profiles and the target of
        // addDialingProfile, so each strategy works for exactly one attribute.
        this.attrib = attrib;
    }


    /**
     * Adds the profiles of the document to the attribute, as profiles of its id.
     */
    public void process(Document doc) {
        processDocument(attrib.getID(), doc);
    }


    /**
     * Adds a profile to the attribute for each group of the document. A profile takes the id
     * beside its group where there is one, as in a search result, else the given id.
     */
    public void processDocument(String id, Document doc) {
        // A null document adds nothing and leaves the attribute's current profiles as they are.
        if (doc == null) {
            return;
        }

        // getElementsByTagName searches the whole tree, so groups under several records of a
        // search result are all found, in document order.
        NodeList list = doc.getElementsByTagName("group");

        for (int i = 0; i < list.getLength(); i++) {
            Element group = (Element) list.item(i);
            // Looks for an "id" among the group's siblings, which is where a search result puts
            // the record's id. When findText gives null, the id passed in is used instead.
            String groupID = AttributeHelper.findText(group.getParentNode().getChildNodes(), "id");

            ArrayList numbers = new ArrayList();
            // Only numbers 1 and 2 are read, in that order, and a missing or empty number is
            // skipped. For example, a group with only number2 yields a one-element list, and
            // writing it back puts that number under number1.
            addNumber(numbers, group, "1");
            addNumber(numbers, group, "2");

            ArrayList dns = new ArrayList();
            String ipaddr = getText(group, "ipaddr");
            String dns1 = getText(group, "dns1");
            String dns2 = getText(group, "dns2");
            // DNS servers follow the same skip rule: an empty dns1 with a set dns2 gives a list of
            // one.
            if (!isEmpty(dns1)) dns.add(new IPAddress(dns1));
            if (!isEmpty(dns2)) dns.add(new IPAddress(dns2));

            // The attribute keys profiles by id and name, so a later group with the same pair
            // replaces an earlier one.
            attrib.addDialingProfile(new DialingProfile(
                (groupID != null) ? groupID : id,
                getText(group, attrib.getType()),
                getText(group, "isp"),
                getText(group, "countrycode"),
                isYes(getText(group, "disabledialtonedetection")),
                isYes(getText(group, "externaldial")),
                getText(group, "cwprefix"),
                getText(group, "pbxprefixsequence"),
                numbers,
                getText(group, "loginname"),
                getText(group, "password"),
                isEmpty(ipaddr) ? null : new IPAddress(ipaddr),
                dns,
                isYes(getText(group, "updated"))));
        }
    }


    /**
     * Adds the group's numbered phone number, where it has one.
     */
    private void addNumber(ArrayList numbers, Element group, String n) {
        String number = getText(group, "number" + n);
        if (!isEmpty(number)) {
            numbers.add(new PhoneNumber(getText(group, "dialingsequence" + n), number));
        }
    }

    private static boolean isEmpty(String s) {
        // No trimming here, unlike DialingProfile's check. A value of " " counts as present and
        // becomes a number or an address.
        return s == null || s.length() == 0;
    }

    private static boolean isYes(String s) {
        // Case-insensitive, so "YES" and "Yes" read as true. Null or any other text is false.
        return "yes".equalsIgnoreCase(s);
    }

    private String getText(Element node, String name) {
        return AttributeHelper.getText(node, name);
    }


    /**
     * The request that stores the attribute: a group a profile, its name under the type's tag.
     */
    public String toXML() {
        // newRequest supplies the request document, and each profile gets its own group under its
        // root element.
        Document doc = attrib.newRequest();

        for (Iterator i = attrib.getDialingProfiles(); i.hasNext(); ) {
            DialingProfile profile = (DialingProfile) i.next();
            Element group = CustomAttribute.append(doc.getDocumentElement(), "group", null);
            CustomAttribute.append(group, attrib.getType(), profile.getName());
            CustomAttribute.append(group, "isp", profile.getISP());
            CustomAttribute.append(group, "countrycode", profile.getModemCountryCode());
            CustomAttribute.append(group, "disabledialtonedetection",
                profile.getDialtoneDetectionDisabledAsString());
            CustomAttribute.append(group, "externaldial", profile.getExternalDialAsString());
            CustomAttribute.append(group, "cwprefix", profile.getCallWaitingPrefix());
            CustomAttribute.append(group, "pbxprefixsequence", profile.getPbxPrefixSequence());

            // The cast relies on DialingProfile keeping its numbers in an ArrayList.
            ArrayList numbers = (ArrayList) profile.getNumbers();
            // Both numbered slots are always written. An absent number goes out as null values,
            // and only the first two are written. For example, three numbers produce number1 and
            // number2 only.
            for (int n = 0; n < 2; n++) {
                PhoneNumber number = (n < numbers.size()) ? (PhoneNumber) numbers.get(n) : null;
                CustomAttribute.append(group, "dialingsequence" + (n + 1),
                    (number == null) ? null : number.getDialingSequence());
                CustomAttribute.append(group, "number" + (n + 1),
                    (number == null) ? null : number.getNumber());
            }

            CustomAttribute.append(group, "loginname", profile.getLoginName());
            CustomAttribute.append(group, "password", profile.getLoginPassword());
            CustomAttribute.append(group, "ipaddr", (profile.getIPAddress() == null) ?
                null : profile.getIPAddress().toString());

            ArrayList dns = (ArrayList) profile.getDNS();
            // DNS servers follow the same two-slot rule, written with IPAddress.toString.
            for (int n = 0; n < 2; n++) {
                CustomAttribute.append(group, "dns" + (n + 1),
                    (n < dns.size()) ? dns.get(n).toString() : null);
            }

            CustomAttribute.append(group, "updated", profile.getUpdatedAsString());
        }
        return AttributeHelper.dump(doc);
    }
}
