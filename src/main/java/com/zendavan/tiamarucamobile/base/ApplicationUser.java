/*
 * Mutable holder for the signed-in user's credentials, numeric id, remember-password choice and a
 * Usuario entity.
 */
package com.zendavan.tiamarucamobile.base;

import com.zendavan.tiamarucamobile.mobile.entity.Usuario;

public class ApplicationUser {

    public Usuario Usuario;
    public String username;
    public String password;
    public int id;
    public boolean rememberPassword;

    /**
     * Usuario is not set here and stays null.
     */
    public ApplicationUser(){
        username = "";
        password = "";
        id = 0;
        rememberPassword = false;
    }

}
