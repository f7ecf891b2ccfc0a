/*
 * Carries an app update notice: the channel it targets, an integer version, whether the update is
 * forced, a text describing it and the download url, from which getApkName derives the file name.
 */
package com.brinotia.poem.model;

/**
 * 版本更新信息
 */
public class ModelUpdate {
    /**
     * String constants spelling out each field's name.
     */
    public static final String CHANNEL = "channel";
    public static final String VERSION = "version";
    public static final String FORCE = "force";
    public static final String CONTENT = "content";
    public static final String URL = "url";

    private String channel;
    private int version;
    private boolean force;
    private String content;
    private String url;

    public ModelUpdate() {
    }

    public ModelUpdate(String channel, int version, boolean force, String content, String url) {
        this.channel = channel;
        this.version = version;
        this.force = force;
        this.content = content;
        this.url = url;
    }

    /**
     * Returns the part after the last slash in url, so a url ending in /app.apk gives app.apk;
     * when there is no slash, or the only slash is the first character, the index is not above 0
     * and the whole url is returned, and a url ending in a slash gives an empty name.
     */
    public String getApkName() {
        String rtnName = url;
        int index = url.lastIndexOf("/");
        if(index > 0) {
            rtnName = url.substring(index + 1, url.length());
        }
        return rtnName;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public String toString() {
        return "ModelUpdate{" +
                "channel='" + channel + '\'' +
                ", version=" + version +
                ", force=" + force +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
