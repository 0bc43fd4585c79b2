package com.solrovia.account.popupwindow.reward;

/** What the invitation popup shows: friends invited, money earned, and the page to invite more. */
public class InvitationInfo {
    private String peoplenum;
    private String getmoneynum;
    private String relateurl;

    public String getPeoplenum() {
        return peoplenum;
    }

    public void setPeoplenum(String peoplenum) {
        this.peoplenum = peoplenum;
    }

    public String getGetmoneynum() {
        return getmoneynum;
    }

    public void setGetmoneynum(String getmoneynum) {
        this.getmoneynum = getmoneynum;
    }

    public String getRelateurl() {
        return relateurl;
    }

    public void setRelateurl(String relateurl) {
        this.relateurl = relateurl;
    }
}
