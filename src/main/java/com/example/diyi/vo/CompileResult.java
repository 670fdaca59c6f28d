/*
 * A mutable per-board result: the address is fixed at construction, while the public fields are
 * written as coding goes on.
 */
package com.example.diyi.vo;

/**
 * The coding result of one lock board: its address, how many boxes answered and their numbers
 * (comma separated).
 */
public class CompileResult {
    private int deskAddressNo;
    public int compileNum;
    /**
     * Starts as "" rather than null, so readers never meet null before it is set.
     */
    public String compileConfig = "";
    public boolean isCompiled;

    public CompileResult(int deskAddressNo) {
        this.deskAddressNo = deskAddressNo;
    }

    public int getDeskAddressNo() {
        return deskAddressNo;
    }
}
