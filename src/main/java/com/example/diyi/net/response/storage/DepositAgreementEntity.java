/*
 * Holds an agreement's title and content text as two String fields with getters and setters. Both
 * stay null until set.
 */
package com.example.diyi.net.response.storage;

public class DepositAgreementEntity {
    private String Content;
    private String Title;

    public String getContent() {
        return Content;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
