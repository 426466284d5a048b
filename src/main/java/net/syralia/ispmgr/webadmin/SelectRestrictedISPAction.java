package net.syralia.ispmgr.webadmin;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.AdminIdentity;
import net.syralia.dp.apisrvint.AdminOperationFactory;
import net.syralia.dp.apisrvint.AuthenticationManager;
import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.dp.webadmin.User;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPOption;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the restricted ISP report form, or forwards to the
 * download or delete page depending on the requested action.
 */

public final class SelectRestrictedISPAction extends Action
{


    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet error occurs
     */
    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws IOException, ServletException
    {

        // Extract attributes that we will need
        getLocale(request);
        getResources();
        HttpSession session = request.getSession();

        ActionErrors errors = new ActionErrors(); // Report of any errors

        String action   = request.getParameter("action");
       // Without an action parameter the page opens in view mode.
       if (action== null)
       {
            action = "view";
       }

       // This optional message from the caller reaches the page as redirectedMessage only on the
       // success path.
       String message   = request.getParameter("message");



        // validate the session
        if ( ! SessionManager.getInstance().isLoggedOnUser(request) )
        {
            // The session check runs before the access check, so a request without a logged-on
            // user always goes to the global logon forward.
            return (servlet.findForward("logon"));
        }

        // Access Level Check
        try
        {
            // Any exception here, such as no user object in the session, is treated as a denied
            // access level.
            User user              = (User)request.getSession().getAttribute("user");
            AdminIdentity identity = new AdminIdentity(user.getUsername(), user.getPassword());
            if ( ! AuthenticationManager.getInstance().getAccessLevel(identity.getId())
                    .isAuthorized(AdminOperationFactory.create(5))  )
            {
                errors.add(ActionErrors.GLOBAL_ERROR,  new ActionError("error.accesslevel"));
                saveErrors(request,errors);
                return (mapping.findForward("failure"));
            }
        }
        catch (Exception e)
        {
            Log.log(this,"InterruptedException: "+e.getMessage(),4,6144);
            errors.add(ActionErrors.GLOBAL_ERROR,  new ActionError("error.accesslevel"));
            saveErrors(request,errors);
            return (mapping.findForward("failure"));
        }


        // Fetch or create the form bean for this request
        if (form == null)
        {

            // The new bean is stored in the mapping's scope so the page behind the forward finds
            // it.
            form = new ISPRestrictionReportForm();
            if ("request".equals(mapping.getScope()))
            {
                request.setAttribute(mapping.getAttribute(), form);
            }
            else
            {
                session.setAttribute(mapping.getAttribute(), form);
            }
        }

        try
        {
            ISPRestrictionReportForm ispRestrictionReportForm = (ISPRestrictionReportForm)form;

            ISPManager ispManager = ISPManager.getInstance();
            // These are the defaults for every action that reaches the end: a one-entry "None"
            // drop-down and an empty affected list.
            String[] restrictedISPList     = {"None"}; //No restricted ISP options
            ArrayList affectedDialingProfilesArrayList = new ArrayList();
            // Action names are compared case-insensitively, so "VIEW" behaves like "view".
            if ("view".equalsIgnoreCase(action))
            {
                //Get list of affected dialing profiles
                affectedDialingProfilesArrayList = (ArrayList)ispManager.getAffectedDialingProfiles(
                        ispRestrictionReportForm.getIspName());

                // If there are no devices that have it restricted, then add a placeholder profile to the report
                 if (affectedDialingProfilesArrayList.isEmpty())
                 {
                    // A placeholder "None" profile ensures the page always lists at least one
                    // affected entry.
                    affectedDialingProfilesArrayList.add(new DialingProfile("None",
                                                                            "",
                                                                            "",
                                                                            null,
                                                                            "",
                                                                            ""));
                 }

                // Get list of restricted ISPOptions for provider list
                ArrayList restrictedISPOptions   = (ArrayList)ispManager.getRestrictedISPOptions();
                // When restricted options exist, their names replace the "None" placeholder in the
                // drop-down.
                if ( ! restrictedISPOptions.isEmpty())
                {
                    // Copy list of restricted ISPs into a string array
                    restrictedISPList   = new String[restrictedISPOptions.size()];
                    for (int i = 0; i < restrictedISPOptions.size(); i++)
                    {
                        restrictedISPList[i] = ((ISPOption)restrictedISPOptions.get(i)).getName();
                    }
                }
                /* Copy all the ISP options into a list to pass to the GUI (Includes Restricted and Non Restricted*/
                ispRestrictionReportForm.setIspOptionList((ArrayList)ispManager.getAllISPOptions());
            }
            else if ("download".equalsIgnoreCase(action))
            {
                // The download and delete actions forward before the form is filled, so the form
                // keeps whatever it already held.
                return(mapping.findForward("download"));

            }
            else if ("update".equalsIgnoreCase(action))
            {
                // nothing to do for updates
            }
            else if ("delete".equalsIgnoreCase(action))
            {
                // forward to the delete page
                return(mapping.findForward("delete"));
            }

            //set ISPList for GUI drop down
            ispRestrictionReportForm.setIspList(restrictedISPList);

            //set affected DialingProfiles
            ispRestrictionReportForm.setAffectedList(affectedDialingProfilesArrayList);
            // For update, and for any action not matched above, the form gets the default "None"
            // list and an empty affected list. The action string is stored as given.
            ispRestrictionReportForm.setAction(action);
        }
        catch (Exception e)
        {
            Log.log(this,"SelectRestrictedISPAction: List of ISP options could not be retrieved\n" +
                         e.getMessage(),
                    2,
                    6144);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.ispOptions.retrieve"));
        }

        // Save error messages if any
        if (!errors.empty())
        {
            saveErrors(request, errors);
            // On error, control returns to the input page without redirectedMessage being set.
            return (new ActionForward(mapping.getInput()));
        }

        // Pass the redirected message on to the page
        request.setAttribute("redirectedMessage", message);

        // Forward control to the appropriate 'success' URI
        return (mapping.findForward("success"));

    }

}
