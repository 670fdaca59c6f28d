/*
 * Empty marker interface implemented by BaseModelImpl; it declares no methods.
 */
package com.example.diyi.presenter.base;

public interface BaseModel {
}
