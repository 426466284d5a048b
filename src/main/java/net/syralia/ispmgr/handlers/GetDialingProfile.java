/*
 * Answers a request for the dialing profiles stored under an id. execute validates the request,
 * loads a DialingProfileAttribute for that id and profile type, and toXML writes each profile as a
 * group of tags inside a result element. That string is parsed back into a Document for the
 * RequestResult. If the parse fails, an error result with status Failed is returned instead.
 */
package net.syralia.ispmgr.handlers;

import java.util.ArrayList;
import java.util.Iterator;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.DialingProfileAttribute;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.net.IPAddress;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

/**
 * Handles the <code>get_dialing_profile</code> command.
 */
public class GetDialingProfile extends ISPModuleHandler
	implements ISPManagerConstants {

	/**
	 * Profile type given to every DialingProfileAttribute this handler builds.
	 */
	private String type;

	/**
	 * Constructor for the GetDialingProfile object
	 *
	 * @param type the profile type, "idp" for the initial dialing profile
	 */
	public GetDialingProfile(String type) {
		// The match is exact and case-sensitive: "idp" gives get_initial_dialing_profile, while
		// "IDP" or any other value gives get_dialing_profile.
		super(("idp".equals(type) ? "get_initial_dialing_profile" : 
			"get_dialing_profile" ));
		
		this.type = type;
		addChecker(new ValueChecker("entity"));
		addChecker(new ValueChecker("id"));
	}


	/**
	 * Returns the dialing profiles of the requested id.
	 *
	 * @return The result.
	 */
	public Result execute(ParameterSource params)
		throws BadParameterException {

		Document doc = params.getDocument();
		// Throws BadParameterException before anything is loaded when a checker rejects the
		// request.
		validate(doc);
		String id = getID(doc);
		StringBuffer sb = new StringBuffer();

		Document result = null;
		try {

			// The attribute is updated before toXML reads its profiles. Only
			// Parser.ParserException is caught, so any other failure leaves execute.
			DialingProfileAttribute attrib = 
				new DialingProfileAttribute(getID(doc), type);
			attrib.update();

			// A parse failure is returned as an error result.
			result = new Parser().parse(toXML(attrib));
		} catch(Parser.ParserException e) {
			// The error text is escaped by append, and parseResult throws BadParameterException if
			// even this result fails to parse.
			appendExceptionInfo(id, sb, e);
			result = parseResult(sb.toString());
		}

		return new RequestResult(result);
	}
	
	private String toXML(DialingProfileAttribute attrib) {

		StringBuffer b = new StringBuffer();
		b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		b.append("<result>");
		append(b, "id", attrib.getID());
		
		for(Iterator iter = attrib.getDialingProfiles();iter.hasNext();) {

			b.append("<group>");
			DialingProfile profile = (DialingProfile)iter.next();
			String name = profile.getName();
			// The profile name goes under a tag named by the attribute's type rather than under a
			// fixed tag.
			append(b, attrib.getType(), name);
			append(b, "isp",
				profile.getISP());
			append(b, "countrycode", 
				profile.getModemCountryCode());
			append(b, "disabledialtonedetection",
				profile.getDialtoneDetectionDisabledAsString());
			append(b, "externaldial",
				profile.getExternalDialAsString());
			append(b, "cwprefix",
				profile.getCallWaitingPrefix());
			append(b, "pbxprefixsequence",
				profile.getPbxPrefixSequence());

			// Only the first two numbers are written. A missing one is passed as null, which
			// append writes as the text "null", so a profile with one number yields
			// dialingsequence2 and number2 holding "null".
			ArrayList list = (ArrayList)profile.getNumbers();
			PhoneNumber number = list.size() < 1 ?
				null : (PhoneNumber)list.get(0);
			String dialSequence = null;
			String telNumber = null;

			if (number != null) {
				dialSequence = number.getDialingSequence();
				telNumber = number.getNumber();
			}

			append(b, "dialingsequence1",
				dialSequence);
			append(b, "number1",
				telNumber);

			number = list.size() < 2 ?
				null : (PhoneNumber)list.get(1);
			dialSequence = null;
			telNumber = null;

			if (number != null) {
				dialSequence = number.getDialingSequence();
				telNumber = number.getNumber();
			}

			append(b, "dialingsequence2",
				dialSequence);
			append(b, "number2",
				telNumber);

			append(b, "loginname",
				profile.getLoginName());
			append(b, "password",
				profile.getLoginPassword());
			// The same null handling applies here: a profile without an IP address gets ipaddr
			// "null".
			append(b, "ipaddr",
				(profile.getIPAddress() != null) ?
					profile.getIPAddress().toString() : null);
				
			// Unlike the numbers, a missing DNS address is written as an empty tag, so a profile
			// with no DNS entries gets empty dns1 and dns2.
			list = (ArrayList)profile.getDNS();
			IPAddress addr = list.size() < 1 ?
				null : (IPAddress)list.get(0);
			if (addr != null) {
				append(b, "dns1",
					addr.toString());
			} else {
				append(b, "dns1", "");
			}				

			addr = list.size() < 2 ?
				null : (IPAddress)list.get(1);
			if (addr != null) {
				append(b, "dns2",
					addr.toString());
			} else {
				append(b, "dns2", "");
			}
				
			append(b, "updated", profile.getUpdatedAsString());
			b.append("</group>");
		}

		b.append("</result>");

		return b.toString();
	}
}
