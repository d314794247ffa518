package com.wellaren.activity.auth;

/**
 * Marks the host that the login and sign-up screens report a login to.
 */
public interface AuthOnLoginSuccessListener {
}
