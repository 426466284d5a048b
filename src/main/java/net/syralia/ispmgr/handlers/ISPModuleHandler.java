package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.Handler;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.Checker;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.Validator;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public
    abstract class ISPModuleHandler
    implements Handler, ISPManagerConstants {

    protected String handlerName;
    protected Validator validator;

    /**
     * Constructor for the ISPModuleHandler object
     *
     * @param command the name of the command
     */
    public ISPModuleHandler(String command) {
        this.handlerName = command;
        validator = new Validator();

        // create the default validations
        validator.add(new ValueChecker("id"));
        validator.add(new ValueChecker("entity"));

    }


    /**
     * Adds a new checker to the system.
     *
     * @param checker The feature to be added to the Checker attribute
     */
    public void addChecker(Checker checker) {
        validator.add(checker);
    }


    /**
     * Execute the command with the input parameters.
     *
     * @return the result of the procedure to return on the wire.
     */
    public abstract Result execute(ParameterSource source)
        throws BadParameterException;

    /**
     * Get the name of the command.
     */
    public
    String getName() {

        return handlerName;
    }

    /**
     * See if the parameters that are actually to be sent or not are valid. Each
     * procedure is allowed to create a new Validator for their tests or to just
     * add some new tests.
     */
    public void validate(Document doc)
        throws BadParameterException {

        // Throws with the failing checker's details when the document is invalid; the caller gets
        // no result document in that case.
        if (!validator.isValid(doc)) {
            throw
                new BadParameterException("Bad or missing parameter: " +
                    validator.getBadCheckerInfo());
        }
    }


    /**
     * Gets the iD from a <code>Document</code>, parses it from the
     * <code>response</code> of the application.
     *
     * @return The iD value
     */
    public String getID(Document doc) {
        return getText(doc, "id");
    }


    public String getText(Document doc, String name) {
        return AttributeHelper.getText(doc, name);
    }


    /**
     * Given a chunk of XML, return the <code>text</code> associated with the
     * given tag defined by the <code>name</code> parameter.
     */
    public String getText(NodeList list, String name) {
        return AttributeHelper.findText(list, name);
    }


    /**
     * Given a chunk of XML, return the <code>text</code> associated with the
     * given tag defined by the <code>name</code> parameter.
     */
    public String getText(Element node, String name) {
        return AttributeHelper.getText(node, name);
    }

    /**
     * Formats the results of the Document.
     */

    public Document format(Document doc, String name) {
        return AttributeHelper.formatResults(doc, name);
    }


    public String getAppName() {
        return "ISPManager";
    }


    public String dump(Document d) {
        return AttributeHelper.dump(d);
    }


    /**
     * Parses the result text into a Document.
     */
    protected Document parseResult(String result)
        throws BadParameterException {

        try {
            return new Parser().parse(result);
        } catch (Parser.ParserException e) {
            // The offending text is appended so a malformed generated result can be traced back.
            throw new BadParameterException(e.getMessage() +
                "\nOffending text: " + result);
        }
    }


    /**
     * @param id the id of the transaction
     * @param sb the string buffer to add the result to
     * @param e  an exception to add to the output
     */
    protected void appendExceptionInfo(String id, StringBuffer sb, Exception e) {

        // All three builders write the same layout of id, error and status so callers can parse
        // any outcome the same way.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<result>");
        append(sb, "id", id);
        append(sb, "error", e.getMessage());
        append(sb, "status", "Failed");
        sb.append("</result>");
    }


    /**
     * @param id     the id of the transaction
     * @param sb     the string buffer to add the result to
     * @param status the status of the result
     */
    protected void appendStatusInfo(String id, StringBuffer sb, String status) {

        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<result>");
        append(sb, "id", id);
        // An empty error element marks success while keeping the layout fixed.
        append(sb, "error", "");
        append(sb, "status", status);
        sb.append("</result>");
    }


    /**
     * @param id    the id of the transaction
     * @param sb    the string buffer to add the result to
     * @param error the error message to include
     */
    protected void appendErrorInfo(String id, StringBuffer sb, String error) {

        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<result>");
        append(sb, "id", id);
        append(sb, "error", error);
        append(sb, "status", "Failed");
        sb.append("</result>");
    }


    protected void append(StringBuffer b, String tag, String s) {
        // String.valueOf writes a null value as the text "null" rather than as an empty element.
        b.append("<" + tag + ">" + escapeText(String.valueOf(s)) + "</" + tag + ">");
    }


    /**
     * Replaces the XML markup characters of the text with entity references.
     */
    private static String escapeText(String s) {
        // Escaping keeps ids and error messages from breaking the result; for example "&" becomes
        // "&amp;".
        StringBuffer r = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': r.append("&lt;"); break;
                case '>': r.append("&gt;"); break;
                case '&': r.append("&amp;"); break;
                case '"': r.append("&quot;"); break;
                case '\'': r.append("&apos;"); break;
                default: r.append(c);
            }
        }
        return r.toString();
    }
}
