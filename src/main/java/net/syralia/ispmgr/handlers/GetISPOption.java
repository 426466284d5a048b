package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPOptionAttribute;
import net.syralia.ispmgr.ISPOptionFormatStrategy;

import org.w3c.dom.Document;

/**
 * Handles the <code>get_ispoption</code> command.
 */
public class GetISPOption extends ISPModuleHandler
    implements ISPManagerConstants {

    public final static String NAME = "get_ispoption";

    /**
     * Constructor for the GetISPOption object
     */
    public GetISPOption() {
        super(NAME);
        addChecker(new ValueChecker("entity"));
        addChecker(new ValueChecker("id"));
    }


    /**
     * Returns the ISP options of the requested id.
     *
     * @return The result.
     */
    public Result execute(ParameterSource params)
        throws BadParameterException {

        Document doc = params.getDocument();
        validate(doc);
        String id = getID(doc);
        StringBuffer sb = new StringBuffer();

        Document result = null;
        try {
            ISPOptionAttribute attrib =
                new ISPOptionAttribute(getID(doc));
            attrib.update();

            ISPOptionFormatStrategy f = (ISPOptionFormatStrategy) attrib.getFormatter();
            // The result form omits the entity tag. On any failure the result holds the error.
            result = f.toDocument(true);
        } catch (Exception e) {
            appendExceptionInfo(id, sb, e);
            result = parseResult(sb.toString());
        }

        return new RequestResult(result);
    }

}
