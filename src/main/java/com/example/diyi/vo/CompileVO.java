/*
 * A plain holder with public fields for one desk's coding state.
 */
package com.example.diyi.vo;

import java.util.List;

/**
 * The coding state of one desk: its box count, its number and one result per lock board.
 * compileStatus is set by the coding screens.
 */
public class CompileVO {
    public int boxNum;
    public int deskNo;
    public int boardNum;
    /**
     * Stored as passed in, so changes to the caller's list show here too.
     */
    public List<CompileResult> list;
    /**
     * Stays 0 until a coding screen sets it.
     */
    public int compileStatus;

    public CompileVO(int boxNum, int deskNo, int boardNum, List<CompileResult> list) {
        this.boxNum = boxNum;
        this.deskNo = deskNo;
        this.boardNum = boardNum;
        this.list = list;
    }
}
