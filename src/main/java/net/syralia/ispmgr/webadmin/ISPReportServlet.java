/*
 * Serves the dialing profiles affected by one ISP as a downloadable XML file. The ISP name is
 * looked up in ISPManager to get the affected profiles. ISPRestrictionReportManager builds a DOM
 * report from them and formats it as text. The servlet writes that text to the response as an
 * attachment. POST is handled exactly as GET, and any exception while building or writing the
 * report is logged and answered with status 500.
 */
package net.syralia.ispmgr.webadmin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

public class ISPReportServlet extends HttpServlet
{

    /**
     * Process an HTTP GET request, and send the report
     * as an XML file to download
     *
     */
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
        throws IOException, ServletException
    {


        // The name comes from a request attribute, so it must be set by whatever forwards here; a
        // direct request leaves it null, and that null is passed on as is.
        String ispName = (String)request.getAttribute("ISPName");

        // The action parameter only labels the log messages.
        String action = request.getParameter("action");

        try
        {
            /* Get a list of affected dialing profiles */
            ArrayList affectedDpList =
                (ArrayList)ISPManager.getInstance().getAffectedDialingProfiles(ispName);
            // If there are no devices that have it restricted, then add a placeholder profile to the report
             if (affectedDpList.isEmpty())
             {
                // A single placeholder profile is added so the report always holds at least one
                // device entry.
                affectedDpList.add(new DialingProfile("None",
                                                      "",
                                                      "",
                                                      null,
                                                      "",
                                                      ""));
             }

            // getProviderReport sorts this list in place and nests consecutive profiles that share
            // an ID under one device element.
            String providerReportStr =
                ISPRestrictionReportManager.getReportAsXMLString(
                    ISPRestrictionReportManager.getProviderReport(affectedDpList,ispName));


            response.setHeader("Content-type", "application/download");
            response.setHeader("Content-disposition", "attachment; filename=report.xml");
            DataOutputStream output = new DataOutputStream(response.getOutputStream());
            // getBytes uses the platform default charset, so the encoding of the file depends on
            // the server.
            output.write(providerReportStr.getBytes());

            output.flush();
            output.close();

            Log.log(this,"ISPReportServlet: Affected profiles for ISP '" +ispName +"' "+ action + " successful ",
                    2,
                    4096);
        }
        catch (Exception e)
        {
            Log.log(this,"ISPReportServlet: Affected profiles for ISP '" +ispName +"' " + action + " failed \n" +
                         e.getMessage(),
                    2,
                    6144);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

    }

    /**
     * Process an HTTP POST request the same way as a GET request
     *
     */
    public void doPost(HttpServletRequest request,
                        HttpServletResponse response)
        throws IOException, ServletException
    {

        doGet(request,
              response);

    }
}
