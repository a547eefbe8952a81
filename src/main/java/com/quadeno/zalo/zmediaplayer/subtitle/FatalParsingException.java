/*
 * Checked exception for a subtitle parsing error that stops parsing; getLocalizedMessage returns
 * its own message field.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

public class FatalParsingException extends Exception {

    private static final long serialVersionUID = 6798827566637277804L;
    private String message;

    @Override
    public String getLocalizedMessage() {
        return message;
    }
}
