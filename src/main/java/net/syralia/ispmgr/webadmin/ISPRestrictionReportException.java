package net.syralia.ispmgr.webadmin;

/**
 * A restriction report that could not be made.
 */
public class ISPRestrictionReportException extends Exception
{
    public ISPRestrictionReportException(String message)
    {
        // Carries only a message, with no cause.
        super(message);
    }
}
