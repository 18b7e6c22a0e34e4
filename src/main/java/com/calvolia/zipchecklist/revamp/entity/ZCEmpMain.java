/*
 * Employee record with e-mail, name parts, title and role. getTitle prefers the stored title
 * decoded through FNUtil.unicodeToString and falls back to HWUtil.formatName of the trimmed first
 * and last names. equals treats the argument's text as a search term.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.util.FNUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.util.HWUtil;

import java.util.Locale;

public class ZCEmpMain extends HWEntityObject {

	public String emailID = "";
	public String name;
	public long eoRole ;

    public String title;
    public String firstName;
    public String lastName;
    public String getTitle() {
        return isNonEmptyStr(title) ? FNUtil.unicodeToString(title) : HWUtil.formatName(getFirstName(), getLastName());
    }



    public String getFirstName() {
        return isNonEmptyStr(firstName) ? firstName.trim() : "";
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public String getLastName() {
        return isNonEmptyStr(lastName) ? lastName.trim() : "";
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

	// matches the argument's text against the e-mail address or the title
	@Override
	public boolean equals(Object object) {

		// The e-mail address is checked first, and the title only when it did not match. Example:
		// "manager" matches a title of "Site Manager". An empty term matches any non-empty field.
		boolean returnValue = false;

		if(isNonEmptyStr(emailID))
			returnValue = emailID.toLowerCase(Locale.US).contains(object.toString().toLowerCase(Locale.US));

		if(!returnValue && isNonEmptyStr(getTitle()))
			returnValue = getTitle().toLowerCase(Locale.US).contains(object.toString().toLowerCase(Locale.US));

		return returnValue;
	}

}
