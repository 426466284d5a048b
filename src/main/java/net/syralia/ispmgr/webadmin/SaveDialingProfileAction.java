package net.syralia.ispmgr.webadmin;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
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
 * Implementation of <strong>Action</strong> that validates a submitted
 * dialing profile form and stores it as the initial dialing profile.
 */
public class SaveDialingProfileAction extends Action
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
        // The mapping is expected to supply a DialingProfileForm.
        DialingProfileForm dialingProfileForm = (DialingProfileForm)form;
        boolean success = false;
        String message  = "";

        // Validate the request parameters specified by the user
        String action = dialingProfileForm.getAction();
        if (action == null) action = "create";

        // validate the session
        if ( ! SessionManager.getInstance().isLoggedOnUser(request) )
        {
            return (servlet.findForward("logon"));
        }

        ActionErrors errors = new ActionErrors();  // Report of any errors

        // Verify that the Profile Name was entered
        String currName = dialingProfileForm.getProfileName();
        // Each check adds its error and carries on, so all missing fields are reported together by
        // the single return below.
        if ((currName == null) || (currName.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.profileName.required"));
        }

        // Verify that the ISP Name was entered
        String ispName = dialingProfileForm.getISPName();
        if ((ispName == null) || (ispName.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.ISPName.required"));
        }


        // Verify that the Primary Number was entered
        String tempPhoneNumberPrimary = dialingProfileForm.getPhoneNumberPrimary();
        if ((tempPhoneNumberPrimary == null) || (tempPhoneNumberPrimary.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.phonePrimary.required"));
        }


        // Verify that the Secondary Number was entered
        String tempPhoneNumberSecondary = dialingProfileForm.getPhoneNumberSecondary();
        // The secondary number is required too, so the phone list built below always has exactly
        // two entries.
        if ((tempPhoneNumberSecondary == null) || (tempPhoneNumberSecondary.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.phoneSecondary.required"));
        }

        // Verify that the UserName was entered
        String tempUsername = dialingProfileForm.getUserName();
        if ((tempUsername == null) || (tempUsername.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.username.required"));
        }

        // Verify that the Password was entered
        String tempPassword = dialingProfileForm.getPassword();
        if ((tempPassword == null) || (tempPassword.length() < 1))
        {
            errors.add("dialingProfile",
                       new ActionError("error.password.required"));
        }


        // Report any errors we have discovered back to the original form

        if (!errors.empty())
        {
            // Nothing is saved while any required field is missing.
            saveErrors(request, errors);
            // Forward control to the input uri
            return (new ActionForward(mapping.getInput()));
        }

        try
        {
            // create the phone number list
            ArrayList numbersList = new ArrayList();
            String sequence   = dialingProfileForm.getDialingSequencePrimary();
            String number     = dialingProfileForm.getPhoneNumberPrimary();
            if (sequence == null ||
                sequence.length() < 1 )
            {
                // An empty dialing sequence is stored as "0".
                sequence = "0";
            }

            numbersList.add( new PhoneNumber(sequence, number) );

            sequence   = dialingProfileForm.getDialingSequenceSecondary();
            number     = dialingProfileForm.getPhoneNumberSecondary();
            if (sequence == null ||
                sequence.length() < 1 )
            {
                sequence = "0";
            }
            numbersList.add( new PhoneNumber(sequence, number) );

            ArrayList serversList = new ArrayList();
            String serverAddress = dialingProfileForm.getServerAddressPrimary();
            if (serverAddress == null ||
                serverAddress.length() < 1 )
            {
                serverAddress = "0.0.0.0";
            }
            serversList.add( new IPAddress(serverAddress) );

            serverAddress = dialingProfileForm.getServerAddressSecondary();
            if (serverAddress == null ||
                serverAddress.length() < 1 )
            {
                serverAddress = "0.0.0.0";
            }
            serversList.add( new IPAddress(serverAddress) );
            // The form's "dialtone detection enabled" flag is inverted because the profile stores
            // "disabled".
            DialingProfile dp = new DialingProfile(dialingProfileForm.getDeviceId(),
                                                   dialingProfileForm.getProfileName(),
                                                   dialingProfileForm.getISPName(),
                                                   dialingProfileForm.getCountryCode(),
                                                   !dialingProfileForm.getDialtoneDetectionEnabled(),
                                                   dialingProfileForm.getExternalDialEnabled(),
                                                   dialingProfileForm.getCallWaitingPrefix(),
                                                   dialingProfileForm.getPbxPrefixSequence(),
                                                   numbersList,
                                                   dialingProfileForm.getUserName(),
                                                   dialingProfileForm.getPassword(),
                                                   null,
                                                   serversList,
                                                   false);

             ISPManager ispManager = ISPManager.getInstance();
             // The new profile replaces the stored initial profile. Success is set only if this
             // call returns normally.
             ispManager.setInitialDialingProfile(dp);
             ispManager = null;
             dp = null;
             success = true;
             Log.log(this,"SaveDialingProfileAction: Initial dialing profile '" + dialingProfileForm.getProfileName() + "' " + action + " successful ",
                     2,
                     4096);
             message = "Initial dialing profile update successful";
        }
        catch (Exception e)
        {
            Log.log(this,"SaveDialingProfileAction: Initial dialing profile '" + "' " + action + " failed \n" +
                         e.getMessage(),
                    2,
                    6144);
            String uiErrorMsg = e.getMessage();
            // An exception without a message still gives readable text on the page.
            if ( uiErrorMsg  == null) uiErrorMsg = "Please check the server log.";
            message = "Initial dialing profile update failed. " + uiErrorMsg;
        }
        if ( success )
        {
            // Session attributes keep the message across the forward.
            session.setAttribute("successMessage",message);
        }
        else
        {
            session.setAttribute("errorMessage",message);
        }

        // Remove the obsolete form bean
        if (mapping.getAttribute() != null)
        {
            // The form bean is removed from the mapping's scope after the attempt, whether it
            // succeeded or not.
            if ("request".equals(mapping.getScope()))
            {
                request.removeAttribute(mapping.getAttribute());
            }
            else
            {
                session.removeAttribute(mapping.getAttribute());
            }
        }
        if ( success )
        {
            return (mapping.findForward("success"));
        }
        // On failure, control returns to the input page.
        return (new ActionForward(mapping.getInput()));
    }
}
