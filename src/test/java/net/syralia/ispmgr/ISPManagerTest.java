/*
 * Exercises ISPManager end to end on data rebuilt for each test. setUp keeps the manager that
 * TestData.reset returns for devices D1 and D2. Each test then drives it through ISP options,
 * device dialing profiles, the initial dialing profile, device records and installation. The names
 * helper turns results into comparable strings: an option's name, or a profile's "id/name". That
 * way the assertions check both which items come back and in what order.
 */
package net.syralia.ispmgr;

import static net.syralia.ispmgr.TestData.D1;
import static net.syralia.ispmgr.TestData.D2;
import static net.syralia.ispmgr.TestData.options;
import static net.syralia.ispmgr.TestData.profile;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.ispmgr.install.ISPModuleInstaller;
import net.syralia.util.xml.Parser;

import org.junit.Before;
import org.junit.Test;

public class ISPManagerTest {

    private ISPManager m;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts from the state reset builds for the two devices.
        m = TestData.reset(D1, D2);
    }

    private static List<String> names(Collection c) {
        List<String> names = new ArrayList<String>();
        for (Iterator i = c.iterator(); i.hasNext(); ) {
            Object o = i.next();
            // Anything that is not an ISPOption is cast to DialingProfile, so a collection of any
            // other type makes the helper throw ClassCastException.
            names.add(o instanceof ISPOption ? ((ISPOption) o).getName()
                : ((DialingProfile) o).getID() + "/" + ((DialingProfile) o).getName());
        }
        return names;
    }

    private void addProfiles(String device, DialingProfile... profiles) throws Exception {
        m.addDialingProfiles(device, Arrays.asList(profiles));
    }

    @Test
    public void optionsAreListedByRestrictionWithoutTheInitialOne() throws Exception {
        m.addISPOptions(options("<op>Open</op><type>0</type><restricted>no</restricted>",
            "<op>Closed</op><type>1</type><restricted>yes</restricted>",
            "<op>First</op><type>2</type><initial>yes</initial>", "<op>Plain</op><type>3</type>"));

        // getISPOptions is expected to omit the restricted Closed and the initial First.
        // getAllISPOptions is expected to omit only First. Both come out in name order.
        assertEquals(Arrays.asList("Open", "Plain"), names(m.getISPOptions()));
        assertEquals(Arrays.asList("Closed", "Open", "Plain"), names(m.getAllISPOptions()));
        assertEquals(Arrays.asList("Closed"), names(m.getRestrictedISPOptions()));
        assertEquals(1, m.getISPOption("Closed").getType());
        assertFalse("a missing restriction defaults to unrestricted", m.getISPOption("Plain").isRestricted());
        try {
            m.getISPOption("Nobody");
            fail();
        } catch (ISPManagerException expected) {
        }
    }

    @Test
    public void duplicateNamesAreRefusedAndNothingIsWritten() throws Exception {
        try {
            // "Acme" and "ACME" are expected to count as duplicates, so names compare without
            // case. The assertion after the catch expects nothing from the failed batch to be
            // stored.
            m.addISPOptions(Arrays.asList(new ISPOption("Acme", 0, ""), new ISPOption("ACME", 1, "")));
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("Duplicate"));
        }
        assertTrue(m.getAllISPOptions().isEmpty());
        try {
            // Text that doesn't parse as XML is expected to surface as ISPManagerException.
            m.addISPOptions("not xml");
            fail();
        } catch (ISPManagerException expected) {
        }
    }

    @Test
    public void aReplacedOptionInheritsItsRestrictionAndFlagsItsProfiles() throws Exception {
        m.addISPOptions(options("<op>Acme</op><type>0</type><restricted>yes</restricted>",
            "<op>Other</op><type>0</type>"));
        addProfiles(D1, profile(D1, "home", "Acme"), profile(D1, "work", "Other"));
        assertTrue(m.getUpdatedDialingProfiles(D1).isEmpty());

        // Adds options as a parsed Document this time. The new Acme has no restricted tag, yet it
        // is expected to keep "yes" from the option it replaces. D1's home profile, which uses
        // Acme, is expected to be flagged as updated, while work is not.
        m.addISPOptions(new Parser().parse(options("<op>Acme</op><type>4</type><info>new</info>")));

        ISPOption acme = m.getISPOption("Acme");
        assertTrue(acme.isRestricted());
        assertEquals("new", acme.getInfo());
        assertEquals(2, m.getAllISPOptions().size());
        assertEquals(Arrays.asList(D1 + "/home"), names(m.getUpdatedDialingProfiles(D1)));
    }

    @Test
    public void restrictingFlagsOnlyTheProfilesOfThatExactISP() throws Exception {
        m.addISPOptions(options("<op>AOL</op><type>1</type>", "<op>AOL2</op><type>1</type>"));
        addProfiles(D1, profile(D1, "a", "AOL"), profile(D1, "b", "AOL2"));
        // D2's profile names its ISP "aol" in lower case.
        addProfiles(D2, profile(D2, "c", "aol"));

        // The affected list is expected to include D2's "aol" but not D1's "AOL2". So ISP names
        // match without case, but not as prefixes.
        assertEquals(Arrays.asList(D1 + "/a", D2 + "/c"), names(m.getAffectedDialingProfiles("AOL")));
        // "Unknown" has no option, and the call is expected to pass over it without failing.
        m.restrictISPOptions(Arrays.asList("AOL", "Unknown"));

        assertEquals(Arrays.asList("AOL"), names(m.getRestrictedISPOptions()));
        assertEquals(Arrays.asList(D1 + "/a"), names(m.getUpdatedDialingProfiles(D1)));
        assertEquals(Arrays.asList(D2 + "/c"), names(m.getUpdatedDialingProfiles(D2)));
    }

    @Test
    public void onlyRestrictedOptionsAreRemovedWithTheirProfiles() throws Exception {
        m.addISPOptions(options("<op>Gone</op><type>0</type><restricted>yes</restricted>",
            "<op>Kept</op><type>0</type><restricted>no</restricted>"));
        addProfiles(D1, profile(D1, "a", "Gone"), profile(D1, "b", "Kept"));
        // Clears the flags set by adding the profiles, so the flag checked at the end can only
        // come from the removal.
        m.resetUpdatedDialingProfiles(D1);
        assertFalse(m.hasUpdatedDialingProfiles(D1));

        try {
            m.removeISPOption("Kept");
            fail();
        } catch (ISPManagerException e) {
            assertEquals("ISPOption is not restricted", e.getMessage());
        }
        try {
            m.removeISPOption("Unknown");
            fail();
        } catch (ISPManagerException expected) {
        }
        // Removing a restricted option is expected to delete D1's profile that uses it and to flag
        // D1.
        m.removeISPOptions(Arrays.asList("Gone"));

        assertEquals(Arrays.asList("Kept"), names(m.getAllISPOptions()));
        assertEquals(Arrays.asList(D1 + "/b"), names(m.getDialingProfiles(D1)));
        assertTrue("the device is flagged", m.hasUpdatedDialingProfiles(D1));
    }

    @Test
    public void theInitialProfileIsDefaultedThenSetVerifiedAndFlagsEveryDevice() throws Exception {
        assertFalse(m.hasInitialDialingProfile());
        // With false, the getter is expected to give null while no initial profile exists. The
        // no-argument form below gives a default named "Update dialing profiles".
        assertNull(m.getInitialDialingProfile(false));
        DialingProfile dp = m.getInitialDialingProfile();
        assertEquals("Update dialing profiles", dp.getName());
        assertFalse(m.needsInitialDialingProfileUpdate(D1));

        // Blanking the ISP makes verifySettings fail with a message naming the ISP.
        dp.setISP("");
        try {
            m.setInitialDialingProfile(dp);
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("ISP"));
        }

        // The initial profile is set first from XML, then from an object. The second is expected
        // to replace the first, be marked as updated, and flag every device.
        m.setInitialDialingProfile("<set_initial_dialing_profile><entity>im_isp</entity><id>ispidp</id><group>"
            + "<idp>first</idp><isp>AOL</isp><number1>555-0100</number1></group>"
            + "</set_initial_dialing_profile>");
        m.setInitialDialingProfile(profile("x", "second", "MSN"));

        assertTrue(m.hasInitialDialingProfile());
        dp = m.getInitialDialingProfile();
        assertEquals("second", dp.getName());
        assertTrue(dp.isUpdated());
        assertTrue(m.needsInitialDialingProfileUpdate(D1));
        assertTrue(m.needsInitialDialingProfileUpdate(D2));
        // Resetting works per device: D2 stays flagged.
        m.resetInitialDialingProfileUpdate(D1);
        assertFalse(m.needsInitialDialingProfileUpdate(D1));
        assertTrue(m.needsInitialDialingProfileUpdate(D2));
    }

    @Test
    public void deviceProfilesAreCheckedAddedAndTheirUpdatesReset() throws Exception {
        try {
            addProfiles("unknown-device", profile("unknown-device", "a", "AOL"));
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("undefined"));
        }
        try {
            // A profile whose id differs from the device it is added to is refused.
            addProfiles(D1, profile(D2, "a", "AOL"));
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("is not equal"));
        }
        try {
            addProfiles(D1, profile(D1, "a", "AOL"), profile(D1, "a", "MSN"));
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("Duplicate"));
        }
        try {
            // The short constructor turns null numbers into an empty list, which verifySettings
            // rejects with "Phone number is missing".
            addProfiles(D1, new DialingProfile(D1, "a", "AOL", null, "u", "p"));
            fail();
        } catch (ISPManagerException e) {
            assertTrue(e.getMessage().contains("Phone number"));
        }
        try {
            m.getDialingProfiles("unknown-device");
            fail();
        } catch (ISPManagerException expected) {
        }
        assertFalse(m.hasDialingProfiles(D1));
        assertFalse(m.hasUpdatedDialingProfiles(D1));

        addProfiles(D1, profile(D1, "a", "AOL"), profile(D1, "b", "MSN"));
        // This second add is expected to replace D1's profiles a and b. Profile c comes from XML
        // with updated set to yes.
        m.addDialingProfiles(D1, new Parser().parse("<set_dialing_profile><entity>im_device</entity><id>" + D1
            + "</id><group><dp>c</dp><isp>AOL</isp><number1>555</number1><updated>yes</updated></group>"
            + "</set_dialing_profile>"));

        assertTrue(m.hasDialingProfiles(D1));
        assertFalse(m.hasDialingProfiles(D2));
        assertEquals("a device's profiles are replaced by the ones added",
            Arrays.asList(D1 + "/c"), names(m.getDialingProfiles(D1)));
        assertEquals(Arrays.asList(D1 + "/c"), names(m.getUpdatedDialingProfiles(D1)));
        assertTrue(m.hasUpdatedDialingProfiles(D1));

        // Resetting is expected to clear c's flag as well as the device's.
        m.resetUpdatedDialingProfiles(D1);
        assertTrue(m.getUpdatedDialingProfiles(D1).isEmpty());
        assertFalse(m.hasUpdatedDialingProfiles(D1));
    }

    @Test
    public void aNumberIsMatchedOnTheInitialProfileByItsLastTenDigits() throws Exception {
        List numbers = new ArrayList();
        numbers.add(new PhoneNumber("9", "1-800-555-0100"));
        numbers.add(new PhoneNumber("9", "800 555 0199"));
        m.setInitialDialingProfile(new DialingProfile("x", "init", "AOL", numbers, "u", "p"));

        // The expectations fit a match on the last ten digits. "9, 1-800-555-0100" ends in
        // 8005550100 and matches the first number. "1-800-555-0199" ends in 8005550199 and matches
        // "800 555 0199". "1-900-555-0100" ends in 9005550100 and matches neither.
        assertTrue(m.isUsingInitialDialingProfile("9, 1-800-555-0100"));
        assertTrue(m.isUsingInitialDialingProfile("1-800-555-0199"));
        assertFalse(m.isUsingInitialDialingProfile("1-900-555-0100"));
    }

    @Test
    public void theListenerKeepsADeviceRecordFromProvisioningToDeletion() throws Exception {
        addProfiles(D1, profile(D1, "a", "AOL"));
        // Before deprovisioning, both devices are expected to have a record with updateidp "no".
        // The blank id only serves as a handle for the search, since retrieveAll builds new
        // instances.
        assertEquals(2, new DeviceAttribute(" ").retrieveAll("updateidp", "no").size());

        // Deprovisioning D1 through the server's device manager is expected to remove its record
        // and its profiles, leaving D2's.
        ServerInfo.getInstance().getDeviceManager().deprovision(new APIDeviceIdentifier(D1));

        Collection devices = new DeviceAttribute(" ").retrieveAll("updateidp", "no");
        assertEquals(D2, ((DeviceAttribute) devices.iterator().next()).getID());
        assertEquals(1, devices.size());
        assertTrue(new DialingProfileAttribute(D1, "dp").retrieveDialingProfiles().isEmpty());
    }

    @Test
    public void theExtensionIsOneInstanceUntilStopped() {
        assertSame(m, ISPManager.getInstance());
        m.stop();
        // After stop, getInstance is expected to build a new manager.
        assertNotSame(m, ISPManager.getInstance());
    }

    @Test
    public void theInstallerDefinesTheAttributesOnce() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out so the installer's messages can be counted. The finally block
        // restores the real stream even if install throws.
        System.setOut(new PrintStream(printed, true));
        try {
            TestData.reset();
            new ISPModuleInstaller().install();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // indexOf equal to lastIndexOf means the message appears at most once; both are -1 when it
        // is absent. The next line checks that it appears at all.
        assertEquals(text.indexOf("Installed ISP Manager"), text.lastIndexOf("Installed ISP Manager"));
        assertTrue(text.contains("Installed ISP Manager"));
    }
}
