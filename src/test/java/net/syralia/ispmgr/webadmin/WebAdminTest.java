/*
 * Runs the web admin's actions end to end through Web, against a manager reset with two devices
 * and two ISP options: AOL restricted and MSN not. Each test checks the forward path, what the
 * action put on its form, the messages left in the session or request, and what the manager holds
 * afterwards. A fresh Web is used for each perform, so request attributes and session messages
 * from an earlier run cannot satisfy a later assertion.
 */
package net.syralia.ispmgr.webadmin;

import static net.syralia.ispmgr.TestData.D1;
import static net.syralia.ispmgr.TestData.D2;
import static net.syralia.ispmgr.TestData.options;
import static net.syralia.ispmgr.TestData.profile;
import static org.junit.Assert.*;

import java.util.Arrays;

import net.syralia.dp.webadmin.UploadForm;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.TestData;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.junit.Before;
import org.junit.Test;

public class WebAdminTest {

    private ISPManager m;

    @Before
    public void setUp() throws Exception {
        m = TestData.reset(D1, D2);
        // AOL is the restricted option, and the ISP lists and delete checks below depend on this
        // split.
        m.addISPOptions(options("<op>AOL</op><type>1</type><restricted>yes</restricted>",
            "<op>MSN</op><type>2</type><restricted>no</restricted>"));
    }

    @Test
    public void aUserNotLoggedOnIsSentToLogon() throws Exception {
        // There is no logOn here, so the session has no user and every action forwards to /logon.
        // The select action is even given a null form.
        assertEquals("/logon", new Web().perform("/editDialingProfile", new EditDialingProfileAction(), new DialingProfileForm()));
        DialingProfileForm form = new DialingProfileForm();
        form.setProfileName("p");
        assertEquals("/logon", new Web().perform("/saveDialingProfile", new SaveDialingProfileAction(), form));
        assertEquals("/logon", new Web().perform("/installPack", new InstallPackAction(), new UploadForm()));
        assertEquals("/logon", new Web().perform("/selectRestrictedISP", new SelectRestrictedISPAction(), null));
        assertEquals("/logon", new Web().perform("/viewRestrictedISPReport", new ViewRestrictedISPReport(),
            new ISPRestrictionReportForm()));
    }

    @Test
    public void theEditFormShowsTheStoredInitialProfile() throws Exception {
        m.setInitialDialingProfile(profile("x", "init", "MSN"));
        DialingProfileForm form = new DialingProfileForm();

        assertEquals("/editDialingProfile.jsp",
            new Web().logOn().perform("/editDialingProfile", new EditDialingProfileAction(), form));

        assertEquals("init", form.getProfileName());
        assertEquals("MSN", form.getISPName());
        // Only MSN is offered; AOL is the option set up as restricted.
        assertEquals(Arrays.asList("MSN"), Arrays.asList(form.getISPList()));
        assertEquals("user", form.getUserName());
        assertEquals("create", form.getAction());

        // This time the profile is stored from a request document: loginname fills the user name
        // and dns1 fills the primary server address.
        m.setInitialDialingProfile("<set_initial_dialing_profile app='ConnectCam'><entity>im_isp</entity>"
            + "<id>ispidp</id><group><idp>one</idp><isp>MSN</isp><number1>555-0100</number1>"
            + "<loginname>solo</loginname><dns1>192.0.2.53</dns1></group></set_initial_dialing_profile>");
        form = new DialingProfileForm();
        new Web().logOn().perform("/editDialingProfile", new EditDialingProfileAction(), form);
        assertEquals("555-0100", form.getPhoneNumberPrimary());
        assertEquals("solo", form.getUserName());
        assertEquals("192.0.2.53", form.getServerAddressPrimary());
        assertEquals("create", form.getAction());
    }

