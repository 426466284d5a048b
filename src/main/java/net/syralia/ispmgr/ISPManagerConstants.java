package net.syralia.ispmgr;

/**
 * The custom attributes of the ISP Manager, as the installer defines them: single values and
 * group tags of the device and ISP entities, and the fields the manager searches.
 */
public interface ISPManagerConstants {

	/** The device's update flags. */
	String[] singleDeviceAttributes = { "updatedp", "updateidp" };

	/** The tags of a device's dialing profiles. */
	String[] multiDeviceAttributes = { "dp", "isp", "countrycode",
		"disabledialtonedetection", "externaldial", "cwprefix", "pbxprefixsequence",
		"dialingsequence1", "number1", "dialingsequence2", "number2", "loginname",
		"password", "ipaddr", "dns1", "dns2", "updated" };

	/**
	 * The device tags the manager searches on. Each one also appears among the device attributes
	 * above.
	 */
	String[] deviceIndexes = { "isp", "updated", "updateidp" };

	/**
	 * The ISP entity has no single-valued attributes.
	 */
	String[] singleISPAttributes = {};

	/** The tags of the ISP options, then those of the initial dialing profile. */
	String[] multiISPAttributes = { "op", "type", "info", "restricted", "initial",
		"idp", "isp", "countrycode", "disabledialtonedetection", "externaldial", "cwprefix",
		"pbxprefixsequence", "dialingsequence1", "number1", "dialingsequence2", "number2",
		"loginname", "password", "ipaddr", "dns1", "dns2", "updated" };

	/**
	 * The only searchable ISP tag is the option name.
	 */
	String[] ISPIndexes = { "op" };
}
