package com.garvovo.kidsallinone.english.model;

/**
 * The user as the server sends it; token is the API bearer token.
 */
public class ProfileDetails {
    String _id;
    String name;
    String mobile;
    String email;
    String city;
    String country;
    String photo;
    String token;
    boolean premium;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPhoto() {
        return photo;
    }

    public String getToken() {
        return token;
    }

    /**
     * Primitive, so a missing or null premium reads as false (not paid), never null.
     */
    public boolean getPremium() {
        return premium;
    }
}
