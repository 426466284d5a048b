package net.syralia.ispmgr.webadmin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * An Action instance that will view the Restricted ISP Information.
 */

public class ViewRestrictedISPReport extends Action 
{

	/**
	 * Action names are matched case-insensitively; a missing action is treated as view.
	 */
	public ActionForward perform(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
		throws IOException, ServletException {

		//Extract attributes and parameters we will need
		getLocale(request);
		getResources();
		HttpSession session = request.getSession();
		ISPRestrictionReportForm myForm = (ISPRestrictionReportForm) form;
		String action = myForm.getAction(); 

		// Default to view when no action is given
		if (action == null){
			action = "view";
		}

        // global user check
        if (!SessionManager.getInstance().isLoggedOnUser(request)) {
            // The login check comes after the action default but before any manager call, so a
            // logged-out user never reaches a delete.
            return (servlet.findForward("logon"));
        } 

		//  Validate the request parameters
		ActionErrors errors = new ActionErrors();

		//  Report any errors we have discovered back to the original form
		if (!errors.empty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
		}

		String message = null;
		boolean success = false;

		try {
			ISPManager ispManager = ISPManager.getInstance();
			if ( "view".equalsIgnoreCase(action) ) {
				// Returns before any session message is set, so a plain view shows no success or
				// error text and nothing is removed from the session or request.
				return mapping.findForward( "success" );
			}

			if ( "delete".equalsIgnoreCase(action)) {
				ispManager.removeISPOption(myForm.getIspName());
				success =true;
			}

			// Hand the ISP name over to the download view.
			if ( "download".equalsIgnoreCase(action) ) {
				request.setAttribute("ISPName", myForm.getIspName());
				return mapping.findForward("download");
			}

			// An action other than view, delete or download is a failure
			if (!success) {
				throw new Exception("Unknown action");
			}

			// Log and report success
			Log.log(this, "ViewRestrictedISPReport: ISP '" + myForm.getIspName() + "' "
					+ action + " successful ", 
				2, 4096);

			message = "Removed ISP option " + myForm.getIspName();

        } catch (Exception e) {
            // Log and report failure:
		    Log.log(this, "ViewRestrictedISPReport: ISP '" + myForm.getIspName() + "' "
				+ action + " failed \n"
				+ e.getMessage(), 
				2, 6144);

            // The message names only the action; details go to the log alone, not to the page.
            message = "ISP " + action + " failed. " +
            			"Please check log";
        }

		// in all cases we should stay on the same page:
		if (success){
			session.setAttribute("successMessage", message);
		}
		else {
			// Reached for any action other than view, delete or download as well, as a failure.
			session.setAttribute("errorMessage", message);
		}

		// Drops the cached form bean from its scope so the next display of the page starts from a
		// fresh form.
		if (mapping.getAttribute() != null) {
			if ("request".equals(mapping.getScope())) {
				request.removeAttribute(mapping.getAttribute());
			} else {
				session.removeAttribute(mapping.getAttribute());
			}
		}

        return mapping.findForward("success");
	}

}
