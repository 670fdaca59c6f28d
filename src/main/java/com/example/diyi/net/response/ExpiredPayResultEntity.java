/*
 * Holds one status code; a missing value reads as 0, which is not the paid state.
 */
package com.example.diyi.net.response;

/**
 * State of an overdue-fee payment: PayStatus 1 is paid.
 */
public class ExpiredPayResultEntity {
    private int PayStatus;

    public int getPayStatus() {
        return PayStatus;
    }
}
