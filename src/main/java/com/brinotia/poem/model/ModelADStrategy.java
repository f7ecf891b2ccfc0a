/*
 * Holds a channel and version-name pair as a plain value, with setters for filling it in after the
 * no-argument constructor, and equality based on the values of both strings.
 */
package com.brinotia.poem.model;

/**
 * 广告策略
 */
public class ModelADStrategy {
    public static final String CHANNEL = "channel";
    public static final String VERSION_NAME = "versionName";
    private String channel;
    private String versionName;

    public ModelADStrategy() {
    }

    public ModelADStrategy(String channel, String versionName) {
        this.channel = channel;
        this.versionName = versionName;
    }

    /**
     * Two instances are equal only when both channel and versionName match, and both fields must
     * be non-null on this object before it is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModelADStrategy)) return false;

        ModelADStrategy that = (ModelADStrategy) o;

        if (!channel.equals(that.channel)) return false;
        if (!versionName.equals(that.versionName)) return false;

        return true;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Combines the two field hashes, so equal objects hash alike; both fields must be non-null
     * here too.
     */
    @Override
    public int hashCode() {
        int result = channel.hashCode();
        result = result * versionName.hashCode();
        return result;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
