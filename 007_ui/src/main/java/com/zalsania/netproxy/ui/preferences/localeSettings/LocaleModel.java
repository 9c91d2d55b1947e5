/*
 * Pairs a locale code with the name shown for it in the locale combo. Two models are equal only
 * when both code and name match.
 */
package com.zalsania.netproxy.ui.preferences.localeSettings;

public class LocaleModel {

    private String localeCode;
    private String localeDisplayName;

    public LocaleModel(final String localeCode, final String localeDisplayName) {
        this.localeCode = localeCode;
        this.localeDisplayName = localeDisplayName;
    }

    /**
     * @return the localeDisplayName
     */
    public String getLocaleDisplayName() {
        return localeDisplayName;
    }

    /**
     * @param localeDisplayName
     *            the localeDisplayName to set
     */
    public void setLocaleDisplayName(final String localeDisplayName) {
        this.localeDisplayName = localeDisplayName;
    }

    /**
     * @return the localeCode
     */
    public String getLocaleCode() {
        return localeCode;
    }

    /**
     * @param localeCode
     *            the localeCode to set
     */
    public void setLocaleCode(final String localeCode) {
        this.localeCode = localeCode;
    }

    @Override
    public boolean equals(final Object obj) {
        // Both fields of both models must be non-null, since equals and hashCode dereference them
        // without checks.
        if (null == obj)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof LocaleModel))
            return false;
        final LocaleModel otherObj = (LocaleModel) obj;
        if (otherObj.getLocaleCode().equals(localeCode) && otherObj.getLocaleDisplayName().equals(localeDisplayName))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Gives 16337 + 31 * code.hashCode() + name.hashCode(), with int overflow wrapping. It is
        // consistent with equals because both use the same two fields.
        int result = 17; // prime
        result = 31 * result + localeCode.hashCode();
        result = 31 * result + localeDisplayName.hashCode();
        return result;
    }

}
