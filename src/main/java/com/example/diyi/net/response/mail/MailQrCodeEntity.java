/*
 * Pairs a phone number with a URL string; both are null until set and are stored as given.
 */
package com.example.diyi.net.response.mail;

public class MailQrCodeEntity {

    private String Phone;
    private String Url;

    public String getPhone() {
        return this.Phone;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
