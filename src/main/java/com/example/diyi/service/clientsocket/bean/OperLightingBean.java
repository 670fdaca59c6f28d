/*
 * Holds the common header fields plus a nested Data payload. The payload has a control-type string
 * and a list of entries, each pairing a time with a switch value. The header fields are repeated
 * here rather than inherited from BaseContent.
 */
package com.example.diyi.service.clientsocket.bean;

import java.util.List;

public class OperLightingBean {
    private String Dt;//消息类型
    private String Sn;//秒验账号
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Sign;//签名串
    private String Cid;//客户端编号
    /**
     * Data is null until setData is called, so a reader checks it before calling
     * getData().getSet().
     */
    private DataBean Data;

    public String getDt() {
        return Dt;
    }

    public void setDt(String dt) {
        Dt = dt;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String mid) {
        Mid = mid;
    }

    public String getTs() {
        return Ts;
    }

    public void setTs(String ts) {
        Ts = ts;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean bean) {
        Data = bean;
    }

    /**
     * DataBean and SetBean are static nested classes, so they can be created without an
     * OperLightingBean instance.
     */
    public static class DataBean {
        private String Ctype;
        /**
         * Set is held by reference and may be null or empty, and entries are not kept in any order
         * by Time.
         */
        private List<SetBean> Set;

        public String getCtype() {
            return Ctype;
        }

        public void setCtype(String ctype) {
            Ctype = ctype;
        }

        public List<SetBean> getSet() {
            return Set;
        }

        public void setSet(List<SetBean> set) {
            Set = set;
        }

        public static class SetBean {
            /**
             * Time and Switch are raw strings; no time format or set of switch values is checked
             * here.
             */
            private String Time;//时间
            private String Switch;


            public String getTime() {
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }

            public String getSwitch() {
                return Switch;
            }

            public void setSwitch(String swi) {
                Switch = swi;
            }
        }
    }
}
