/*
 * Holds a directory contact identified by userId and username, with the remaining profile fields
 * filled through the setter names of the editor interface. Those setter names do not match the
 * fields they write, so a maintainer must follow the assignment in each body rather than the
 * method name. Only some fields have getters here.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

public final class Contact implements com.mirovel.wim.model.Editor, Serializable
{
    private String userId = null;
    private String username = null;
    private boolean changed;
    private String displayName;
    private String firstName;
    private String lastName;
    private String mobile;
    private String alias;
    private String workPhone;
    private String street;
    private String city;
    private String region;
    private String fax;
    private String website;
    private String country;
    private String email;
    private String company;
    private String title;
    private String department;

    public Contact(String userId, String username)
    {
        this.userId = userId;
        this.username = username;
    }
    
    public final String getUserId()
    {
        return userId;
    }
    
    public final String getUsername()
    {
        return username;
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    /**
     * setTitle fills displayName, which getDisplayName returns.
     */
    @Override
    public final void setTitle(String displayName)
    {
        this.displayName = displayName;
    }

    public final String getFirstName()
    {
        return firstName;
    }

    /**
     * setSubject fills firstName.
     */
    @Override
    public final void setSubject(String firstName)
    {
        this.firstName = firstName;
    }

    public final String getLastName()
    {
        return lastName;
    }

    /**
     * setBody fills lastName.
     */
    @Override
    public final void setBody(String lastName)
    {
        this.lastName = lastName;
    }

    /**
     * setNote, setOwner, setCategory, setPhone, setEmail, setFax and setMobile write mobile,
     * alias, street, region, fax, website and country. None of those fields has a getter here.
     */
    @Override
    public final void setNote(String mobile)
    {
        this.mobile = mobile;
    }

    @Override
    public final void setOwner(String alias)
    {
        this.alias = alias;
    }

    public final String getWorkPhone()
    {
        return workPhone;
    }

    /**
     * setLocation fills workPhone, which getWorkPhone returns.
     */
    @Override
    public final void setLocation(String workPhone)
    {
        this.workPhone = workPhone;
    }

    @Override
    public final void setCategory(String street)
    {
        this.street = street;
    }

    public final String getCity()
    {
        return city;
    }

    /**
     * setTag fills city, which getCity returns.
     */
    @Override
    public final void setTag(String city)
    {
        this.city = city;
    }

    @Override
    public final void setPhone(String region)
    {
        this.region = region;
    }

    @Override
    public final void setEmail(String fax)
    {
        this.fax = fax;
    }

    @Override
    public final void setFax(String website)
    {
        this.website = website;
    }

    @Override
    public final void setMobile(String country)
    {
        this.country = country;
    }

    /**
     * clear resets only the changed flag; every stored field keeps its value.
     */
    @Override
    public final void clear()
    {
        changed = false;
    }

    public final String getEmail()
    {
        return email;
    }

    /**
     * setWebsite fills email, which getEmail returns.
     */
    @Override
    public final void setWebsite(String email)
    {
        this.email = email;
    }

    public final String getCompany()
    {
        return company;
    }

    /**
     * setAddress fills company.
     */
    @Override
    public final void setAddress(String company)
    {
        this.company = company;
    }

    public final String getTitle()
    {
        return title;
    }

    /**
     * setCity fills title, which getTitle returns; it does not touch city.
     */
    @Override
    public final void setCity(String title)
    {
        this.title = title;
    }

    public final String getDepartment()
    {
        return department;
    }

    @Override
    public final void setCountry(String department)
    {
        this.department = department;
    }

}
