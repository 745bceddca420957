package com.belribex.lolicam.entity;

/**
 * The packer's data for this build, read as JSON: the channel it was made for and whether it is a
 * starter build.
 */
public class PackerInfo {
    private String channel;
    private boolean starter;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isStarter() {
        return starter;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }
}
