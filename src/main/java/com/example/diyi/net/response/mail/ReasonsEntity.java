/*
 * Bundles two lists, lattice entries and reasons; each is null until set and is stored as the
 * caller's own reference.
 */
package com.example.diyi.net.response.mail;

import java.util.List;

public class ReasonsEntity {

    /**
     * Either list may be empty or null, so callers iterating it must allow for both.
     */
    private List<LatticeBean> Lattice;
    private List<ReasonsBean> Reasons;

    public List<LatticeBean> getLattice() {
        return Lattice;
    }

    public List<ReasonsBean> getReasons() {
        return Reasons;
    }

    public void setLattice(List<LatticeBean> Lattice) {
        this.Lattice = Lattice;
    }

    public void setReasons(List<ReasonsBean> Reasons) {
        this.Reasons = Reasons;
    }

    public static class LatticeBean {

        /**
         * IsFull is an int, not a boolean, and the bean places no limit on its values.
         */
        private int IsFull;
        private String Slogan;

        public int getIsFull() {
            return IsFull;
        }

        public String getSlogan() {
            return Slogan;
        }

        public void setIsFull(int IsFull) {
            this.IsFull = IsFull;
        }

        public void setSlogan(String Slogan) {
            this.Slogan = Slogan;
        }
    }

    /**
     * Each reason pairs a numeric ReasonId with its text. Nothing here keeps ids unique across the
     * list, so duplicates are kept.
     */
    public static class ReasonsBean {

        private int ReasonId;
        private String ReasonTxt;

        public int getReasonId() {
            return ReasonId;
        }

        public String getReasonTxt() {
            return ReasonTxt;
        }

        public void setReasonId(int ReasonId) {
            this.ReasonId = ReasonId;
        }

        public void setReasonTxt(String ReasonTxt) {
            this.ReasonTxt = ReasonTxt;
        }
    }
}
