/*
 * Holds a failed server answer's status code and message; BBNetwork builds one from a BaseResponse
 * for ApiException.
 */
package com.ralbetec.jalnoren.network.bean;

public class ErrorEntity {
    private final int code;
    private final String message;

    public ErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