    @Test
    public void theSaveReportsEachMissingFieldOrStoresTheProfile() throws Exception {
        DialingProfileForm form = new DialingProfileForm();
        form.setISPName("MSN");
        form.setPhoneNumberPrimary("555-0100");
        form.setUserName("user");
        Web web = new Web().logOn();

        // Profile name, secondary number, password and both server addresses are unset. The action
        // reports three errors in the request under the Struts error key and stores no profile.
        assertEquals("/editDialingProfile.jsp", web.perform("/saveDialingProfile", new SaveDialingProfileAction(), form));
        assertEquals(3, ((ActionErrors) web.attributes.get(Globals.ERROR_KEY)).size());
        assertFalse(m.hasInitialDialingProfile());

        form.setProfileName("fromWeb");
        form.setPhoneNumberSecondary("555-0101");
        form.setPassword("pw");
        form.setServerAddressPrimary("192.0.2.53");
        web = new Web().logOn();
        // With the remaining fields filled in, the save redirects back to the edit action and puts
        // its message in the session.
        assertEquals("/editDialingProfile.do", web.perform("/saveDialingProfile", new SaveDialingProfileAction(), form));
        assertEquals("Initial dialing profile update successful", web.session.get("successMessage"));

        DialingProfile dp = m.getInitialDialingProfile();
        assertEquals("fromWeb", dp.getName());
        // No prefix is set on the form, and each number comes back with prefix 0. The blank
        // secondary address becomes 0.0.0.0.
        assertEquals("[0 555-0100, 0 555-0101]", dp.getNumbers().toString());
        assertEquals("[192.0.2.53, 0.0.0.0]", dp.getDNS().toString());

        // A malformed secondary address fails the whole save, and the failure is reported through
        // a session message.
        form.setServerAddressSecondary("not an address");
        web = new Web().logOn();
        assertEquals("/editDialingProfile.jsp", web.perform("/saveDialingProfile", new SaveDialingProfileAction(), form));
        assertTrue(web.session.get("errorMessage").toString().startsWith("Initial dialing profile update failed."));
    }

    @Test
    public void anUploadedPackAddsItsOptionsAndABadFileIsRefused() throws Exception {
        UploadForm form = new UploadForm();
        // The pack is longer than the 16 bytes Web.file gives per read, so the action must read it
        // across several reads. Juno joins AOL and MSN, making three options.
        form.setFileData(Web.file(options("<op>Juno</op><type>0</type>")));
        Web web = new Web().logOn();
        assertEquals("/installPack.jsp", web.perform("/installPack", new InstallPackAction(), form));
        assertEquals("ISP Option Pack processing was successful.", web.session.get("successMessage"));
        assertEquals(3, m.getAllISPOptions().size());

        // A file that does not parse is refused, and the option count stays at three.
        form.setFileData(Web.file("not xml"));
        web = new Web().logOn();
        assertEquals("/installPack.jsp", web.perform("/installPack", new InstallPackAction(), form));
        assertEquals("ISP Option Pack processing failed. Invalid file.", web.session.get("errorMessage"));
        assertEquals(3, m.getAllISPOptions().size());
    }

