/*
 * Holds one dialing profile as plain fields. The constructors copy the numbers and DNS collections
 * into lists the profile owns, and the getters hand back those lists themselves. verifySettings
 * checks the fields a profile needs before it is stored. The boolean settings have AsString forms
 * that give "yes" or "no", the text the XML format uses. compareTo orders profiles by id and then
 * by name.
 */
package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;

import net.syralia.util.net.IPAddress;

/**
 * The settings a device dials an ISP with. Profiles order by device id, then by name, so a
 * sorted list holds each device's profiles together.
 */
public class DialingProfile implements Comparable {

    private static final String YES = "yes";
    private static final String NO = "no";

    private String id;
    private String name;
    private String isp;
    private String modemCountryCode;
    private boolean dialtoneDetectionDisabled;
    private boolean externalDial;
    private String callWaitingPrefix;
    private String pbxPrefixSequence;
    private ArrayList numbers;
    private String loginName;
    private String loginPassword;
    private IPAddress ipAddress;
    private ArrayList dns;
    /**
     * The per-profile update flag, which the format strategy reads and writes under "updated".
     */
    private boolean updated;

    /**
     * Constructor for a profile with no modem, PBX or address settings.
     */
    public DialingProfile(String id, String name, String isp, Collection numbers,
        String loginName, String loginPassword) {
        // Delegates with country code, call-waiting prefix, PBX sequence, IP address and DNS all
        // null, and with every boolean false, including updated. A null numbers collection ends up
        // as an empty list.
        this(id, name, isp, null, false, false, null, null, numbers, loginName,
            loginPassword, null, null, false);
    }

    /**
     * Constructor for the DialingProfile object.
     *
     * @param numbers the PhoneNumbers to dial, in order; null for none
     * @param dns     the IPAddresses of the DNS servers; null for none
     */
    public DialingProfile(String id, String name, String isp, String modemCountryCode,
        boolean dialtoneDetectionDisabled, boolean externalDial, String callWaitingPrefix,
        String pbxPrefixSequence, Collection numbers, String loginName, String loginPassword,
        IPAddress ipAddress, Collection dns, boolean updated) {
        this.id = id;
        this.name = name;
        this.isp = isp;
        this.modemCountryCode = modemCountryCode;
        this.dialtoneDetectionDisabled = dialtoneDetectionDisabled;
        this.externalDial = externalDial;
        this.callWaitingPrefix = callWaitingPrefix;
        this.pbxPrefixSequence = pbxPrefixSequence;
        // Copying into a fresh list means later changes to the caller's collection don't reach the
        // profile. Turning null into an empty list lets verifySettings and the format strategy
        // call size() and isEmpty() with no null check.
        this.numbers = (numbers == null) ? new ArrayList() : new ArrayList(numbers);
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.ipAddress = ipAddress;
        // Same rule as for numbers: the DNS servers are copied, and null becomes an empty list.
        this.dns = (dns == null) ? new ArrayList() : new ArrayList(dns);
        this.updated = updated;
    }

    /**
     * Throws an exception naming the first of name, ISP and phone number that is missing or
     * empty.
     */
    public void verifySettings() throws ISPManagerException {
        // Checks run in the order name, ISP, numbers, so only the first problem is reported. A
        // name made only of spaces counts as missing because isEmpty trims.
        if (isEmpty(name))
            throw new ISPManagerException("Dialing profile name is missing");
        if (isEmpty(isp))
            throw new ISPManagerException("ISP is missing");
        if (numbers.isEmpty())
            throw new ISPManagerException("Phone number is missing");
        // Every number must have non-blank text, not just the first. Each element must be a
        // PhoneNumber, or the cast throws ClassCastException.
        for (int i = 0; i < numbers.size(); i++) {
            if (isEmpty(((PhoneNumber) numbers.get(i)).getNumber()))
                throw new ISPManagerException("Phone number is missing");
        }
    }

    private static boolean isEmpty(String s) {
        // This check trims, unlike the format strategy's isEmpty. So a profile read with the name
        // " " loads fine but fails verifySettings.
        return s == null || s.trim().length() == 0;
    }

    private static String asString(boolean b) {
        return b ? YES : NO;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getISP() {
        return isp;
    }

    public void setISP(String isp) {
        this.isp = isp;
    }

    public String getModemCountryCode() {
        return modemCountryCode;
    }

    public boolean isDialtoneDetectionDisabled() {
        return dialtoneDetectionDisabled;
    }

    public String getDialtoneDetectionDisabledAsString() {
        return asString(dialtoneDetectionDisabled);
    }

    public void setDialtoneDetectionDisabled(boolean dialtoneDetectionDisabled) {
        this.dialtoneDetectionDisabled = dialtoneDetectionDisabled;
    }

    public boolean isExternalDial() {
        return externalDial;
    }

    public String getExternalDialAsString() {
        return asString(externalDial);
    }

    public void setExternalDial(boolean externalDial) {
        this.externalDial = externalDial;
    }

    public String getCallWaitingPrefix() {
        return callWaitingPrefix;
    }

    public String getPbxPrefixSequence() {
        return pbxPrefixSequence;
    }

    /**
     * Gets the PhoneNumbers, an ArrayList.
     */
    public Collection getNumbers() {
        // Returns the internal list, not a copy. Adding or removing through it changes the profile
        // itself.
        return numbers;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public IPAddress getIPAddress() {
        return ipAddress;
    }

    /**
     * Gets the IPAddresses of the DNS servers, an ArrayList.
     */
    public Collection getDNS() {
        // Returns the internal list, as getNumbers does. The format strategy writes only its first
        // two entries.
        return dns;
    }

    public boolean isUpdated() {
        return updated;
    }

    public String getUpdatedAsString() {
        return asString(updated);
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Compares the profiles by device id, then by name.
     */
    public int compareTo(Object o) throws ClassCastException {
        DialingProfile profile = (DialingProfile) o;
        // String.valueOf turns a null id into the text "null", so a null id sorts as that text
        // instead of throwing NullPointerException.
        int c = String.valueOf(id).compareTo(String.valueOf(profile.getID()));
        // Names decide only when the ids are equal. For example, ("D1", "work") comes before
        // ("D2", "home") because "D1" < "D2".
        return (c != 0) ? c : String.valueOf(name).compareTo(String.valueOf(profile.getName()));
    }

    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("DialingProfile id = ").append(id);
        b.append(", name = ").append(name);
        b.append(", isp = ").append(isp);
        b.append(", countrycode = ").append(modemCountryCode);
        b.append(", disabledialtonedetection = ").append(asString(dialtoneDetectionDisabled));
        b.append(", externaldial = ").append(asString(externalDial));
        b.append(", cwprefix = ").append(callWaitingPrefix);
        b.append(", pbxprefixsequence = ").append(pbxPrefixSequence);
        // Lists print with ArrayList's toString, so each PhoneNumber shows as "sequence number",
        // for example "[9 555-0100]".
        b.append(", numbers = ").append(numbers);
        // The login password is not included in the text: loginname is followed directly by
        // ipaddr.
        b.append(", loginname = ").append(loginName);
        b.append(", ipaddr = ").append(ipAddress);
        b.append(", dns = ").append(dns);
        b.append(", updated = ").append(asString(updated));

        return b.toString();
    }
}
