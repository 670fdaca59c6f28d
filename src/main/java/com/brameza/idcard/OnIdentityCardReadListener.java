/*
 * Callbacks through which a card read reports its parsed data or a failure.
 */
package com.brameza.idcard;

public interface OnIdentityCardReadListener {
	void readCardSuccess(CardInfoVO cardInfo);
	void readFailed(String message);
}
