/*
 * Stand-in for GoogleApiClient and Api of play-services-base (not on the class path; only
 * play-services-basement is): the app builds a client for the Google sign-in API, which the
 * sign-in stand-in serves without Play services, so the client has nothing to connect to. Only the
 * members the app calls exist.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
