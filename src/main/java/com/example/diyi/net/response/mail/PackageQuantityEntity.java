/*
 * Holds one count with its int Stats code and StatusName text. The two status fields are set
 * independently, and nothing here checks that Number is non-negative.
 */
package com.example.diyi.net.response.mail;

public class PackageQuantityEntity {

    private int Number;
    private int Stats;
    private String StatusName;

    public int getNumber() {
        return Number;
    }

    public int getStats() {
        return Stats;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }

    public void setStats(int Stats) {
        this.Stats = Stats;
    }

    public void setStatusName(String StatusName) {
        this.StatusName = StatusName;
    }
}
