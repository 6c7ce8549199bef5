package com.zalrezo.powerjournal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The PasswordLib class converts a plain text password into a Base64 encoded SHA-1 hash string.
 */
public class PasswordLib {

    public static String hashPassword(String passwordIn) throws NoSuchAlgorithmException {

        if (passwordIn == null) {
            throw new NoSuchAlgorithmException("Null Password");
        }

        try {
            // define local variables
            String pass = "";
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            // convert the string into a SHA1 byte array
            sha1.reset();
            sha1.update(passwordIn.getBytes());

            // now convert the byte array into a string and return it
            byte[] tmpArray = Base64.encode(sha1.digest()).getBytes();

            for (int i = 0; i < tmpArray.length; i++) {
                // iterate through the array and add it to the string
                pass += (char)tmpArray[i];
            }

            return pass;
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("NoSuchAlgorithmException" + e);
        }

    }
}
