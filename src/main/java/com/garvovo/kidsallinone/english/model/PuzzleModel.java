/*
 * Adds a PuzzlePayload to the fields inherited from BaseModel and is the response type of
 * ApiService.getPuzzleDetails; the payload starts as an empty instance rather than null.
 */
package com.garvovo.kidsallinone.english.model;

public class PuzzleModel extends BaseModel{
    PuzzlePayload payload = new PuzzlePayload();

    public PuzzlePayload getPayload() {
        return payload;
    }

    public void setPayload(PuzzlePayload payload) {
        this.payload = payload;
    }
}
