package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.syralia.dp.api.Extension;
import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.api.srvint.DeviceManagerListener;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.dp.lom.LifetimeObjectManager;
import net.syralia.dp.lom.ManagedObject;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.DocumentHelper;
import net.syralia.util.lang.StringUtil;
import net.syralia.util.log.Log;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ISPManager class manages device ISP related data.
 *
 */
public class ISPManager implements ISPManagerConstants, Extension, ManagedObject {

/*===========================================================================
 * ISPManager fields
 *===========================================================================*/

	private static ISPManager instance = null;

/*===========================================================================
 * ISPManager constructs
 *===========================================================================*/

	private ISPManager() {
		// The listener creates a device record when a device is added and removes it when the
		// device is deleted.
		getDM().addListener(new DeviceUpdateListener());
		LifetimeObjectManager.getInstance().register(this);
	}

	/**
	 * ISPManager singleton method.
	 */
	public static synchronized ISPManager getInstance() {
		// Synchronized, so concurrent first calls build one instance and one listener.
		if (instance == null) {
			instance = new ISPManager();
		}
		return instance;
	}

/*===========================================================================
 * Extension implementation
 *===========================================================================*/

	public void stop() {
		// Only the reference is cleared; the listener and the registration remain, and a later
		// getInstance adds another listener.
		instance = null;
	}

	public String toString() {
		return "ISP Manager";
	}

/*===========================================================================
 * ISP option and dialing profile management
 *===========================================================================*/

