/*
 * Holds one board command: the factory's action code, the desk and box numbers, the id carried
 * back with the result, and the frames to send. The fields are final, but the contents list is
 * stored as given, not copied.
 */
package com.example.diyi.service.boarddrive.driver;

import java.util.List;

/**
 * 主板命令: 动作、副柜号、格口号、事务号（回传结果时带回）及要发出的帧
 */
public class BoardCommand {
    private final int action;
    private final int deskNo;
    private final int boxNo;
    private final String commandId;
    private final List<byte[]> contents;

    public BoardCommand(int action, int deskNo, int boxNo, String commandId, List<byte[]> contents) {
        this.action = action;
        this.deskNo = deskNo;
        this.boxNo = boxNo;
        this.commandId = commandId;
        this.contents = contents;
    }

    public int getAction() {
        return action;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public String getCommandId() {
        return commandId;
    }

    public List<byte[]> getContents() {
        return contents;
    }
}
