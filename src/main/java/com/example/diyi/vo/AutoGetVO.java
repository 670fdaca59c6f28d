/*
 * An immutable holder filled through its constructor and read through getters. The list is stored
 * as passed in, so anyone holding it sees later changes to it.
 */
package com.example.diyi.vo;

import com.example.diyi.domain.KuaiDiVO;

import java.util.ArrayList;

/**
 * What the server knows of a scanned express number: the receiver's mobile, the matching
 * companies and the order number.
 */
public class AutoGetVO {
    private String moblie;
    private ArrayList<KuaiDiVO> vos;
    private String orderNo;

    public AutoGetVO(String moblie, ArrayList<KuaiDiVO> vos, String orderNo) {
        this.moblie = moblie;
        this.vos = vos;
        this.orderNo = orderNo;
    }

    public String getMoblie() {
        return moblie;
    }

    public ArrayList<KuaiDiVO> getVos() {
        return vos;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