	public void addISPOptions(Collection ispOptions)
		throws ISPManagerException {

		objectNotNull(ispOptions, "Collection of ISPOptions");

		// Get the list of new options as a unique Map
		Map newOptions = new HashMap();
		Iterator iterator = ispOptions.iterator();
		while (iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();
			// Names are compared upper-cased, so "Acme" and "ACME" in one call count as a
			// duplicate and nothing is written.
			if (!newOptions.containsKey(option.getName().toUpperCase()))
				newOptions.put(option.getName().toUpperCase(), option);
			else
				throw new ISPManagerException("Duplicate ISP name " +
					"specified - " + option.getName());
		}

		try {
			// Update the current attribute
			ISPOptionAttribute ispOptionAttribute =
				new ISPOptionAttribute("ispop");
			ispOptionAttribute.update();
			// The count is read before any changes: zero means nothing is stored yet, so the
			// attribute must be saved rather than replaced.
			int count = ispOptionAttribute.getNumberOfISPOptions();

			// Remove each old option from the current attribute if there's an
			// existing match, update the affected dialing profiles
			iterator = ispOptions.iterator();
			while (iterator.hasNext()) {
				ISPOption option = (ISPOption)iterator.next();

				ISPOption oldOption =
					ispOptionAttribute.getISPOption(option.getName());

				// If there was no old option, just add the new one
				if (oldOption == null) {
					// When no existing option has this name and no restriction state was given,
					// the new option defaults to unrestricted.
					if (option.getRestrictedAsString().equals(
						"unspecified"))
					option.unrestrict();

					ispOptionAttribute.addISPOption(option);
				} else {
					// The old entry is removed before the new one is added, so the attribute holds
					// one option per name after the replace.
					ispOptionAttribute.removeISPOption(option.getName());

					// If no restriction state was specified, copy over the
					// old one, add the new option to the attribute
					if (option.getRestrictedAsString().equals(
						"unspecified")) {

						// An "unspecified" restriction inherits the stored option's state, so
						// re-adding an option never silently changes whether it is restricted.
						if (oldOption.isRestricted())
							option.restrict();
						else
							option.unrestrict();
					}
					ispOptionAttribute.addISPOption(option);

					// Update any affected dialing profiles by resetting 'updated'
					updateAffectedDialingProfiles(option.getName());
				}
			}

			// Ensure the correct DB call is made
			if (count == 0) ispOptionAttribute.save();
			else ispOptionAttribute.replace("op");
		} catch (AttributeException ex) {
			// Only the message is kept; the original exception is dropped.
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public void addISPOptions(String xml) throws ISPManagerException {
		objectNotNull(xml, "ISP option");

		addISPOptions(parseISPOptions(xml));
	}

	public void addISPOptions(Document doc) throws ISPManagerException {
		objectNotNull(doc, "ISP option");

		// Make a temp ispoption attribute to use the xml formatter
		ISPOptionAttribute ispOptionAttribute =
			new ISPOptionAttribute("ispop");

		// Format the xml into the attribute
		ispOptionAttribute.getFormatter().process(doc);

		// Add all the options from the temp attribute to the collection
		Iterator iterator = ispOptionAttribute.getISPOptions();
		Collection ispOptions = new ArrayList();
		while (iterator.hasNext())
			ispOptions.add(iterator.next());

		addISPOptions(ispOptions);
	}

	public ISPOption getISPOption(String name) throws ISPManagerException {
		ISPOptionAttribute ispOptionAttribute =
			new ISPOptionAttribute("ispop");

		ispOptionAttribute.update();
		ISPOption option = ispOptionAttribute.getISPOption(name);

		if (option != null) {
			return option;
		} else {
			throw new ISPManagerException("Can't find ISP Option for isp " +
				name);
		}
	}

	public Collection getISPOptions() throws ISPManagerException {
		Collection ispOptionCollection = new ArrayList();
		Collection allISPOptionCollection = new ISPOptionAttribute(
			"ispop").retrieveISPOptions();

		Iterator iterator = allISPOptionCollection.iterator();
		while (iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();
			// No restricted options, don't return the initial isp option
			if (!option.isInitial()) {
				if (!option.isRestricted()) ispOptionCollection.add(option);
			}
		}
		return ispOptionCollection;
	}

	public Collection getAllISPOptions() throws ISPManagerException {
		Collection ispOptionCollection = new ArrayList();
		Collection allISPOptionCollection = new ISPOptionAttribute(
			"ispop").retrieveISPOptions();

		Iterator iterator = allISPOptionCollection.iterator();
		while (iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();
			// Don't return the initial isp option
			if (!option.isInitial()) ispOptionCollection.add(option);
		}
		return ispOptionCollection;
	}

	public Collection getRestrictedISPOptions() throws ISPManagerException {
		Collection ispOptionCollection = new ArrayList();
		Collection allISPOptionCollection = new ISPOptionAttribute(
			"ispop").retrieveISPOptions();

		Iterator iterator = allISPOptionCollection.iterator();
		while (iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();
			// Only restricted options, don't return the initial isp option
			if (!option.isInitial()) {
				if (option.isRestricted()) ispOptionCollection.add(option);
			}
		}
		return ispOptionCollection;
	}

	public void removeISPOptions(Collection ispOptionNames)
		throws ISPManagerException {

		objectNotNull(ispOptionNames, "Collection of ISP option names");

		// Refresh attribute to make sure the call to remove is done properly
		new ISPOptionAttribute("ispop").update();

		// Remove each option from the current attribute
		Iterator iterator = ispOptionNames.iterator();
		while (iterator.hasNext())
			removeISPOption((String)iterator.next());
	}

	public void removeISPOption(String name) throws ISPManagerException {
		objectNotNull(name, "ISP name");
		try {
			// Get the OptionAttribute
			ISPOptionAttribute ispOptionAttribute =
				new ISPOptionAttribute("ispop");
			ispOptionAttribute.update();

			// Find the ISP to be removed
			ISPOption option = ispOptionAttribute.getISPOption(name);
			// Only restricted options can be removed; removing an unrestricted one throws.
			if (option == null) {
				throw new ISPManagerException("Can't find ISP Option for isp " +
					name);
			} else if (option.isRestricted() == true) {

				// Remove option from current attribute and replace
			 	ispOptionAttribute.removeISPOption(name);
				ispOptionAttribute.replace("op");

				// Find and remove all dialing profiles using this isp
				removeAffectedDialingProfiles(name);
			} else {
				throw new ISPManagerException("ISPOption is not restricted");
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public void restrictISPOptions(Collection ispOptionNames)
		throws ISPManagerException {

		objectNotNull(ispOptionNames, "Collection of ISP option names");

		// Restrict each option in the current attribute
		Iterator iterator = ispOptionNames.iterator();
		while (iterator.hasNext())
			restrictISPOption((String)iterator.next());
	}

	public void restrictISPOption(String name) throws ISPManagerException {
		objectNotNull(name, "ISP name");
		try {
			// Get the OptionAttribute
			ISPOptionAttribute ispOptionAttribute =
				new ISPOptionAttribute("ispop");
			ispOptionAttribute.update();

			// Remove each old option from the current attribute if there's an
			// existing match.
			ISPOption oldOption = ispOptionAttribute.getISPOption(name);

			// If no option, just return
			if (oldOption != null) {
				ispOptionAttribute.removeISPOption(oldOption.getName());

				// Set restricted, add new option, and replace.
				oldOption.restrict();
				ispOptionAttribute.addISPOption(oldOption);
				ispOptionAttribute.replace("op");

				// Update any dialing profiles using this ISP
				updateAffectedDialingProfiles(oldOption.getName());
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public Collection getAffectedDialingProfiles(String ispName)
		throws ISPManagerException {

		// Get matches for all dialing profiles using this ISP
		Collection dialingProfilesWithISP =
			new DialingProfileAttribute(" ",
			"dp").retrieveDialingProfiles(
			"isp", ispName);

		// Remove any dialing profile that doesn't match the isp name exactly
		Collection dialingProfiles = new ArrayList();
		Iterator iterator = dialingProfilesWithISP.iterator();
		while (iterator.hasNext()) {
			DialingProfile dialingProfile = (DialingProfile)iterator.next();
			// The retrieval by "isp" may return profiles whose ISP only partly matches, so only
			// names equal to ispName, ignoring case, are kept.
			if (dialingProfile.getISP().equalsIgnoreCase(ispName))
				dialingProfiles.add(dialingProfile);
		}
		return dialingProfiles;
	}

	public void setInitialDialingProfile(DialingProfile dp)
		throws ISPManagerException {

		objectNotNull(dp, "Initial dialing profile");

		// Verify the setting and set it to updated
		try {
			dp.verifySettings();
			// The profile is marked updated before it is stored, so devices see it as pending.
			dp.setUpdated(true);
		} catch (Exception ex) {
			throw new ISPManagerException("Invalid initial dialing profile " +
				"setting - " + ex.getMessage());
		}

		try {
			// Get the initial dialing profile attribute
			DialingProfileAttribute dialingProfileAttribute =
				new	DialingProfileAttribute("ispidp",
				"idp");
			dialingProfileAttribute.update();
			// The count is read before the single profile is set, to choose between replace for an
			// existing entry and save for the first one.
			int count = dialingProfileAttribute.getNumberOfDialingProfiles();

			// Add the dialing profile to the attribute
			ArrayList dialingProfiles = new ArrayList();
			dialingProfiles.add(dp);
			dialingProfileAttribute.setDialingProfiles(dialingProfiles);

			// Ensure the correct call is made
			if (count != 0)
				dialingProfileAttribute.replace("idp");
			else
				dialingProfileAttribute.save();

			// Flag all devices that don't have the initial dialing profile
			// update pending yet
			updateAllInitialDialingProfiles();
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public void setInitialDialingProfile(Document doc) throws ISPManagerException {

		// Get a temp AttributeFormatter
		DialingProfileAttribute dialingProfileAttribute =
			new DialingProfileAttribute("ispidp",
			"idp");
		DialingProfileFormatStrategy formatter =
			(DialingProfileFormatStrategy)dialingProfileAttribute.getFormatter();

		// Format the document into the attribute
		formatter.processDocument("ispidp", doc);
		// Only the first parsed profile is used. If the document yields none, next() throws
		// NoSuchElementException.
		DialingProfile dialingProfile =
			(DialingProfile)dialingProfileAttribute.getDialingProfiles().next();

		// Set the parsed dialing profile
		setInitialDialingProfile(dialingProfile);
	}

	public void setInitialDialingProfile(String xml) throws ISPManagerException {

		// Get a temp AttributeFormatter
		DialingProfileAttribute dialingProfileAttribute =
			new DialingProfileAttribute("ispidp",
			"idp");
		DialingProfileFormatStrategy formatter =
			(DialingProfileFormatStrategy)dialingProfileAttribute.getFormatter();
		Document document = null;

		// Create the document
		try {
			Parser parser = new Parser();
			document = parser.parse(xml);
		} catch (Parser.ParserException ex) {
			// The parse failure is printed and then rethrown as an ISPManagerException carrying
			// the parser's text.
			ex.printStackTrace();
			throw new ISPManagerException(ex.toString());
		}

		// Format the document into the attribute
		formatter.processDocument("ispidp", document);
		DialingProfile dialingProfile =
			(DialingProfile)dialingProfileAttribute.getDialingProfiles().next();

		// Set the parsed dialing profile
		setInitialDialingProfile(dialingProfile);
	}

	public DialingProfile getInitialDialingProfile() {
		return getInitialDialingProfile(true);
	}

	public DialingProfile getInitialDialingProfile(boolean returnDefaultIfUnset) {

		// Get the initial dialing profile attribute
		DialingProfileAttribute dialingProfileAttribute =
			new	DialingProfileAttribute("ispidp",
			"idp");
		dialingProfileAttribute.update();

		// There shouldn't be more than one
		if (dialingProfileAttribute.getNumberOfDialingProfiles() == 0) {
			if (returnDefaultIfUnset) {

				// Create default dialing profile
				ArrayList phoneNumbers = new ArrayList();
				phoneNumbers.add(new PhoneNumber("0", "Enter primary ISP phone number"));
				phoneNumbers.add(new PhoneNumber("0", "Enter secondary ISP phone number"));

				// The default profile is built only in memory and is never saved here.
				return new DialingProfile("ispmgr", "Update dialing profiles",
					"Enter ISP", phoneNumbers, "Enter ISP login name",
					"Enter ISP login password");
			} else
				return null;
		} else
			return (DialingProfile)dialingProfileAttribute.retrieveDialingProfiles().
				toArray()[0];
	}

	public boolean hasInitialDialingProfile() {
		DialingProfileAttribute dialingProfileAttribute =
			new DialingProfileAttribute("ispidp",
			"idp");
		dialingProfileAttribute.update();

		return (dialingProfileAttribute.getNumberOfDialingProfiles() == 0) ?
			false : true;
	}

	public boolean needsInitialDialingProfileUpdate(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		DeviceAttribute deviceAttribute = new DeviceAttribute(deviceID);
		deviceAttribute.update();
		return deviceAttribute.needsIDPUpdate();
	}

	public void resetInitialDialingProfileUpdate(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		DeviceAttribute deviceAttribute = new DeviceAttribute(deviceID);
		deviceAttribute.update();
		deviceAttribute.setUpdateIDP(false);
		try {
			deviceAttribute.save();
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public void addDialingProfiles(String deviceID, Collection dialingProfiles)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		objectNotNull(dialingProfiles, "Collection of dialing profiles");

		// Get the list of new profiles as a unique Map
		Map newDialingProfiles = new HashMap();
		Iterator iterator = dialingProfiles.iterator();

		while (iterator.hasNext()) {
			DialingProfile dp = (DialingProfile)iterator.next();

			// Verify the setting will be valid when used
			try {
				dp.verifySettings();
			} catch (Exception ex) {
				throw new ISPManagerException("Invalid dialing profile " +
						"setting in '" + dp.getName() + "' - " + ex.getMessage());
			}

			// Profile names are compared as given, case-sensitively, unlike ISP option names.
			if (!newDialingProfiles.containsKey(dp.getName()))
				newDialingProfiles.put(dp.getName(), dp);
			else {
				throw new ISPManagerException("Duplicate dialing profile name " +
					"specified - " + dp.getName());
			}

			// Make sure device id matches profile id
			if (deviceID.equalsIgnoreCase(dp.getID()) == false)
				throw new ISPManagerException("Device id '" + deviceID +
				"' is not equal to dailing profile id '" + dp.getID() + "'");
		}

		try {
			// Make sure the device is defined
			if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
				throw new ISPManagerException("Device id '" + deviceID + "' is " +
					"undefined");
			}

			// Get the AttributeFormatter
			DialingProfileAttribute dialingProfileAttribute =
				new	DialingProfileAttribute(deviceID, "dp");
			dialingProfileAttribute.update();
			int count = dialingProfileAttribute.getNumberOfDialingProfiles();

			// Add the dialing profile to the attribute
			dialingProfileAttribute.setDialingProfiles(dialingProfiles);

			// Ensure the correct DB call is made
			if (count != 0)
				dialingProfileAttribute.replace("dp");
			else
				dialingProfileAttribute.save();

			// Set the update
			DeviceAttribute deviceAttribute = new DeviceAttribute(deviceID);
			deviceAttribute.update();
			// The device's DP update flag is set only after its profiles are written.
			deviceAttribute.setUpdateDP(true);
			deviceAttribute.save();
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public void addDialingProfiles(String id, Document doc)
		throws ISPManagerException {

		// Get a temp DialingProfileAttribute
		DialingProfileAttribute dialingProfileAttribute =
			new	DialingProfileAttribute(id, "dp");
		DialingProfileFormatStrategy formatter =
			(DialingProfileFormatStrategy)dialingProfileAttribute.getFormatter();

		// Format the document into the attribute
		formatter.processDocument(id, doc);
		Iterator iterator = dialingProfileAttribute.getDialingProfiles();

		// Add collection of dialing profiles to the device
		Collection dialingProfiles = new ArrayList();
		while (iterator.hasNext())
			dialingProfiles.add(iterator.next());

		addDialingProfiles(id, dialingProfiles);
	}

	public Collection getDialingProfiles(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		return new DialingProfileAttribute(deviceID,
			"dp").retrieveDialingProfiles();
	}

	public boolean hasDialingProfiles(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		DialingProfileAttribute dialingProfileAttribute =
			new DialingProfileAttribute(deviceID, "dp");
		dialingProfileAttribute.update();

		if (dialingProfileAttribute.getNumberOfDialingProfiles() == 0)
			return false;
		else
			return true;
	}

	public Collection getUpdatedDialingProfiles(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		Collection dialingProfileCollection = new ArrayList();
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		Collection allDialingProfileCollection = new DialingProfileAttribute(deviceID,
			"dp").retrieveDialingProfiles();

		Iterator iterator = allDialingProfileCollection.iterator();
		while (iterator.hasNext()) {
			DialingProfile dp = (DialingProfile)iterator.next();
			if (dp.isUpdated() == true)
				dialingProfileCollection.add(dp);
		}
		return dialingProfileCollection;
	}

	public boolean hasUpdatedDialingProfiles(String deviceID)
		throws ISPManagerException {

		objectNotNull(deviceID, "Device identifier");
		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) ==  false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		Collection dialingProfiles = new DialingProfileAttribute(deviceID,
			"dp").retrieveDialingProfiles();

		Iterator iterator = dialingProfiles.iterator();
		while (iterator.hasNext()) {
			DialingProfile dp = (DialingProfile)iterator.next();
			if (dp.isUpdated())
				return true;
		}

		DeviceAttribute deviceAttribute = new DeviceAttribute(deviceID);
		deviceAttribute.update();
		// With no profile marked updated, the result falls back to the device-level DP flag, which
		// removals set.
		return deviceAttribute.needsDPUpdate();
	}

	public void resetUpdatedDialingProfiles(String deviceID)
		throws ISPManagerException {

		if (getDM().isDefined(new APIDeviceIdentifier(deviceID)) == false) {
			throw new ISPManagerException("Device id '" + deviceID + "' is " +
				"undefined");
		}

		// This call already rejects an undefined device, and it throws when deviceID is null.
		Collection updatedDialingProfiles = getUpdatedDialingProfiles(deviceID);
		DialingProfileAttribute dialingProfileAttribute =
			new	DialingProfileAttribute(deviceID, "dp");
		dialingProfileAttribute.update();

		Iterator iterator = updatedDialingProfiles.iterator();
		while (iterator.hasNext()) {
			DialingProfile dialingProfile = (DialingProfile)iterator.next();

			// Get the actual dialing profile
			DialingProfile updateDialingProfile =
				dialingProfileAttribute.getDialingProfile(dialingProfile.getName());

			// Lets this dialing profile not be updated anymore
			if (updateDialingProfile != null)
				updateDialingProfile.setUpdated(false);
		}

		try {
			// Commit the changes
			dialingProfileAttribute.replace("dp");

			// Now the device can be updated and the update flag reset
			DeviceAttribute deviceAttribute = new DeviceAttribute(deviceID);
			deviceAttribute.update();
			deviceAttribute.setUpdateDP(false);
			deviceAttribute.save();
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	public boolean isUsingInitialDialingProfile(String phoneNumber) {

		// Remove non-significant characters
		phoneNumber = StringUtil.removeChar(phoneNumber, ',');
		phoneNumber = StringUtil.removeChar(phoneNumber, '-');
		phoneNumber = StringUtil.removeChar(phoneNumber, ' ');

		// Check each number of the initial dialing profile
		Collection phoneNumbers = getInitialDialingProfile().getNumbers();
		Iterator iterator = phoneNumbers.iterator();
		while (iterator.hasNext()) {
			String number = ((PhoneNumber)iterator.next()).getNumber();
			number = StringUtil.removeChar(number, ',');
			number = StringUtil.removeChar(number, '-');
			number = StringUtil.removeChar(number, ' ');

			// Compare the last ten characters of the passed phone number
			// to the last ten characters of the initial phone number
			if (phoneNumber.regionMatches(phoneNumber.length() - 10, number,
				number.length() - 10, 10))
				return true;
		}
		return false;
	}

/*===========================================================================
 * ISPManager helper methods
 *===========================================================================*/

	/*
	** Throw an exception if the object is null.
	*/
	private void objectNotNull(Object object, String errorDesc)
		throws ISPManagerException {

		if (object == null)
			throw new ISPManagerException(errorDesc + " is null");
	}

	/**
	 * Gets the DeviceManager.
	 */
	private DeviceManager getDM() {
		return ServerInfo.getInstance().getDeviceManager();
	}

	/**
	 * Parses the XML and returns a collection of ISPOptions.
	 */
	private Collection parseISPOptions(String xml) throws ISPManagerException {
		ArrayList ispOptions = new ArrayList();
		Document doc = null;

		// Create Document
		try {
			Parser parser = new Parser();
			doc = parser.parse(xml);
		} catch (Parser.ParserException ex) {
			throw new ISPManagerException("XML parser exception");
		}

		if (doc == null)
			throw new ISPManagerException("Failed to parse the passed in " +
				"XML string");

		if (!DocumentHelper.hasText(doc, "id"))
			throw new ISPManagerException("Required XML 'id' tag missing");

		if (!DocumentHelper.hasText(doc, "entity"))
			throw new ISPManagerException("Required XML 'entity' tag missing");

		// The returned text is not used; the required tags are checked just above.
		AttributeHelper.getText(doc, "id");

		NodeList nodeList = doc.getElementsByTagName("group");
		if (nodeList == null || nodeList.getLength() == 0)
			throw new ISPManagerException("No 'group' tag found in XML string");

		for(int i = 0; i < nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);

			String name = AttributeHelper.getText(node, "op");
			String type = AttributeHelper.getText(node, "type");
			String info = AttributeHelper.getText(node, "info");
			String restricted = AttributeHelper.getText(node, "restricted");
			String initial = AttributeHelper.getText(node, "initial");

			// name and type are always required
			if (type == null || name == null)
			throw new IllegalArgumentException("A required XML tag is missing");

			// If info is null, set to empty string
			if (info == null)
			info = "";

			// Create ISPOption and add to list
			ISPOption ispOption = new ISPOption(name, new Integer(type).intValue(),
				info, restricted);

			if (initial != null)
				ispOption.setInitial(initial.equalsIgnoreCase("yes") ? true : false);

			ispOptions.add(ispOption);
		}
		return ispOptions;
	}

	public class DeviceUpdateListener implements DeviceManagerListener {
		public void addDevice(String deviceID) {

			// Create a new device attribute
			try {
				new DeviceAttribute(deviceID).save();
			} catch (AttributeException ex) {
				// Failures are only logged, so device add and delete go on even if the record
				// write fails.
				Log.log(this, "ISPManager.addDevice: " + ex.getMessage(),
					4, 2080);
			}
		}

		public void deleteDevice(String deviceID) {
			try {
				new DeviceAttribute(deviceID).remove();
			} catch (AttributeException ex) {
				Log.log(this, "ISPManager.deleteDevice: " + ex.getMessage(),
					4, 2080);
			}
		}
	}

	private void updateAffectedDialingProfiles(String ispOptionName)
		throws ISPManagerException {

		try {
			// Get all dialing profile attributes affected by this ISP
			Collection dialingProfilesAffected =
				getAffectedDialingProfiles(ispOptionName);
			Map dialingProfileAttributes =
				getDialingProfileAttributes(dialingProfilesAffected);

			// Update each affected dialing profile in the appropriate attribute
			Iterator iterator = dialingProfilesAffected.iterator();
			while (iterator.hasNext()) {
				DialingProfile dialingProfile = (DialingProfile)iterator.next();

				DialingProfileAttribute dialingProfileAttribute =
					(DialingProfileAttribute)
					dialingProfileAttributes.get(dialingProfile.getID());

				// A null here skips the profile.
				if (dialingProfileAttribute == null)
					continue;

				// Update the dialing profile
				dialingProfileAttribute.removeDialingProfile(dialingProfile.getName());
				dialingProfile.setUpdated(true);
				dialingProfileAttribute.addDialingProfile(dialingProfile);
			}

			// Commit each altered attribute
			iterator = dialingProfileAttributes.values().iterator();
			while (iterator.hasNext()) {
				((DialingProfileAttribute)iterator.next()).
					replace("dp");
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	private void updateAllDialingProfiles() throws ISPManagerException {
		try {
			// Get all *old* dialing profiles in all the dialing profile attributes
			Collection dialingProfiles = new DialingProfileAttribute(" ",
				"dp").retrieveDialingProfiles("updated",
				"no");

			Map dialingProfileAttributes = getDialingProfileAttributes(dialingProfiles);

			// Update each affected dialing profile in the appropriate attribute
			Iterator iterator = dialingProfiles.iterator();
			while (iterator.hasNext()) {
				DialingProfile dialingProfile = (DialingProfile)iterator.next();

				// Update this dialing profile in the appropriate attribute
				DialingProfileAttribute dialingProfileAttribute =
					(DialingProfileAttribute)
					dialingProfileAttributes.get(dialingProfile.getID());

				if (dialingProfileAttribute == null)
					continue;

				// Update the dialing profile
				dialingProfileAttribute.removeDialingProfile(dialingProfile.getName());
				dialingProfile.setUpdated(true);
				dialingProfileAttribute.addDialingProfile(dialingProfile);
			}

			// Commit each altered attribute
			iterator = dialingProfileAttributes.values().iterator();
			while (iterator.hasNext()) {
				((DialingProfileAttribute)iterator.next()).
					replace("dp");
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	private void updateAllInitialDialingProfiles() throws ISPManagerException {

		try {
			// Get all devices that don't need this dialing profile yet
			Collection devices = new DeviceAttribute(" ").
				retrieveAll("updateidp", "no");

			// Now we would get the device attribute and set the update flag
			Iterator iterator = devices.iterator();
			while (iterator.hasNext()) {
				DeviceAttribute deviceAttribute = (DeviceAttribute)iterator.next();
				deviceAttribute.setUpdateIDP(true);
				deviceAttribute.save();
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	private void removeAffectedDialingProfiles(String ispOptionName)
		throws ISPManagerException {

		try {
			// Get all dialing profile attributes affected by this ISP
			Collection dialingProfilesAffected =
				getAffectedDialingProfiles(ispOptionName);

			// Get all the attributes
			Map dialingProfileAttributes =
				getDialingProfileAttributes(dialingProfilesAffected);

			// Remove each affected dialing profile in the appropriate attribute
			Iterator iterator = dialingProfilesAffected.iterator();
			while (iterator.hasNext()) {
				DialingProfile dialingProfile = (DialingProfile)iterator.next();

				DialingProfileAttribute dialingProfileAttribute =
					(DialingProfileAttribute)dialingProfileAttributes.
					get(dialingProfile.getID());

				if (dialingProfileAttribute == null)
					continue;

				// Remove the dialing profile from the appropriate attribute
				dialingProfileAttribute.removeDialingProfile(dialingProfile.getName());
			}

			// Commit each altered attribute, and then set the device updated flag
			iterator = dialingProfileAttributes.values().iterator();
			while (iterator.hasNext()) {
				DialingProfileAttribute dialingProfileAttribute =
					(DialingProfileAttribute)iterator.next();

				dialingProfileAttribute.replace("dp");

				// Now we can get the device attribute and set the update flag
				DeviceAttribute deviceAttribute =
					new DeviceAttribute(dialingProfileAttribute.getID());
				deviceAttribute.update();
				deviceAttribute.setUpdateDP(true);
				deviceAttribute.save();
			}
		} catch (AttributeException ex) {
			throw new ISPManagerException(ex.getMessage());
		}
	}

	private Map getDialingProfileAttributes(Collection dialingProfiles) {

		// Maps each device id to its refreshed dialing profile attribute
		Map dialingProfileAttributes = new HashMap();

		// Get each dialing profile ID
		Iterator iterator = dialingProfiles.iterator();
		while (iterator.hasNext()) {
			DialingProfile dialingProfile = (DialingProfile)iterator.next();
			String id = dialingProfile.getID();

			// Add into the Map and refresh attribute
			if (!dialingProfileAttributes.containsKey(id)) {
				DialingProfileAttribute dialingProfileAttribute =
					new	DialingProfileAttribute(id, "dp");
				dialingProfileAttributes.put(id, dialingProfileAttribute);
				dialingProfileAttribute.update();
			}
		}
		return dialingProfileAttributes;
	}

}
