package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.MaxChecker;
import net.syralia.dp.srvcomp.attributes.TagChecker;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPManagerException;

import org.w3c.dom.Document;

/**
 * Handles the <code>set_dialing_profile</code> command.
 */
public class SetDialingProfile extends ISPModuleHandler
	implements ISPManagerConstants {

	private String type;

	/**
	 * Constructor for the SetDialingProfile object
	 *
	 * @param type the profile type, "idp" for the initial dialing profile
	 * @param max  the maximum count checked for the type tag
	 */
	public SetDialingProfile(String type, int max) {
		// Case is ignored for the name and checkers here, and in execute.
		super(("idp".equalsIgnoreCase(type) ? "set_initial_dialing_profile" :
				 "set_dialing_profile"));
		this.type = type;

		if ("idp".equalsIgnoreCase(type)) {
			addChecker(new ValueChecker("idp"));
		} else {
			addChecker(new ValueChecker("dp"));
		}
		addChecker(new ValueChecker("entity"));
		addChecker(new ValueChecker("id"));
		addChecker(new ValueChecker("isp"));
		addChecker(new TagChecker("group"));
		// Limits how many type tags the request may carry, up to the given max.
		addChecker(new MaxChecker(type, max));
	}


	/**
	 * Sets the initial dialing profile or adds the dialing profiles of the
	 * request.
	 *
	 * @return The result.
	 */
	public Result execute(ParameterSource params)
		throws BadParameterException {

		Document doc = params.getDocument();
		validate(doc);
		String id = getID(doc);
		StringBuffer sb = new StringBuffer();
		try {
			ISPManager m = ISPManager.getInstance();

			if ("idp".equalsIgnoreCase(type)) {
				m.setInitialDialingProfile(doc);
			} else {
				m.addDialingProfiles(getID(doc), doc);
			}

			// done properly
			appendStatusInfo(id, sb, "Success");
		} catch (ISPManagerException ispme) {
			appendExceptionInfo(id, sb, ispme);
		}

		return new RequestResult(parseResult(sb.toString()));
	}

}
