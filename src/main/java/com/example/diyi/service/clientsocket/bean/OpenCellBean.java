/*
 * Names a cabinet, a cell and a command type in public fields that its one constructor sets, with
 * no getters or setters.
 */
package com.example.diyi.service.clientsocket.bean;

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
