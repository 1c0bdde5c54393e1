// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): an SDK error with its code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;
    private final String description;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
