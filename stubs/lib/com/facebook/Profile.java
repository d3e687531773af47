// Stand-in for the Facebook SDK's Profile: the signed-in user's public profile; none is loaded
// unless a test sets one.
package com.facebook;

public class Profile {
    private static Profile sCurrent;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getName() {
        return name;
    }
}
