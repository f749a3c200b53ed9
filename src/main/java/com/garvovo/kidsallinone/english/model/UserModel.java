package com.garvovo.kidsallinone.english.model;

public class UserModel extends BaseModel {
    /**
     * Starts as an empty Payload, so getPayload is non-null until replaced.
     */
    Payload payload = new Payload();

    public Payload getPayload() {
        return payload;
    }
}
