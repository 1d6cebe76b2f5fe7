package com.belvazo.msdk.api;

/**
 * The app's SDK config: game id and partner id.
 */
public class SQAppConfig extends InitConfig {

    private final String partner;

    public SQAppConfig(String gameid, String partner) {
        // Kept as InitConfig's id, which getGameid reads back.
        super(gameid);
        this.partner = partner;
    }

    public String getGameid() {
        return getId();
    }

    public String getPartner() {
        return partner;
    }
}
