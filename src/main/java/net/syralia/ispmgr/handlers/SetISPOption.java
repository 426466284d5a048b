/*
 * Stores the ISP options sent in a request. After validation, the whole document is handed to the
 * ISPManager singleton, and the outcome is returned as a Success or Failed result.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.TagChecker;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerConstants;

import org.w3c.dom.Document;

/**
 * Handles the <code>set_ispoption</code> command.
 */
public class SetISPOption extends ISPModuleHandler
	implements ISPManagerConstants {

	public static final String NAME = "set_ispoption";

	/**
	 * Constructor for the SetISPOption object
	 */
	public SetISPOption() {
		super(NAME);
		addChecker(new ValueChecker("op"));
		addChecker(new ValueChecker("entity"));
		addChecker(new ValueChecker("id"));
		// The group tag must be present in addition to the op, entity and id values.
		addChecker(new TagChecker("group"));
	}


	/**
	 * Adds the ISP options of the request.
	 *
	 * @return The result.
	 */
	public Result execute(ParameterSource params)
		throws BadParameterException{

		Document doc = params.getDocument();
	    validate(doc);
		String id = getID(doc);
		StringBuffer sb = new StringBuffer();

		try {
			ISPManager m = ISPManager.getInstance();
			m.addISPOptions(doc);

			// done properly
			appendStatusInfo(id, sb, "Success");
		} catch (Exception e) {
			appendExceptionInfo(id, sb, e);
		}

		return new RequestResult(parseResult(sb.toString()));
	}

}
