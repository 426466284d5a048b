/*
 * Drives the ISP-option and dialing-profile handlers directly, as the host server would: each call
 * parses a request document, hands it to the handler and reads the status, error and data tags
 * from the reply. Every test starts from a wiped store with one provisioned device. A missing
 * option or profile comes back as a Failed status with an error text, while a malformed request is
 * thrown as BadParameterException.
 */
package net.syralia.ispmgr.handlers;

import static org.junit.Assert.*;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.Handler;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.ispmgr.TestData;
import net.syralia.util.xml.Parser;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class HandlersTest {

    private static final String DEVICE = TestData.D1;

    @Before
    public void setUp() throws Exception {
        TestData.reset(DEVICE);
    }

    /**
     * Wraps the given root tag around the entity, id and body. The lambda is the ParameterSource
     * and returns the same parsed document on every call.
     */
    private static Document run(Handler handler, String command, String entity, String id, String body)
        throws Exception {
        final Document request = new Parser().parse("<" + command + " app='ConnectCam'><entity>" + entity
            + "</entity><id>" + id + "</id>" + body + "</" + command + ">");
        return handler.execute(() -> request).getDocument();
    }

    private static String group(String tag, String name) {
        // Builds one profile group named under the tag the handler was built with (dp or idp),
        // with ISP AOL and a single number.
        return "<group><" + tag + ">" + name + "</" + tag + "><isp>AOL</isp><number1>555-0100</number1></group>";
    }

    /**
     * Counts matching elements anywhere in the reply, nested ones included.
     */
    private static int count(Document doc, String tag) {
        return doc.getElementsByTagName(tag).getLength();
    }

    @Test
    public void ispOptionsAreSetGotAndRemoved() throws Exception {
        Document result = run(new SetISPOption(), "set_ispoption", "im_isp", "ispop",
            "<group><op>AOL</op><type>1</type></group><group><op>MSN</op><type>2</type></group>");
        assertEquals("Success", AttributeHelper.getText(result, "status"));

        result = run(new GetISPOption(), "get_ispoption", "im_isp", "ispop", "");
        assertEquals(2, count(result, "op"));
        assertEquals("AOL", AttributeHelper.getText(result, "op"));

        result = run(new RemoveISPOption(), "remove_ispoption", "im_isp", "ispop", "<op>AOL</op>");
        assertEquals("Success", AttributeHelper.getText(result, "status"));
        // Removing the same option a second time does not throw. The handler answers Failed with
        // an error that names the option.
        result = run(new RemoveISPOption(), "remove_ispoption", "im_isp", "ispop", "<op>AOL</op>");
        assertEquals("Failed", AttributeHelper.getText(result, "status"));
        assertEquals("ISP Option 'AOL' doesn't exist", AttributeHelper.getText(result, "error"));

        result = run(new GetISPOption(), "get_ispoption", "im_isp", "ispop", "");
        assertEquals("MSN", AttributeHelper.getText(result, "op"));
        assertEquals(1, count(result, "op"));
    }

    @Test
    public void aDevicesProfilesAreSetGotAndRemoved() throws Exception {
        // The 3 is the most groups one set request may carry; the refusal test shows four groups
        // being turned away.
        Document result = run(new SetDialingProfile("dp", 3), "set_dialing_profile", "im_device", DEVICE,
            group("dp", "home") + group("dp", "work"));
        assertEquals("Success", AttributeHelper.getText(result, "status"));

        result = run(new GetDialingProfile("dp"), "get_dialing_profile", "im_device", DEVICE, "");
        assertEquals(2, count(result, "group"));
        assertEquals("home", AttributeHelper.getText(result, "dp"));
        assertEquals("555-0100", AttributeHelper.getText(result, "number1"));

        result = run(new RemoveDialingProfile("dp"), "remove_dialing_profile", "im_device", DEVICE, "<dp>home</dp>");
        assertEquals("Success", AttributeHelper.getText(result, "status"));
        result = run(new RemoveDialingProfile("dp"), "remove_dialing_profile", "im_device", DEVICE, "<dp>home</dp>");
        assertEquals("Dialing profile 'home' doesn't exist", AttributeHelper.getText(result, "error"));

        result = run(new GetDialingProfile("dp"), "get_dialing_profile", "im_device", DEVICE, "");
        assertEquals("work", AttributeHelper.getText(result, "dp"));
        assertEquals(1, count(result, "group"));

        // A device id that was never provisioned still gets a reply, with status Failed and an
        // error mentioning undefined.
        result = run(new SetDialingProfile("dp", 3), "set_dialing_profile", "im_device", "unknown",
            group("dp", "home"));
        assertEquals("Failed", AttributeHelper.getText(result, "status"));
        assertTrue(AttributeHelper.getText(result, "error").contains("undefined"));
    }

    @Test
    public void theInitialProfileIsSetGotAndRemoved() throws Exception {
        // With the idp tag the handler takes the initial-profile command name, and its limit of 1
        // allows a single group.
        assertEquals("set_initial_dialing_profile", new SetDialingProfile("idp", 1).getName());
        Document result = run(new SetDialingProfile("idp", 1), "set_initial_dialing_profile", "im_isp", "ispidp",
            group("idp", "first"));
        assertEquals("Success", AttributeHelper.getText(result, "status"));

        result = run(new GetDialingProfile("idp"), "get_initial_dialing_profile", "im_isp", "ispidp", "");
        assertEquals("first", AttributeHelper.getText(result, "idp"));
        // Setting the initial profile marks it as updated, and the get reply reports that as yes.
        assertEquals("yes", AttributeHelper.getText(result, "updated"));

        result = run(new RemoveDialingProfile("idp"), "remove_initial_dialing_profile", "im_isp", "ispidp",
            "<idp>first</idp>");
        assertEquals("Success", AttributeHelper.getText(result, "status"));
        result = run(new GetDialingProfile("idp"), "get_initial_dialing_profile", "im_isp", "ispidp", "");
        assertEquals(0, count(result, "group"));
    }

    @Test
    public void requestsMissingATagOrWithTooManyProfilesAreRefused() throws Exception {
        // Each case is refused with an exception: an option group without op, a remove without op,
        // a group without isp, four groups over a limit of 3, two groups over a limit of 1, and a
        // dp tag sent to the idp remover.
        Object[][] cases = {
            { new SetISPOption(), "<group><type>1</type></group>" },
            { new RemoveISPOption(), "" },
            { new SetDialingProfile("dp", 3), "<group><dp>a</dp><number1>5</number1></group>" },
            { new SetDialingProfile("dp", 3), group("dp", "a") + group("dp", "b") + group("dp", "c") + group("dp", "d") },
            { new SetDialingProfile("idp", 1), group("idp", "a") + group("idp", "b") },
            { new RemoveDialingProfile("idp"), "<dp>a</dp>" },
        };
        for (Object[] c : cases) {
            try {
                // All cases use the generic root tag request. If a case goes through, fail reports
                // its body.
                run((Handler) c[0], "request", "im_device", DEVICE, (String) c[1]);
                fail(c[1].toString());
            } catch (BadParameterException expected) {
            }
        }
        try {
            // An empty id is refused with a message that quotes the id tag.
            run(new GetDialingProfile("dp"), "get_dialing_profile", "im_device", "", "");
            fail();
        } catch (BadParameterException e) {
            assertTrue(e.getMessage().contains("'id'"));
        }
    }
}
