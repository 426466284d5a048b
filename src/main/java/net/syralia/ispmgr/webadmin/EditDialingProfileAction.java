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
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.log.Log;
import net.syralia.util.net.IPAddress;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads the stored initial dialing profile into the form so the edit page opens with its current
 * values; nothing is saved here.
 */
public final class EditDialingProfileAction extends Action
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

        // Without an action parameter the form is marked as a create. The value is only stored on
        // the form at the end and is not acted on here.
        String action = request.getParameter("action");
        if (action== null)
        {
            action = "create";
        }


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
            // Any exception in this block, such as no user object in the session, is treated the
            // same as a denied access level and ends at the failure forward.
            User user              = (User)request.getSession().getAttribute("user");
            AdminIdentity identity = new AdminIdentity(user.getUsername(), user.getPassword());
            if ( ! AuthenticationManager.getInstance().getAccessLevel(identity.getId())
                    .isAuthorized(AdminOperationFactory.create(5))  )
            {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.accesslevel"));
                saveErrors(request,errors);
                return (mapping.findForward("failure"));
            }
        }
        catch (Exception e)
        {
            Log.log(this,"EditDialingProfileAction: "+e.getMessage(),4,6144);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.accesslevel"));
            saveErrors(request,errors);
            return (mapping.findForward("failure"));
        }


        // Fetch or create the form bean for this request
        if (form == null)
        {
            // The new bean is stored under the mapping's attribute in the mapping's scope, so the
            // page behind the forward finds it there.
            form = new DialingProfileForm();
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
            DialingProfileForm dialingProfileForm = (DialingProfileForm)form;
            ISPManager ispManager = ISPManager.getInstance();
            /* Get initial dialing profile*/
            DialingProfile profile =
                ispManager.getInitialDialingProfile();

            /* Get list of ispOptions and store names in a String Array */
            ArrayList ispOptions = (ArrayList)ispManager.getISPOptions();
            // This one-entry placeholder keeps the ISP drop-down non-empty when no ISP options
            // exist yet.
            String[] ispNamesList = {"None - please add ISP options first"}; //No ISP options
            if ( ! ispOptions.isEmpty())
            {
                ispNamesList = new String[ispOptions.size()];
                for (int i = 0; i < ispOptions.size(); i++)
                {
                    //Copy ispOptions into the array of strings
                    ispNamesList[i] = ((ISPOption)ispOptions.get(i)).getName();
                }
            }

            // Initialize all fields in the profile
            dialingProfileForm.setDeviceId(profile.getID());
            dialingProfileForm.setProfileName(profile.getName());
            dialingProfileForm.setISPName(profile.getISP());
            dialingProfileForm.setISPList(ispNamesList);
            dialingProfileForm.setCountryCode(profile.getModemCountryCode() );
            dialingProfileForm.setCallWaitingPrefix(profile.getCallWaitingPrefix());
            dialingProfileForm.setPbxPrefixSequence(profile.getPbxPrefixSequence());
            // The form holds "dialtone detection enabled" while the profile holds "disabled", so
            // the flag is inverted here and inverted back on save.
            dialingProfileForm.setDialtoneDetectionEnabled(!profile.isDialtoneDetectionDisabled());
            dialingProfileForm.setExternalDialEnabled(profile.isExternalDial());


            // Initialize List of phone numbers
            ArrayList phoneList = (ArrayList)profile.getNumbers();
            // Only the first two numbers are shown. Further entries are ignored, and a missing
            // entry leaves its form fields as they were.
            if (!phoneList.isEmpty()) {
                dialingProfileForm.setPhoneNumberPrimary(
                    ((PhoneNumber)phoneList.get(0)).getNumber());
                dialingProfileForm.setDialingSequencePrimary(
                    ((PhoneNumber)phoneList.get(0)).getDialingSequence());
            }
            if (phoneList.size() > 1) {
                dialingProfileForm.setPhoneNumberSecondary(
                    ((PhoneNumber)phoneList.get(1)).getNumber());
                dialingProfileForm.setDialingSequenceSecondary(
                    ((PhoneNumber)phoneList.get(1)).getDialingSequence());
            }

            dialingProfileForm.setUserName(profile.getLoginName());

            dialingProfileForm.setPassword(profile.getLoginPassword());
            // Confirm starts out equal to the stored password, so the user does not have to retype
            // an unchanged password.
            dialingProfileForm.setConfirmPassword(profile.getLoginPassword());

            // Initialize List of server addresses
            ArrayList pppServerList = (ArrayList)profile.getDNS();
            // The DNS server addresses follow the same two-slot rule as the phone numbers.
            if (!pppServerList.isEmpty()) {
                dialingProfileForm.setServerAddressPrimary(
                    ((IPAddress)pppServerList.get(0)).toString());
            }
            if (pppServerList.size() > 1) {
                dialingProfileForm.setServerAddressSecondary(
                    ((IPAddress)pppServerList.get(1)).toString());
            }

            dialingProfileForm.setAction(action);
        }
        catch (Exception e)
        {
            Log.log(this,"EditDialingProfileAction: Initial dialing profile could not be retrieved\n" +
                         e.getMessage(),
                    2,
                    6144);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.initialProfile.retrieve"));
        }

        // Save error messages if any
        if (!errors.empty())
        {
            saveErrors(request, errors);
            // Any retrieval failure returns to the input page. Fields set before the exception
            // keep their new values.
            return (new ActionForward(mapping.getInput()));
        }



        // Forward control to the appropriate 'success' URI
        return (mapping.findForward("success"));

    }

}
