/*
 * Describes the free storage cells of one type: the cell type code, how many cells are available
 * and the hourly storage price, with plain getters and setters.
 */
package com.example.diyi.net.response.storage;

public class StorageCellCountEntity {
    private int CellAvailableCount;
    private int CellType;
    /**
     * Held as a double with no unit conversion or rounding applied here. A fresh object reports
     * 0.0.
     */
    private double TemporaryStorageCellPriceByAnHour;

    public int getCellAvailableCount() {
        return CellAvailableCount;
    }

    public int getCellType() {
        return CellType;
    }

    public double getTemporaryStorageCellPriceByAnHour() {
        return TemporaryStorageCellPriceByAnHour;
    }

    public void setCellAvailableCount(int cellAvailableCount) {
        CellAvailableCount = cellAvailableCount;
    }

    public void setCellType(int cellType) {
        CellType = cellType;
    }

    public void setTemporaryStorageCellPriceByAnHour(double temporaryStorageCellPriceByAnHour) {
        TemporaryStorageCellPriceByAnHour = temporaryStorageCellPriceByAnHour;
    }

}
