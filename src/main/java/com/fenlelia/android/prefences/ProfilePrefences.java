/*
 * Declares profile values for AndroidAnnotations, which generates a SharedPreferences wrapper with
 * one accessor per method; UNIQUE scope gives one preferences file for the whole app rather than
 * one per activity.
 */
package com.fenlelia.android.prefences;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface ProfilePrefences {

    @DefaultString("")
    public String userName();
    @DefaultInt(0)
    public int balance();
    @DefaultString("")
    public String systemUrlAPI();
    @DefaultString("")
    public String systemUrlRed5();
    @DefaultLong(0L)
    public long userId();
    @DefaultString("MAN")
    public String userType();
    /**
     * With no default annotation, the generated accessor falls back to the library's own default.
     */
    public long lastUpdated();
}
