/*
 * Groups three nested beans, one each for the large, mid and small grid, which share the same
 * seven fields: CanCount, Height, Width, Large, PreAmount, CellSN and LimitWeight. The outer
 * object only holds three references, and each stays null until set, so each must be null-checked
 * before use. The nested classes have no common supertype, so code that treats all sizes alike
 * must handle each type on its own or copy their values out.
 */
package com.example.diyi.net.response.mail;

public class PostBoxInfoEntity {

    /**
     *  小格子-Small，中格子-Mid，大格子-Large
     */

    private LargeGridBean LargeGrid;
    /**
     * Setters store the bean passed in, not a copy, so changes made to it afterward are seen
     * through the getters.
     */
    private MidGridBean MidGrid;
    private SmallGridBean SmallGrid;

    public LargeGridBean getLargeGrid() {
        return LargeGrid;
    }

    public MidGridBean getMidGrid() {
        return MidGrid;
    }

    public SmallGridBean getSmallGrid() {
        return SmallGrid;
    }

    public void setLargeGrid(LargeGridBean LargeGrid) {
        this.LargeGrid = LargeGrid;
    }

    public void setMidGrid(MidGridBean MidGrid) {
        this.MidGrid = MidGrid;
    }

    public void setSmallGrid(SmallGridBean SmallGrid) {
        this.SmallGrid = SmallGrid;
    }

    /**
     * Fields start at 0, 0f and null. The measurements and PreAmount are floats, while CanCount
     * and LimitWeight are ints, and no setter checks range or sign.
     */
    public static class LargeGridBean {

        /**
         * CanCount has no lower or upper bound here; a negative value set by a caller is kept.
         */
        private int CanCount;
        private float Height;
        private float Width;
        private String CellSN;
        private int LimitWeight;
        private float Large;
        /**
         * PreAmount is a float, so a decimal such as 0.1 is held only approximately.
         */
        private float PreAmount;

        public int getCanCount() {
            return CanCount;
        }

        public String getCellSN() {
            return CellSN;
        }

        public float getHeight() {
            return Height;
        }

        public float getLarge() {
            return Large;
        }

        public int getLimitWeight() {
            return LimitWeight;
        }

        public float getPreAmount() {
            return PreAmount;
        }

        public float getWidth() {
            return Width;
        }

        public void setCanCount(int CanCount) {
            this.CanCount = CanCount;
        }

        public void setCellSN(String CellSN) {
            this.CellSN = CellSN;
        }

        public void setHeight(float Height) {
            this.Height = Height;
        }

        public void setLarge(float Large) {
            this.Large = Large;
        }

        public void setLimitWeight(int LimitWeight) {
            this.LimitWeight = LimitWeight;
        }

        public void setPreAmount(float PreAmount) {
            this.PreAmount = PreAmount;
        }

        public void setWidth(float Width) {
            this.Width = Width;
        }
    }

    /**
     * Field for field the same as LargeGridBean. A change to one of the three classes does not
     * carry over to the others, so a field added to one must be added to each to keep them alike.
     */
    public static class MidGridBean {

        private int CanCount;
        private float Height;
        private float Width;
        private String CellSN;
        private int LimitWeight;
        private float Large;
        private float PreAmount;

        public int getCanCount() {
            return CanCount;
        }

        public String getCellSN() {
            return CellSN;
        }

        public float getHeight() {
            return Height;
        }

        public float getLarge() {
            return Large;
        }

        public int getLimitWeight() {
            return LimitWeight;
        }

        public float getPreAmount() {
            return PreAmount;
        }

        public float getWidth() {
            return Width;
        }

        public void setCanCount(int CanCount) {
            this.CanCount = CanCount;
        }

        public void setCellSN(String CellSN) {
            this.CellSN = CellSN;
        }

        public void setHeight(float Height) {
            this.Height = Height;
        }

        public void setLarge(float Large) {
            this.Large = Large;
        }

        public void setLimitWeight(int LimitWeight) {
            this.LimitWeight = LimitWeight;
        }

        public void setPreAmount(float PreAmount) {
            this.PreAmount = PreAmount;
        }

        public void setWidth(float Width) {
            this.Width = Width;
        }
    }

    /**
     * Same layout as the other two. Because CanCount is an int, 0 is both the unset default and a
     * real zero, and the bean alone cannot tell them apart.
     */
    public static class SmallGridBean {

        private int CanCount;
        private float Height;
        private float Width;
        private String CellSN;
        private int LimitWeight;
        private float Large;
        private float PreAmount;

        public int getCanCount() {
            return CanCount;
        }

        public String getCellSN() {
            return CellSN;
        }

        public float getHeight() {
            return Height;
        }

        public float getLarge() {
            return Large;
        }

        public int getLimitWeight() {
            return LimitWeight;
        }

        public float getPreAmount() {
            return PreAmount;
        }

        public float getWidth() {
            return Width;
        }

        public void setCanCount(int CanCount) {
            this.CanCount = CanCount;
        }

        public void setCellSN(String CellSN) {
            this.CellSN = CellSN;
        }

        public void setHeight(float Height) {
            this.Height = Height;
        }

        public void setLarge(float Large) {
            this.Large = Large;
        }

        public void setLimitWeight(int LimitWeight) {
            this.LimitWeight = LimitWeight;
        }

        public void setPreAmount(float PreAmount) {
            this.PreAmount = PreAmount;
        }

        public void setWidth(float Width) {
            this.Width = Width;
        }
    }
}
