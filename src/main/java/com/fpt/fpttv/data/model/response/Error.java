/*
 * A Gson model of an error holding only a message, which Gson fills from the "message" key and
 * callers read through getMessage.
 */
package com.fpt.fpttv.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of the response envelope; callers read its message.
 */
public class Error {
    @SerializedName("message")
    private String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
