/*
 * Data holder for one cell type's figures: total cells, available cells, available rent cells and
 * a price. It has the same five fields as LoginEntity.CellCountListBean, but nothing converts
 * between the two types.
 */
package com.example.diyi.net.response;

public class CellCountDeliveryEntity {

    private int CellAvailableCount;
    private int RentCellAvailableCount;
    /**
     * A double, so sums of several prices can show binary rounding.
     */
    private double CellPrice;
    private int CellCount;
    private int CellType;

    public int getCellAvailableCount() {
        return CellAvailableCount;
    }

    public int getCellCount() {
        return CellCount;
    }

    public double getCellPrice() {
        return CellPrice;
    }

    public int getCellType() {
        return CellType;
    }

    public int getRentCellAvailableCount() {
        return RentCellAvailableCount;
    }

    public void setCellAvailableCount(int CellAvailableCount) {
        this.CellAvailableCount = CellAvailableCount;
    }

    public void setCellCount(int CellCount) {
        this.CellCount = CellCount;
    }

    public void setCellPrice(double CellPrice) {
        this.CellPrice = CellPrice;
    }

    public void setCellType(int CellType) {
        this.CellType = CellType;
    }

    public void setRentCellAvailableCount(int RentCellAvailableCount) {
        this.RentCellAvailableCount = RentCellAvailableCount;
    }
}
