package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.DialingProfileAttribute;
import net.syralia.ispmgr.ISPManagerConstants;

import org.w3c.dom.Document;

/**
 * Remove a dialling profile.
 */
public class RemoveDialingProfile extends ISPModuleHandler
	implements ISPManagerConstants {

	private String type = null;

	/**
	 * Constructor for the RemoveDialingProfile object
	 *
	 * @param type the profile type, "idp" for the initial dialing profile
	 */
	public RemoveDialingProfile(String type) {
		// The name test is case-sensitive, but the checker choice below ignores case, so "IDP"
		// gets the idp checker with the regular command name.
		super(("idp".equals(type) ? "remove_initial_dialing_profile" :
				 "remove_dialing_profile"));

		this.type = type;
		addChecker(new ValueChecker("entity"));
		addChecker(new ValueChecker("id"));
		if ("idp".equalsIgnoreCase(type)) {
			addChecker(new ValueChecker("idp"));
		} else {
			addChecker(new ValueChecker("dp"));
		}
	}


	/**
	 * Removes the dialing profile named in the request.
	 *
	 * @return The result.
	 */
	public Result execute(ParameterSource params)
		throws BadParameterException {

		Document doc = params.getDocument();
		validate(doc);
		String id = getID(doc);
		StringBuffer sb = new StringBuffer();

		DialingProfileAttribute attrib =
			new DialingProfileAttribute(getID(doc), type);
		attrib.update();

		// bootstrap the data to create the initial list
		attrib.getFormatter().process(doc);
		String name =
			getText(doc, type);
		try {
			// A missing profile produces an error result, not an exception.
			if (attrib.getDialingProfile(name) != null) {
				attrib.removeDialingProfile(name);
				attrib.replace(type);
				appendStatusInfo(id, sb, "Success");
			} else {
				appendErrorInfo(id, sb,
					"Dialing profile '" + name + "' doesn't exist");
			}
		} catch (Exception e) {
			appendExceptionInfo(id, sb, e);
		}

		return new RequestResult(parseResult(sb.toString()));
	}
}
