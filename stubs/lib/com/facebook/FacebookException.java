// Stand-in for the Facebook SDK: an error of a login, dialog or request (the stand-ins raise none).
package com.facebook;

public class FacebookException extends RuntimeException {
}
