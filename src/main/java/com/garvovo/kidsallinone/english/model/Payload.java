/*
 * Holds one UserDetails as data; it starts as an empty instance, so getData returns an object
 * unless setData is given null.
 */
package com.garvovo.kidsallinone.english.model;

public class Payload {
    UserDetails data = new UserDetails();

    public UserDetails getData() {
        return data;
    }

    public void setData(UserDetails data) {
        this.data = data;
    }
}
