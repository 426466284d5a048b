/*
 * Removes one named ISP option for an id. The request is validated, the stored options are loaded,
 * and the option named by the op tag is removed and written back. The outcome is reported as a
 * result document.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPOptionAttribute;

import org.w3c.dom.Document;

/**
 * Remove an ISP option.
 */
public class RemoveISPOption extends ISPModuleHandler
	implements ISPManagerConstants {

	public final static String NAME = "remove_ispoption";

	/**
	 * Constructor for the RemoveISPOption object
	 */
	public RemoveISPOption() {
		super(NAME);
		addChecker(new ValueChecker("entity"));
		addChecker(new ValueChecker("id"));
		addChecker(new ValueChecker("op"));
	}


	/**
	 * Removes the ISP option named in the request.
	 *
	 * @return The result.
	 */
	public Result execute(ParameterSource params)
		throws BadParameterException {

		Document doc = params.getDocument();
		validate(doc);
		String id = getID(doc);
		StringBuffer sb = new StringBuffer();

		ISPOptionAttribute attrib =
			new ISPOptionAttribute(getID(doc));
		attrib.update();

		// bootstrap the data to create the initial list
		attrib.getFormatter().process(doc);
		// The name is read from the request's op tag, which the validator requires.
		String name =
			getText(doc, "op");
		try {
			// A missing option is reported as a Failed result with an error message, not as an
			// exception.
			if (attrib.getISPOption(name) != null) {
				attrib.removeISPOption(name);
				attrib.replace("op");
				appendStatusInfo(id, sb, "Success");
			} else {
				appendErrorInfo(id, sb,
					"ISP Option '" + name + "' doesn't exist");
			}
		} catch (AttributeException e) {
			// Only AttributeException becomes an error result; any other exception leaves execute.
			appendExceptionInfo(id, sb, e);
		}

		return new RequestResult(parseResult(sb.toString()));
	}
}
