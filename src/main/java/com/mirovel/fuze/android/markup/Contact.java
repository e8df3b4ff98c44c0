/*
 * Stores one address-book entry as plain strings filled by the interface setters, with getters
 * only for the phones, email and endpoint fields. The four Data setters do not store phone
 * numbers: setHomeMobileData fills the endpoint type, setOtherPhoneData the address,
 * setHomePhone2Data the info and setHomePhone1Data the label. setSkype, setWorkFax, setHomeFax,
 * setWebPage, setAddress and setCompany have no matching getter here.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.AddressBookContact;

import java.io.Serializable;

/**
 * An address-book entry from a contacts get response. A telepresence endpoint comes as a contact
 * with id "-1" whose endpoint type, address, info and label arrive in the four "Data" fields.
 */
public final class Contact implements AddressBookContact, Serializable
{
    private String id;
    private String name;
    private boolean changed;
    private String homeMobile;
    private String homePhone;
    private String workPhone;
    private String skype;
    private String workFax;
    private String workMobile;
    private String homeFax;
    private String homeEmail;
    private String workEmail;
    private String webPage;
    private String address;
    private String company;
    private String endpointType;
    private String endpointAddress;
    private String endpointInfo;
    private String endpointLabel;

    /**
     * id and name are fixed here. Every other field stays null until its setter runs.
     */
    public Contact(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public final String getId()
    {
        return id;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public final void reset()
    {
        // Only clears the changed flag; no stored value is touched.
        changed = false;
    }

    /**
     * Returns the home mobile field despite the general name.
     */
    public final String getMobilePhone()
    {
        return homeMobile;
    }

    @Override
    public final void setHomeMobile(String v)
    {
        homeMobile = v;
    }

    public final String getHomePhone()
    {
        return homePhone;
    }

    @Override
    public final void setHomePhone(String v)
    {
        homePhone = v;
    }

    public final String getWorkPhone()
    {
        return workPhone;
    }

    @Override
    public final void setWorkPhone(String v)
    {
        workPhone = v;
    }

    @Override
    public final void setSkype(String v)
    {
        skype = v;
    }

    @Override
    public final void setWorkFax(String v)
    {
        workFax = v;
    }

    /**
     * Returns the work mobile field.
     */
    public final String getSecondMobilePhone()
    {
        return workMobile;
    }

    @Override
    public final void setWorkMobile(String v)
    {
        workMobile = v;
    }

    @Override
    public final void setHomeFax(String v)
    {
        homeFax = v;
    }

    /**
     * The work email, or the home email when there is no work email.
     */
    public final String getEmail()
    {
        // A null or empty work email falls back to the home email, e.g. work "" and home "h" give
        // "h"; the home email may itself be null.
        return workEmail != null && !"".equals(workEmail) ? workEmail : homeEmail;
    }

    @Override
    public final void setHomeEmail(String v)
    {
        homeEmail = v;
    }

    @Override
    public final void setWorkEmail(String v)
    {
        workEmail = v;
    }

    @Override
    public final void setWebPage(String v)
    {
        webPage = v;
    }

    @Override
    public final void setAddress(String v)
    {
        address = v;
    }

    @Override
    public final void setCompany(String v)
    {
        company = v;
    }

    public final String getEndpointType()
    {
        return endpointType;
    }

    @Override
    public final void setHomeMobileData(String v)
    {
        // Stores the endpoint type, not a phone number.
        endpointType = v;
    }

    public final String getEndpointAddress()
    {
        return endpointAddress;
    }

    @Override
    public final void setOtherPhoneData(String v)
    {
        // Stores the endpoint address.
        endpointAddress = v;
    }

    public final String getEndpointInfo()
    {
        return endpointInfo;
    }

    @Override
    public final void setHomePhone2Data(String v)
    {
        // Stores the endpoint info.
        endpointInfo = v;
    }

    public final String getEndpointLabel()
    {
        return endpointLabel;
    }

    @Override
    public final void setHomePhone1Data(String v)
    {
        // Stores the endpoint label.
        endpointLabel = v;
    }
}
