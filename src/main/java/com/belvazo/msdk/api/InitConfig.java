package com.belvazo.msdk.api;

/**
 * What the SDK is initialised with: the game's id.
 */
public class InitConfig {

    private final String id;

    public InitConfig(String id) {
        // May be null when the config asset has no gid.
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
