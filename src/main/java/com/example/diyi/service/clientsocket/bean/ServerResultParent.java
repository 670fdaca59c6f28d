/*
 * Wraps a result as a method string Met and a payload Con of any type T. Generics are erased at
 * runtime, so readers of Con need to know T from context.
 */
package com.example.diyi.service.clientsocket.bean;

public class ServerResultParent<T> {
    private String Met;
    private T Con;

    public String getMet() {
        return Met;
    }

    public void setMet(String met) {
        Met = met;
    }

    public T getCon() {
        return Con;
    }

    public void setCon(T con) {
        Con = con;
    }
}
