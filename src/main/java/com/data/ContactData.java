/*
 * ContactActivity fills the name and the cleaned number from the phone book and later sets the
 * status from a server lookup.
 */
package com.data;

/**
 * One phone contact; ContactStatus "2" marks a number that is not yet a user.
 */
public class ContactData
{
    private String ContactName;
    private String ContactPhone;
    /**
     * Null until a lookup answers; "1" marks a registered number.
     */
    private String ContactStatus;
    
	public String getContactName() {
		return ContactName;
	}
	public void setContactName(String contactName) {
		ContactName = contactName;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getContactStatus() {
		return ContactStatus;
	}
	public void setContactStatus(String contactStatus) {
		ContactStatus = contactStatus;
	}
}
