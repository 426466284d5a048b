package net.syralia.ispmgr.webadmin;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.syralia.ispmgr.DialingProfile;
import net.syralia.util.XMLUtil;
import net.syralia.util.xml.Formatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the ISP restriction report as a DOM document and renders it to a string.
 */
public class ISPRestrictionReportManager
{
    private static final String MODULE_HEADER = "ISPRestrictionReportManager exception: ";

    public static String getReportAsXMLString(Document doc)
        throws Formatter.FormatterException
    {
        Formatter formatter = new Formatter();
        return formatter.format(doc);

    }



    /**
     * Produces one device element per run of equal IDs and one dialingProfile child per profile.
     * For example, IDs coming out as A, A, B after sorting give two device elements, the first
     * with two children.
     */
    public static Document getProviderReport(List restrictedDeviceList, String ispName)
        throws ISPRestrictionReportException
    {
        try
        {
            Document doc = XMLUtil.newDocument();
            Element rootElement = doc.createElement("ISPRestrictionReport");
            rootElement.setAttribute("name", ispName);
            doc.appendChild(rootElement);

            Iterator restrictedDPIt;
            Element deviceElement    = doc.createElement("device"),
                    restrictionElement;

            // The sort below changes the caller's list in place and needs mutually comparable
            // elements. Grouping works only because a new device element starts whenever the ID
            // changes, so profiles with equal IDs must end up adjacent.
            String  lastID = "";

            /* Sort the list of Restricted Dialing Profiles */
            Collections.sort(restrictedDeviceList);

            // For each Device create a device element, if it has not been created already.
            // For each dialing profile create a restriction element within its device
            for (restrictedDPIt = restrictedDeviceList.iterator(); restrictedDPIt.hasNext(); )
            {
                /* Get the Dialing Profile */
                DialingProfile tempDP =
                    (DialingProfile)restrictedDPIt.next();

                // Check if the device currently being processed
                // is the same as the previous device processed
                if( ! lastID.equals(tempDP.getID()))
                {
                    deviceElement = doc.createElement("device");
                    deviceElement.setAttribute("id", tempDP.getID());
                    rootElement.appendChild(deviceElement);
                }
                //create the restriction elements within the device
                restrictionElement = doc.createElement("dialingProfile");
                restrictionElement.setAttribute("name",tempDP.getName());
                deviceElement.appendChild(restrictionElement);

                /* Save the Dialing Profile's devices ID */
                lastID = tempDP.getID();

            }
            return doc;
        }
        catch (Exception e)
        {
            // Every failure is rethrown with the module prefix, and only the original message is
            // carried over.
            throw new ISPRestrictionReportException(ISPRestrictionReportManager.MODULE_HEADER + e.getMessage());
        }
    }

}
