/*
 * Runs the example host's main with standard output captured and checks the printed transcript. It
 * looks for no exception or failure text, the two success lines of the manager sequence, exact
 * counts of executed requests and successful replies, and the trailer of the last case.
 */
package net.syralia.ispmgr.test;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.syralia.dp.ExampleServer;
import net.syralia.ispmgr.TestData;

import org.junit.Test;

public class DriverTest {

    /** The host example: the driver's ISPManager sequence, then each handler case of TestCases.txt. */
    @Test
    public void theDriverRunsItsSequenceAndEveryHandlerCase() throws Exception {
        TestData.reset();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ExampleServer.main(new String[0]);
        } finally {
            // Restored in finally so that a main that throws still leaves later tests printing to
            // the real console.
            System.setOut(out);
        }
        String text = printed.toString();

        assertFalse(text, text.contains("Exception"));
        assertFalse(text, text.contains("failed"));
        assertTrue(text.contains("Test of isUsingInitialDialingProfile() method was successful"));
        assertTrue(text.contains("resetUpdatedDialingProfiles test successful"));
        // Splitting on a phrase and subtracting one counts its occurrences: "a X b X c" splits
        // into three parts, giving two. This holds only because the text ends with the trailer,
        // not with the phrase, since trailing empty parts are dropped.
        assertEquals(13, text.split("Executing test request").length - 1);
        assertEquals(6, text.split("<status>Success</status>").length - 1);
        assertTrue(text.contains("<idp>connectEarthLink</idp>"));
        assertTrue("only the request that lacks a tag has no result", text.endsWith("Null results\n"
            + "--------------------------------\n\n\n"));
    }
}
