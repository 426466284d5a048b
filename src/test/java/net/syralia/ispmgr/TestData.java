/*
 * Prepares each test's state and request text. reset wipes the data directory, installs the module
 * and provisions devices. options and profile build the ISP-option requests and dialing profiles
 * that the tests feed to the manager and handlers.
 */
package net.syralia.ispmgr;

import java.io.File;

import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.ispmgr.install.ISPModuleInstaller;

/**
 * Starts each test on an empty data directory (system property dp.data) with the attributes
 * installed, the extension loaded and the given devices provisioned.
 */
public class TestData {

    /**
     * Device identifiers passed to reset to provision devices, then used again as the device
     * argument of profiles and requests.
     */
    public static final String D1 = "00000000-00000000-00000000-00000001";
    public static final String D2 = "00000000-00000000-00000000-00000002";

    public static ISPManager reset(String... devices) throws Exception {
        // Wiping comes first so that the install and provisioning below start from no stored data.
        delete(new File(System.getProperty("dp.data")));
        new ISPModuleInstaller().install();
        ISPManager manager = ISPManager.getInstance();
        for (String device : devices)
            ServerInfo.getInstance().getDeviceManager().provision(
                new DeviceInfo(new APIDeviceIdentifier(device), "ConnectCam"));
        return manager;
    }

    /**
     * Children are deleted before the directory itself, since File.delete fails on a non-empty
     * directory. listFiles gives null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) delete(child);
        file.delete();
    }

    public static String options(String... groups) {
        // Groups are appended as raw XML and are not escaped. For example, options("<op>AOL</op>")
        // yields one group holding that op inside the set_ispoption request.
        StringBuilder b = new StringBuilder("<set_ispoption app='ConnectCam'><entity>im_isp</entity><id>ispop</id>");
        for (String group : groups) b.append("<group>").append(group).append("</group>");
        return b.append("</set_ispoption>").toString();
    }

    public static DialingProfile profile(String device, String name, String isp) {
        java.util.List numbers = new java.util.ArrayList();
        numbers.add(new PhoneNumber("9", "1-800-555-0100"));
        numbers.add(new PhoneNumber("9", "1-800-555-0101"));
        return new DialingProfile(device, name, isp, numbers, "user", "secret");
    }
}
