/*
 * An employee record whose title falls back to the trimmed first and last names. Its equals
 * doubles as a case-insensitive search match.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.util.FNUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.util.HWUtil;

import java.util.Locale;

public class ZCEmpMain extends HWEntityObject {
	public String emailID="";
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

	@Override
	public boolean equals(Object filterString) {
		// True when the lowercased argument text occurs inside the email or title, so "mana"
		// matches the title "Store Manager". It compares text, not identity, and calls toString on
		// the argument.
		return isNonEmptyStr(emailID) && emailID.toLowerCase(Locale.US).contains(filterString.toString().toLowerCase(Locale.US))
				 || isNonEmptyStr(getTitle()) &&  getTitle().toLowerCase(Locale.US).contains(filterString.toString().toLowerCase(Locale.US));
	}
}
