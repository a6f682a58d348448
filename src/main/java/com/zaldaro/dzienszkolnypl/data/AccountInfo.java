/*
 * Holds one stored school code together with its flag, type, lesson and substitution addresses,
 * and its status and expiry strings. Every field is set once in the constructor and read only
 * through getters.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_root_uid: a school code and the addresses the backend gave for it.
 */
public class AccountInfo {

    private String uid;
    private boolean vulcan;
    private String url;
    private String type;
    private String urlLesson;
    private String urlReplace;
    private String statusUid;
    private String expiryLifeUid;

    /**
     * The argument order follows the field order; nothing is checked, so null values pass straight
     * through to the getters.
     */
    public AccountInfo(String uid, boolean vulcan, String url, String type, String urlLesson, String urlReplace, String statusUid, String expiryLifeUid) {
        this.uid = uid;
        this.vulcan = vulcan;
        this.url = url;
        this.type = type;
        this.urlLesson = urlLesson;
        this.urlReplace = urlReplace;
        this.statusUid = statusUid;
        this.expiryLifeUid = expiryLifeUid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isVulcan() {
        return vulcan;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getUrlLesson() {
        return urlLesson;
    }

    public String getUrlReplace() {
        return urlReplace;
    }

    public String getStatusUid() {
        return statusUid;
    }

    public String getExpiryLifeUid() {
        return expiryLifeUid;
    }
}
