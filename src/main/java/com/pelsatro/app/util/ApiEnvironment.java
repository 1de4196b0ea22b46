/*
 * Maps a build name to an API environment. fromName falls back to PRODUCTION for any unrecognised
 * name such as "staging", and a null name throws NullPointerException. isChina resolves the fixed
 * name "production" and tests the result against the two China values.
 */
package com.pelsatro.app.util;

public enum ApiEnvironment {
    LOCAL, PRODUCTION, LOCAL_CHINA, PRODUCTION_CHINA;

    public static ApiEnvironment fromName(String name) {
        return name.equals("local") ? LOCAL :
                name.equals("production") ? PRODUCTION :
                        name.equals("localChina") ? LOCAL_CHINA :
                                name.equals("productionChina") ? PRODUCTION_CHINA :
                                        PRODUCTION;
    }

    public static boolean isChina() {
        ApiEnvironment environment = fromName("production");
        return environment == ApiEnvironment.LOCAL_CHINA ||
                environment == ApiEnvironment.PRODUCTION_CHINA;
    }
}
