/*
 * Checked exception for encoding failures that keeps its message in its own field, so toString can
 * print the bare text.
 */
package com.netease.nusdk.base64;

/**
 * Exception thrown when
 * an encoder has encountered a checked Exception.
 */
public class EncoderException extends Exception {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    String message;
    public EncoderException() {
    }

    public EncoderException(String msg){
        super(msg);
        this.message = msg;
    }

    public EncoderException(Throwable t) {
        super(t);
    }

    public EncoderException(String msg, Throwable t){
        super(msg,t);
        this.message = msg;
    }
    
    /**
     * Prints the message alone, without the class-name prefix Throwable adds; with no message it
     * falls back to the default form.
     */
    public String toString() {
        return message != null ? message : super.toString();
    }
}