    @Test
    public void theRestrictedISPPageListsOptionsNamesAndAffectedProfiles() throws Exception {
        m.addDialingProfiles(D1, Arrays.asList(profile(D1, "a", "AOL"), profile(D1, "b", "MSN")));
        ISPRestrictionReportForm form = new ISPRestrictionReportForm();
        form.setIspName("AOL");
        Web web = new Web().logOn();
        // The message parameter is expected to come back as the request attribute
        // redirectedMessage.
        web.params.put("message", "hello");

        assertEquals("/selectRestrictedISP.jsp", web.perform("/selectRestrictedISP", new SelectRestrictedISPAction(), form));
        // The option list holds all options, while the ISP list holds only the restricted AOL. The
        // affected list holds only profile a, the one using AOL.
        assertEquals(2, form.getIspOptionList().size());
        assertEquals(Arrays.asList("AOL"), Arrays.asList(form.getIspList()));
        assertEquals(1, form.getAffectedList().size());
        assertEquals("a", ((DialingProfile) form.getAffectedList().get(0)).getName());
        assertEquals("hello", web.attributes.get("redirectedMessage"));

        form.setIspName("Nobody");
        new Web().logOn().perform("/selectRestrictedISP", new SelectRestrictedISPAction(), form);
        // An ISP with no profiles still yields one entry: a placeholder profile whose ID is None.
        assertEquals("None", ((DialingProfile) form.getAffectedList().get(0)).getID());

        for (String action : new String[] { "download", "delete" }) {
            web = new Web().logOn();
            web.params.put("action", action);
            // The action parameter, not the form, picks the forward: delete goes to the delete
            // page and download goes to the report action.
            assertEquals(action.equals("delete") ? "/deleteRestrictedISP.jsp" : "/viewRestrictedISPReport.do",
                web.perform("/selectRestrictedISP", new SelectRestrictedISPAction(), new ISPRestrictionReportForm()));
        }
    }

    @Test
    public void onlyARestrictedISPIsDeletedWithItsProfiles() throws Exception {
        m.addDialingProfiles(D1, Arrays.asList(profile(D1, "a", "AOL"), profile(D1, "b", "MSN")));
        ISPRestrictionReportForm form = new ISPRestrictionReportForm();
        form.setAction("delete");
        form.setIspName("MSN");
        Web web = new Web().logOn();

        // MSN is not restricted, so the delete fails and the action redirects to the select page
        // with an error in the session.
        assertEquals("/selectRestrictedISP.do", web.perform("/viewRestrictedISPReport", new ViewRestrictedISPReport(), form));
        assertEquals("ISP delete failed. Please check log", web.session.get("errorMessage"));

        form.setIspName("AOL");
        web = new Web().logOn();
        assertEquals("/selectRestrictedISP.do", web.perform("/viewRestrictedISPReport", new ViewRestrictedISPReport(), form));
        assertEquals("Removed ISP option AOL", web.session.get("successMessage"));
        // Deleting AOL also drops profile a, leaving one option and one profile on D1.
        assertEquals(1, m.getAllISPOptions().size());
        assertEquals(1, m.getDialingProfiles(D1).size());
    }

    @Test
    public void theReportIsDownloadedWithTheProfilesGroupedByDevice() throws Exception {
        // D2's profiles are added first and out of name order. The expected report still shows
        // devices and profiles sorted: D1 before D2, and y before z.
        m.addDialingProfiles(D2, Arrays.asList(profile(D2, "z", "AOL"), profile(D2, "y", "AOL")));
        // Profile b uses MSN, so it stays out of the AOL report.
        m.addDialingProfiles(D1, Arrays.asList(profile(D1, "a", "AOL"), profile(D1, "b", "MSN")));
        ISPRestrictionReportForm form = new ISPRestrictionReportForm();
        form.setAction("download");
        form.setIspName("AOL");
        Web web = new Web().logOn();

        assertEquals("/ispReport", web.perform("/viewRestrictedISPReport", new ViewRestrictedISPReport(), form));
        // The servlet runs on the same request and response, so it sees what the action left there
        // and writes into the same body buffer.
        new ISPReportServlet().doGet(web.request, web.response);

        assertEquals("attachment; filename=report.xml", web.headers.get("Content-disposition"));
        // Whitespace between tags is dropped so the check does not depend on the report's
        // indentation.
        String report = web.body.toString().replaceAll(">\\s+<", "><");
        assertTrue(report, report.contains("<ISPRestrictionReport name=\"AOL\"><device id=\"" + D1
            + "\"><dialingProfile name=\"a\"/></device><device id=\"" + D2
            + "\"><dialingProfile name=\"y\"/><dialingProfile name=\"z\"/></device></ISPRestrictionReport>"));
    }
}
