/*
 * Plain value pairing a country code with its dialling code, used as a picker item through
 * toString.
 */
package com.calvolia.foundation.entity;

/**
 * A country offered by the phone number field: its ISO code ("US") and its dialling code ("+1").
 */
public class HWCountry {
    public String code;
    public String isdCode;

    public HWCountry(String code, String isdCode) {
        this.code = code;
        this.isdCode = isdCode;
    }

    /** The dialling code without its leading plus sign: "+91" gives "91". */
    public String countryCodeWithoutPlus() {
        // A code without the plus comes back as it is, so "1" gives "1".
        return isdCode.startsWith("+") ? isdCode.substring(1) : isdCode;
    }

    /** Shown in the country picker, for example "US +1". */
    @Override
    public String toString() {
        return code + " " + isdCode;
    }
}
