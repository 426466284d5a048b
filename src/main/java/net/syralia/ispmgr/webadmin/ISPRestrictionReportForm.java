/*
 * Plain Struts form properties for the restricted ISP page, each stored and returned as given,
 * with no copy or check. The getter spelling getIspName exposes the bean property "ispName",
 * unlike DialingProfileForm's "ISPName".
 */
package net.syralia.ispmgr.webadmin;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * The restricted ISP page: all the options, the restricted names, the chosen one and the
 * dialing profiles it affects.
 */
public class ISPRestrictionReportForm extends ActionForm
{
    private String action;
    private String ispName;
    private String[] ispList;
    /**
     * Raw ArrayLists: the element types are set by whoever fills the form.
     */
    private ArrayList ispOptionList;
    private ArrayList affectedList;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getIspName()
    {
        return ispName;
    }

    public void setIspName(String ispName)
    {
        this.ispName = ispName;
    }

    public String[] getIspList()
    {
        return ispList;
    }

    public void setIspList(String[] ispList)
    {
        this.ispList = ispList;
    }

    public ArrayList getIspOptionList()
    {
        return ispOptionList;
    }

    public void setIspOptionList(ArrayList ispOptionList)
    {
        this.ispOptionList = ispOptionList;
    }

    public ArrayList getAffectedList()
    {
        return affectedList;
    }

    public void setAffectedList(ArrayList affectedList)
    {
        this.affectedList = affectedList;
    }
}
