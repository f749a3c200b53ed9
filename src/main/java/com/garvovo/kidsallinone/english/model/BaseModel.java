package com.garvovo.kidsallinone.english.model;

/**
 * Common head of every server answer: the code echoed in the body and a message for display.
 */
public class BaseModel {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
