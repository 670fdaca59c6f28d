/*
 * Holds a card's nine text fields and photo bytes as CardReadIO hands them over. Each getter reads
 * a fixed index that matches the order in which CardReadIO cuts the text.
 */
package com.brameza.idcard;

/**
 * 身份证信息: 卡上文字各字段（去掉填充空格）及照片原始数据（wlt）
 */
public class IDCard {
    private final String[] fields;
    private final byte[] wlt;

    /** fields: 姓名, 性别, 民族, 出生, 住址, 公民身份号码, 签发机关, 有效期起, 有效期止 */
    public IDCard(String[] fields, byte[] wlt) {
        // The arrays are kept as passed, not copied; a shorter fields array fails only in a getter
        // whose index it lacks.
        this.fields = fields;
        this.wlt = wlt;
    }

    public String getName() {
        return fields[0];
    }

    public String getSex() {
        return fields[1];
    }

    public String getNation() {
        return fields[2];
    }

    public String getBirthday() {
        return fields[3];
    }

    public String getAddress() {
        return fields[4];
    }

    public String getIDCardNo() {
        return fields[5];
    }

    public String getGrantDept() {
        return fields[6];
    }

    public String getUserLifeBegin() {
        return fields[7];
    }

    public String getUserLifeEnd() {
        return fields[8];
    }

    public byte[] getWlt() {
        return wlt;
    }
}
