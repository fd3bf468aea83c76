/*
 * Generic envelope for server replies, made of a result flag, a message and a typed data payload.
 * Callers branch on isResult and read message when it is false. Parsed as the raw class, data has
 * no specific type.
 */
package com.velvinex.orangediary.model;

public class BaseResponse<T> {
    private boolean result;
    private String message;
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
