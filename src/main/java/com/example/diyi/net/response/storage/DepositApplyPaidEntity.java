/*
 * Wraps one paid flag. It is false until setIsPaid(true) is called and is read through isIsPaid.
 */
package com.example.diyi.net.response.storage;

public class DepositApplyPaidEntity {
    private boolean IsPaid;

    public boolean isIsPaid() {
        return IsPaid;
    }

    public void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

}
