/*
 * Serializable holder of three Strings: a cell serial, a subsidiary code and a post order id. Each
 * stays null until set and is stored without checks.
 */
package com.example.diyi.net.response.mail;

import java.io.Serializable;

public class PostPickUpEntity implements Serializable {

    private String CellSN;
    private String SubsidiaryCode;
    private String PostOrderId;

    public String getCellSN() {
        return CellSN;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public void setCellSN(String CellSN) {
        this.CellSN = CellSN;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public void setSubsidiaryCode(String SubsidiaryCode) {
        this.SubsidiaryCode = SubsidiaryCode;
    }
}
