// Stand-in for the RongCloud IM SDK's PublicServiceInfo (io.rong.imlib.model), written from this app's calls.
package io.rong.imlib.model;

/**
 * A public service account's display info, kept in RongContext's public service cache.
 */
public class PublicServiceInfo {

    private final String name;

    public PublicServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
