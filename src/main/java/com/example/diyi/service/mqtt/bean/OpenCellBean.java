/*
 * Holds an open-cell command whose public fields (device SN, cell number, command type) are set in
 * the constructor.
 */
package com.example.diyi.service.mqtt.bean;

public class OpenCellBean {
    public String DeviceSn;
    public int CellNo;
    public int CommandType;

    public OpenCellBean(String deviceSn, int cellNo, int commandType) {
        DeviceSn = deviceSn;
        CellNo = cellNo;
        CommandType = commandType;
    }
}
