/*
 * Serializable holder for one sure's audio. It pairs a local URL string and an online URL with the
 * sure id and title, and offers plain getters, setters and a static createFromURL factory that
 * forwards to the constructor.
 */
package com.quanezo.adapters;

import java.io.Serializable;

public class AudioLocalList implements Serializable {
    private int sureId;
    private String sureTitle;
    private String sureUrl;
    private String sureOnlineUrl;

    /**
     * The sura-named parameters fill the sure fields. Nothing is validated, so null strings are
     * stored as they are.
     */
    public AudioLocalList(int suraId, String suraTitle, String suraUrl, String sureOnlineUrl) {
        this.sureId = suraId;
        this.sureTitle = suraTitle;
        this.sureUrl = suraUrl;
        this.sureOnlineUrl = sureOnlineUrl;
    }

    public int getSureId() {
        return sureId;
    }

    public void setSureId(int sureId) {
        this.sureId = sureId;
    }

    public String getSureTitle() {
        return sureTitle;
    }

    public void setSureTitle(String sureTitle) {
        this.sureTitle = sureTitle;
    }

    public String getSureUrl() {
        return sureUrl;
    }

    public void setSureUrl(String sureUrl) {
        this.sureUrl = sureUrl;
    }

    public String getSureOnlineUrl() {
        return sureOnlineUrl;
    }

    public void setSureOnlineUrl(String sureOnlineUrl) {
        this.sureOnlineUrl = sureOnlineUrl;
    }

    public static AudioLocalList createFromURL(int suraId, String suraTitle, String suraUrl, String sureOnlineUrl) {
        return new AudioLocalList(suraId, suraTitle, suraUrl, sureOnlineUrl);
    }

}
