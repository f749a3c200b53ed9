/*
 * Holds one ProfileDetails in a field named user, reached through getProfileDetails and
 * setProfileDetails; it starts as an empty instance, not null.
 */
package com.garvovo.kidsallinone.english.model;

public class UserDetails {

    ProfileDetails user = new ProfileDetails();

    public ProfileDetails getProfileDetails() {
        return user;
    }

    public void setProfileDetails(ProfileDetails profileDetails) {
        this.user = profileDetails;
    }
}
