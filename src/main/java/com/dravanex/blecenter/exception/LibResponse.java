/*
 * The common shape of every response enum, a code plus a text, with the one JSON format they all
 * print.
 */
package com.dravanex.blecenter.exception;

/**
 * The result of a call or of a command's reply: a code and a description.
 */
public interface LibResponse {

    int getCode();

    String getDescription();

    /**
     * The text a response prints, such as {"LibCommonResponse": {"code":1, "description": "Success"}}.
     */
    static String toJson(LibResponse response) {
        // The object is keyed by the simple class name, so constants of different enums still
        // print apart.
        return "{" +
                "\"" + response.getClass().getSimpleName() + "\": {" +
                "\"code\":" + response.getCode() +
                ", \"description\": \"" + response.getDescription() + '"' +
                "}" +
                "}";
    }
}
