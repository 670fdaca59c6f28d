/*
 * Builds the byte frames sent to the control boards and wraps each in a one-frame BoardCommand.
 * frame lays out the start byte, address, command, length, data and an XOR check over all earlier
 * bytes, while the create methods choose the address, command code and data. addToQueue appends to
 * a shared list while holding that list's lock.
 */
package com.example.diyi.service.boarddrive.driver;

import java.util.Collections;
import java.util.List;

/**
 * 主板命令帧: 0xAA, 板地址（副柜号）, 命令, 数据长度, 数据, 异或校验;
 * 主板应答: 0xBB, 板地址, 命令, 数据长度, 数据, 异或校验
 */
public class BoardCommandFactory {
    public static final int OPEN = 0x01;        // 开格口 [格口] -> [格口, 0开/1失败]
    public static final int BOX_STATE = 0x02;   // 查单个格口 [格口] -> [格口, 0开/1关]
    public static final int DOOR_STATE = 0x03;  // 查全部箱门 -> 每格口一字节 0开/1关
    public static final int INPUT_STATE = 0x04; // 读输入状态 -> 每路一字节
    public static final int BUTTON = 0x05;      // 读按钮状态
    public static final int LED = 0x06;
    public static final int GRATING = 0x07;
    public static final int LIGHT = 0x08;       // [1开/0关]
    public static final int OPEN_ALL = 0x0A;    // 多路开门 -> 每格口一字节 0开/1失败
    public static final int CODE_SENIOR = 0x0D; // 高级编码: 设板地址 -> 每路一字节 1有锁/0无锁
    public static final int CODE_COMMON = 0x0E; // 通用编码 -> 每路一字节 0有锁/1无锁

    public static byte[] frame(int address, int command, int... data) {
        // Five fixed bytes (start, address, command, length and check) plus the data; an open of
        // one box is therefore 6 bytes.
        byte[] f = new byte[data.length + 5];
        f[0] = (byte) 0xAA;
        // These casts keep only the low 8 bits, so an address, command or data value above 255
        // wraps, e.g. 256 becomes 0.
        f[1] = (byte) address;
        f[2] = (byte) command;
        f[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
        }
        // Worked example: frame(1, OPEN, 3) gives AA 01 01 01 03, and the check AA^01^01^01^03 is
        // A8.
        f[f.length - 1] = check(f, f.length - 1);
        return f;
    }

    /**
     * This XORs the first len bytes. check(f, f.length) over a whole frame built by frame gives 0,
     * since the last byte cancels the rest.
     */
    public static byte check(byte[] f, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= f[i];
        }
        return x;
    }

    private static BoardCommand command(int action, int deskNo, int boxNo, String commandId, byte[] frame) {
        // singletonList gives an unmodifiable list holding this one frame.
        return new BoardCommand(action, deskNo, boxNo, commandId, Collections.singletonList(frame));
    }

    public static BoardCommand createOpenBox(int deskNo, int boxNo, String commandId) {
        // Action codes are the factory's own and differ from the command byte: an open uses action
        // 0 but command 0x01.
        return command(0, deskNo, boxNo, commandId, frame(deskNo, OPEN, boxNo));
    }

    public static BoardCommand createScan(int deskNo, int boxNo, String commandId) {
        return command(1, deskNo, boxNo, commandId, frame(deskNo, BOX_STATE, boxNo));
    }

    public static BoardCommand createReadDoorState(int deskNo, String commandId) {
        return command(2, deskNo, 0, commandId, frame(deskNo, DOOR_STATE));
    }

    public static BoardCommand createReadInputState(String commandId) {
        // Input and button reads always address board 0.
        return command(4, 0, 0, commandId, frame(0, INPUT_STATE));
    }

    public static BoardCommand createReadButtonState(String commandId) {
        return command(5, 0, 0, commandId, frame(0, BUTTON));
    }

    public static BoardCommand createLed(int deskNo, String commandId) {
        return command(6, deskNo, 0, commandId, frame(deskNo, LED));
    }

    public static BoardCommand createOpenGrating(int boxNo, String commandId) {
        // Here the box number becomes the frame's address, and deskNo is 0.
        return command(7, 0, boxNo, commandId, frame(boxNo, GRATING));
    }

    public static BoardCommand createOpenMultiple(int deskNo, String commandId) {
        return command(10, deskNo, 0, commandId, frame(deskNo, OPEN_ALL));
    }

    public static BoardCommand createDoorControl(int deskNo, String commandId) {
        // The same frame as createReadDoorState; only the action code, 11 versus 2, tells the two
        // apart.
        return command(11, deskNo, 0, commandId, frame(deskNo, DOOR_STATE));
    }

    public static BoardCommand createMultiDoorControl(int deskNo, String commandId) {
        // The same frame as createOpenMultiple; only action 12 versus 10 differs.
        return command(12, deskNo, 0, commandId, frame(deskNo, OPEN_ALL));
    }

    public static BoardCommand createSeniorCompile(int deskNo, String commandId) {
        return command(13, deskNo, 0, commandId, frame(deskNo, CODE_SENIOR));
    }

    public static BoardCommand createCommonCompile(int deskNo, String commandId) {
        return command(14, deskNo, 0, commandId, frame(deskNo, CODE_COMMON));
    }

    public static BoardCommand createAllLights(boolean on, String commandId) {
        // On and off share the LIGHT command with data 1 or 0, and the action is 8 or 9 to match.
        return command(on ? 8 : 9, 0, 0, commandId, frame(0, LIGHT, on ? 1 : 0));
    }

    public static BoardCommand createLight(boolean on, int deskNo, String commandId) {
        return command(on ? 8 : 9, deskNo, 0, commandId, frame(deskNo, LIGHT, on ? 1 : 0));
    }

    public static boolean addToQueue(BoardCommand command, List<BoardCommand> queue) {
        // This locks the list object itself, so it only excludes other code that synchronizes on
        // the same list.
        synchronized (queue) {
            return queue.add(command);
        }
    }
}
