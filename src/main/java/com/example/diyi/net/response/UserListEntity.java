/*
 * One phone number with the list it belongs to. ListType's values are not defined here, and a
 * missing one reads as 0.
 */
package com.example.diyi.net.response;

/**
 * A phone on one of the server's user lists (ListType says which).
 */
public class UserListEntity {
    private String MobilePhone;
    private int ListType;

    public String getMobilePhone() {
        return MobilePhone;
    }

    public int getListType() {
        return ListType;
    }
}
