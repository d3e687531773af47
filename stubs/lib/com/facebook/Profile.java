// Stand-in for the Facebook SDK's Profile: the signed-in user's public profile; none is ever loaded
// here (there is no Graph service), so a login takes the user id as the name.
package com.facebook;

public class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return null;
    }
}
