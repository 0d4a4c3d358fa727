package com.ralbetec.jalnoren.network;

/**
 * A server answer: {"status": int, "message": string, "data": any}; status 1 is success.
 */
public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
