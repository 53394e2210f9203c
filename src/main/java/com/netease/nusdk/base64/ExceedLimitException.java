/*
 * Checked exception signalling that a limit was exceeded; its constructors mirror
 * EncoderException's and store the message for toString.
 */
package com.netease.nusdk.base64;

public class ExceedLimitException extends Exception {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    String message;
    public ExceedLimitException() {
    }

    public ExceedLimitException(String msg){
        super(msg);
        this.message = msg;
    }

    public ExceedLimitException(Throwable t) {
        super(t);
    }

    public ExceedLimitException(String msg, Throwable t){
        super(msg,t);
        this.message = msg;
    }
    
    /**
     * Returns only the stored message, with no class-name prefix; the two constructors without a
     * string argument do not set it.
     */
    public String toString() {
        return message;
    }
}
