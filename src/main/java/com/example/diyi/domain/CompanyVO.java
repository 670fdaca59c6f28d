/*
 * Plain data holder for one express company record: an id, a name, a code and two flags. It has
 * only getters and setters and no logic of its own.
 */
package com.example.diyi.domain;

public class CompanyVO {
    /**
     * Typed as Object, so any value type can be stored and callers must check or cast it before
     * use.
     */
    private Object ExpressCode;

    private int ExpressCompanyId;

    private String ExpressCompanyName;

    private boolean IsInBox;

    private boolean IsRegistered;

    public Object getExpressCode() {
        return ExpressCode;
    }

    public int getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public boolean isIsInBox() {
        return IsInBox;
    }

    public boolean isIsRegistered() {
        return IsRegistered;
    }

    public void setExpressCode(Object ExpressCode) {
        this.ExpressCode = ExpressCode;
    }

    public void setExpressCompanyId(int ExpressCompanyId) {
        this.ExpressCompanyId = ExpressCompanyId;
    }

    public void setExpressCompanyName(String ExpressCompanyName) {
        this.ExpressCompanyName = ExpressCompanyName;
    }

    public void setIsInBox(boolean IsInBox) {
        this.IsInBox = IsInBox;
    }

    public void setIsRegistered(boolean IsRegistered) {
        this.IsRegistered = IsRegistered;
    }
}
