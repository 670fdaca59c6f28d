package com.solbelix.devices.serialport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cabinet's lock boards on the main-board serial line (PATH), which cannot be had
 * here. It keeps each cell's door state for every board address, opens a cell on command and answers
 * door-state and coding (0x0D, 0x0E: which cells have a lock) reads, in the frames of BoardCommandFactory: 0xAA, board, command, n, data, XOR check;
 * it answers 0xBB, board, command, n, data, XOR check. Doors start closed.
 * A test closes a door with closeDoor, makes a lock fail with setJammed and wires fewer locks with setLocks. In a run a door closes
 * by itself STANDIN_DOOR_CLOSE_MS milliseconds after it opened (unset: it stays open).
 */
public class LockBoardStandIn extends StandInDevice {
    public static final String PATH = "/dev/standin-board";
    public static final LockBoardStandIn INSTANCE = new LockBoardStandIn();
    private static final int CELLS = 32;

    /** Per board, per cell: when the door opened, 0 while closed. */
    private final Map<Integer, long[]> openedAt = new HashMap<>();
    private final Set<String> jammed = new HashSet<>();
    /** Per board, how many cells (from cell 1) have a lock; unset: all. */
    private final Map<Integer, Integer> locks = new HashMap<>();
    private final long closeAfter = Long.parseLong(env("STANDIN_DOOR_CLOSE_MS", "0"));

    public synchronized boolean isOpen(int board, int cell) {
        long[] cells = cells(board);
        if (cell < 1 || cell > CELLS || cells[cell] == 0) {
            return false;
        }
        if (closeAfter > 0 && System.currentTimeMillis() - cells[cell] >= closeAfter) {
            cells[cell] = 0;
        }
        return cells[cell] != 0;
    }

    public synchronized void closeDoor(int board, int cell) {
        cells(board)[cell] = 0;
    }

    /** A jammed lock does not open. */
    public synchronized void setJammed(int board, int cell, boolean jam) {
        if (jam) {
            jammed.add(board + "-" + cell);
        } else {
            jammed.remove(board + "-" + cell);
        }
    }

    public synchronized void setLocks(int board, int count) {
        locks.put(board, count);
    }

    @Override
    protected synchronized void received(byte[] f) {
        int n = f.length;
        if (n < 5 || (f[0] & 0xFF) != 0xAA || n != (f[3] & 0xFF) + 5 || xor(f, n - 1) != f[n - 1]) {
            return; // a board does not answer a broken frame
        }
        int board = f[1] & 0xFF;
        int command = f[2] & 0xFF;
        byte[] data;
        if (command == 0x01) {
            data = new byte[]{f[4], open(board, f[4])};
        } else if (command == 0x02) {
            data = new byte[]{f[4], (byte) (isOpen(board, f[4]) ? 0 : 1)};
        } else if (command == 0x03 || command == 0x04 || command == 0x0A) {
            data = new byte[CELLS];
            for (int cell = 1; cell <= CELLS; cell++) {
                data[cell - 1] = command == 0x0A ? open(board, cell) : (byte) (isOpen(board, cell) ? 0 : 1);
            }
        } else if (command == 0x0D || command == 0x0E) {
            data = new byte[CELLS]; // 0x0D: 1 has a lock; 0x0E: 0 has a lock
            for (int cell = 1; cell <= CELLS; cell++) {
                data[cell - 1] = (byte) ((cell <= locks.getOrDefault(board, CELLS)) == (command == 0x0D) ? 1 : 0);
            }
        } else {
            data = new byte[]{0};
        }
        byte[] reply = new byte[data.length + 5];
        reply[0] = (byte) 0xBB;
        reply[1] = (byte) board;
        reply[2] = (byte) command;
        reply[3] = (byte) data.length;
        System.arraycopy(data, 0, reply, 4, data.length);
        reply[reply.length - 1] = xor(reply, reply.length - 1);
        send(reply);
    }

    /** Opens a cell: 0 opened, 1 the lock failed. */
    private byte open(int board, int cell) {
        if (cell < 1 || cell > CELLS || jammed.contains(board + "-" + cell)) {
            return 1;
        }
        if (!isOpen(board, cell)) {
            cells(board)[cell] = System.currentTimeMillis();
        }
        return 0;
    }

    private long[] cells(int board) {
        long[] cells = openedAt.get(board);
        if (cells == null) {
            cells = new long[CELLS + 1];
            openedAt.put(board, cells);
        }
        return cells;
    }
}
