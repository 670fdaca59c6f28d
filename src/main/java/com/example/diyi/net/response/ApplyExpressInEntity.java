/*
 * Data holder for the answer to an apply request: a success flag with its message, subsidiary and
 * subsidiary box codes, a pre-send order id and a cell serial. It has no logic or checks; each
 * getter returns what was set, with false, 0 or null until then.
 */
package com.example.diyi.net.response;

public class ApplyExpressInEntity {
    private boolean IsApplySuccess;
    private String ApplyMsg;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    private long PreSendOrderId;
    private String CellSn;

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public long getPreSendOrderId() {
        return PreSendOrderId;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    /**
     * This accessor pair names the bean property applySuccess, while the field itself is
     * IsApplySuccess.
     */
    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    public void setApplyMsg(String ApplyMsg) {
        this.ApplyMsg = ApplyMsg;
    }

    public void setApplySuccess(boolean IsApplySuccess) {
        this.IsApplySuccess = IsApplySuccess;
    }

    public void setCellSn(String CellSn) {
        this.CellSn = CellSn;
    }

    public void setPreSendOrderId(long PreSendOrderId) {
        this.PreSendOrderId = PreSendOrderId;
    }

    public void setSubsidiaryBoxCode(String SubsidiaryBoxCode) {
        this.SubsidiaryBoxCode = SubsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String SubsidiaryCode) {
        this.SubsidiaryCode = SubsidiaryCode;
    }
}
