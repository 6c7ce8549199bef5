/*
 * Checks PasswordLib.hashPassword against a fixed expected Base64 text for one password, and that
 * a null password makes it throw NoSuchAlgorithmException.
 */
package com.zalrezo.powerjournal;

import static org.junit.Assert.assertEquals;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;

public class PasswordLibTest {

    @Test
    public void hashIsTheBase64OfTheSha1Digest() throws Exception {
        assertEquals("5ee5B1HluIufM5RQsiaJInF/CgC=", PasswordLib.hashPassword("secret"));
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void nullPasswordIsRefused() throws Exception {
        PasswordLib.hashPassword(null);
    }
}
