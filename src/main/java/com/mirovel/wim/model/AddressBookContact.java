/*
 * Setter-only contract that a contacts parser fills one string field at a time. No getters are
 * declared, so reading the values back depends on the implementation. The Data setters are
 * separate from the plain ones, so setting both takes two calls.
 */
package com.mirovel.wim.model;

/**
 * An entry of the user's address book, filled from a contacts get response.
 */
public interface AddressBookContact
{
    void reset();

    void setHomeMobile(String v);

    void setHomePhone(String v);

    void setWorkPhone(String v);

    void setSkype(String v);

    void setWorkFax(String v);

    void setWorkMobile(String v);

    void setHomeFax(String v);

    void setHomeEmail(String v);

    void setWorkEmail(String v);

    void setWebPage(String v);

    void setAddress(String v);

    void setCompany(String v);

    void setHomeMobileData(String v);

    void setOtherPhoneData(String v);

    void setHomePhone2Data(String v);

    void setHomePhone1Data(String v);
}
