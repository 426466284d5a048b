package net.syralia.ispmgr.webadmin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.dp.webadmin.UploadForm;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Reads an uploaded ISP option pack and hands its text to the ISP manager. The outcome is reported
 * through a session message, not through ActionErrors.
 */
public class InstallPackAction extends Action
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
     */
    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        // Extract attributes that we will need
        getLocale(request);
        getResources();
        HttpSession session = request.getSession();

        UploadForm uploadForm  = (UploadForm)form;
        boolean success     = false;
        String message      = "";

        // Validate the request parameters specified by the user
        String action = uploadForm.getAction();
        if (action == null) action = "create";

        // validate the session
        if ( ! SessionManager.getInstance().isLoggedOnUser(request) )
        {
            return (servlet.findForward("logon"));
        }

        ActionErrors errors      = new ActionErrors();  // Report of any errors
        FormFile     file        = uploadForm.getFileData();
        ISPManager   ispManager  = null;

        // Try-with-resources closes the stream whether or not processing succeeds. Any exception,
        // including one from opening the stream, leads to the failure message.
        try (InputStream stream = file.getInputStream())
        {
            // process the ISP Option pack
            ByteArrayOutputStream fileContentArray = new ByteArrayOutputStream();

            // The buffer is sized to the reported file size. For a zero-byte file the buffer has
            // length 0, read returns 0, and the content becomes an empty string.
            byte[] byteBuffer    = new byte[file.getFileSize()];

            // a stream may return fewer bytes a read than the file holds
            for (int n; (n = stream.read(byteBuffer)) > 0; )
                fileContentArray.write(byteBuffer, 0, n);
            // The bytes are decoded with the platform default charset.
            String fileContent = new String(fileContentArray.toByteArray());

            ispManager = ISPManager.getInstance();
            ispManager.addISPOptions(fileContent);

            // Set only if addISPOptions returned without throwing.
            success = true;
            message = "ISP Option Pack processing was successful.";
            Log.log(this,message,2,4096);
        }
        catch (Exception e)
        {
            message = "ISP Option Pack processing failed. Invalid file.";
            Log.log(this,"InstallPackAction: File processing failed \n" + 
                         e.getMessage(),                              
                    2,6144);
        }

        if ( success )
        {
            // The message is kept in the session so it is still there on the next page.
            session.setAttribute("successMessage",message);
        }
        else
        {
            session.setAttribute("errorMessage",message);
        }

        // Destroy the temporary file created, if any
        file.destroy();

        // Save error messages if any
        if (!errors.empty())
        {
            saveErrors(request, errors);
            // Reset the transaction token
            saveToken(request);
            // Forward control to the input uri
            return (new ActionForward(mapping.getInput()));
        }

        // Remove the obsolete form bean
        if (mapping.getAttribute() != null)
        {
            // The form bean is dropped after every attempt, so the next upload starts with a fresh
            // one.
            if ("request".equals(mapping.getScope()))
            {
                request.removeAttribute(mapping.getAttribute());
            }
            else
            {
                session.removeAttribute(mapping.getAttribute());
            }
        }

        if (success)
        {
            return (mapping.findForward("success"));
        }
        // On failure, control returns to the input page.
        return (new ActionForward(mapping.getInput()));
    }
}
