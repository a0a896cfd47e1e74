/*
 * Carries the sign-up form and converts it to and from JSON with Gson, so it can travel as a
 * single string in a loader Bundle.
 */
package com.fenlelia.android.net.loaders;

import com.google.gson.Gson;

/**
 * The registration form as the CMD_REG body; RegistrationFragment hands it to RegistrationLoader
 * as JSON under "signUpParams".
 */
public class SignUpRequestBody {

    /**
     * Set only through setCmd; the constructor leaves it null.
     */
    String cmd;
    String firstName;
    String lastName;
    String email;
    String password;
    // dd.MM.yyyy
    String birthday;
    /**
     * Null when no country was chosen; by default Gson leaves null fields out of its output.
     */
    Long countryId;

    public SignUpRequestBody() {
    }

    public SignUpRequestBody(String firstName, String lastName, String email, String password,
                             String birthday, Long countryId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        this.countryId = countryId;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Rebuilds the body from the string that toJson made; any field missing from the JSON stays
     * null.
     */
    public static SignUpRequestBody fromJson(String json) {
        return new Gson().fromJson(json, SignUpRequestBody.class);
    }
}
