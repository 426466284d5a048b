/*
 * Carries the fields of the dialing profile edit page between the page and its action as plain
 * properties. Each has a getter and a setter, and none is checked or converted. Settings a
 * DialingProfile keeps as lists or objects appear here as separate text pairs: primary and
 * secondary dialing sequence with phone number, and primary and secondary server address. The
 * password is held alongside a confirmation field.
 */
package net.syralia.ispmgr.webadmin;

import org.apache.struts.action.ActionForm;

/**
 * The initial dialing profile as the web admin edits it.
 */
public class DialingProfileForm extends ActionForm
{
    private String action;
    private String deviceId;
    private String profileName;
    private String ispName;
    /**
     * The ISP names on offer. ispName holds the one chosen.
     */
    private String[] ispList;
    private String countryCode;
    private String callWaitingPrefix;
    private String pbxPrefixSequence;
    /**
     * Named for the enabled sense, whereas DialingProfile stores dialtoneDetectionDisabled.
     */
    private boolean dialtoneDetectionEnabled;
    private boolean externalDialEnabled;
    /**
     * Each dialing sequence goes with the phone number after it, as one PhoneNumber holds a
     * sequence and a number.
     */
    private String dialingSequencePrimary;
    private String phoneNumberPrimary;
    private String dialingSequenceSecondary;
    private String phoneNumberSecondary;
    private String userName;
    private String password;
    /**
     * Held apart from password. The form itself never compares the two.
     */
    private String confirmPassword;
    /**
     * Addresses stay as typed text. The form does not parse them into IPAddress objects.
     */
    private String serverAddressPrimary;
    private String serverAddressSecondary;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getProfileName()
    {
        return profileName;
    }

    public void setProfileName(String profileName)
    {
        this.profileName = profileName;
    }

    /**
     * Under JavaBeans naming rules, a getter named getISPName exposes the property "ISPName",
     * keeping both leading capitals, so pages must use that spelling. The restriction report
     * form's getIspName exposes "ispName" instead.
     */
    public String getISPName()
    {
        return ispName;
    }

    public void setISPName(String ispName)
    {
        this.ispName = ispName;
    }

    /**
     * Same naming rule as above: this pair defines the property "ISPList", not "ispList".
     */
    public String[] getISPList()
    {
        return ispList;
    }

    public void setISPList(String[] ispList)
    {
        this.ispList = ispList;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getCallWaitingPrefix()
    {
        return callWaitingPrefix;
    }

    public void setCallWaitingPrefix(String callWaitingPrefix)
    {
        this.callWaitingPrefix = callWaitingPrefix;
    }

    public String getPbxPrefixSequence()
    {
        return pbxPrefixSequence;
    }

    public void setPbxPrefixSequence(String pbxPrefixSequence)
    {
        this.pbxPrefixSequence = pbxPrefixSequence;
    }

    /**
     * A boolean getter named with "get" rather than "is" still defines the property
     * dialtoneDetectionEnabled under JavaBeans rules.
     */
    public boolean getDialtoneDetectionEnabled()
    {
        return dialtoneDetectionEnabled;
    }

    public void setDialtoneDetectionEnabled(boolean dialtoneDetectionEnabled)
    {
        this.dialtoneDetectionEnabled = dialtoneDetectionEnabled;
    }

    public boolean getExternalDialEnabled()
    {
        return externalDialEnabled;
    }

    public void setExternalDialEnabled(boolean externalDialEnabled)
    {
        this.externalDialEnabled = externalDialEnabled;
    }

    public String getDialingSequencePrimary()
    {
        return dialingSequencePrimary;
    }

    public void setDialingSequencePrimary(String dialingSequencePrimary)
    {
        this.dialingSequencePrimary = dialingSequencePrimary;
    }

    public String getPhoneNumberPrimary()
    {
        return phoneNumberPrimary;
    }

    public void setPhoneNumberPrimary(String phoneNumberPrimary)
    {
        this.phoneNumberPrimary = phoneNumberPrimary;
    }

    public String getDialingSequenceSecondary()
    {
        return dialingSequenceSecondary;
    }

    public void setDialingSequenceSecondary(String dialingSequenceSecondary)
    {
        this.dialingSequenceSecondary = dialingSequenceSecondary;
    }

    public String getPhoneNumberSecondary()
    {
        return phoneNumberSecondary;
    }

    public void setPhoneNumberSecondary(String phoneNumberSecondary)
    {
        this.phoneNumberSecondary = phoneNumberSecondary;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getConfirmPassword()
    {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        this.confirmPassword = confirmPassword;
    }

    public String getServerAddressPrimary()
    {
        return serverAddressPrimary;
    }

    public void setServerAddressPrimary(String serverAddressPrimary)
    {
        this.serverAddressPrimary = serverAddressPrimary;
    }

    public String getServerAddressSecondary()
    {
        return serverAddressSecondary;
    }

    public void setServerAddressSecondary(String serverAddressSecondary)
    {
        this.serverAddressSecondary = serverAddressSecondary;
    }
}
