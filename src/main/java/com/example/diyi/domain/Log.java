/*
 * Read-only carrier for one log row. The constructor sets all nine fields, and the getters return
 * them with no validation or conversion between time and time_s.
 */
package com.example.diyi.domain;

/**
 * One row of the log tables (e_alarmlog, e_operatelog, e_operatelogfinish). time is in epoch
 * seconds; time_s is the same moment as yyyyMMddHHmmssSSSS.
 */
public class Log {
    private int id;
    private String operatecode;
    private long time;
    private String time_s;
    private String modlename;
    private int type;
    private String description;
    private String memo;
    private int upflg;

    /**
     * Copies every argument as given. Nothing ties time to time_s, so the caller must derive both
     * from the same instant, one in seconds and one as the formatted text.
     */
    public Log(int id, String operatecode, long time, String time_s, String modlename, int type, String description,
               String memo, int upflg) {
        this.id = id;
        this.operatecode = operatecode;
        this.time = time;
        this.time_s = time_s;
        this.modlename = modlename;
        this.type = type;
        this.description = description;
        this.memo = memo;
        this.upflg = upflg;
    }

    public int getId() {
        return id;
    }

    public String getOperatecode() {
        return operatecode;
    }

    public long getTime() {
        return time;
    }

    public String getTime_s() {
        return time_s;
    }

    public String getModlename() {
        return modlename;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getMemo() {
        return memo;
    }

    public int getUpflg() {
        return upflg;
    }
}
