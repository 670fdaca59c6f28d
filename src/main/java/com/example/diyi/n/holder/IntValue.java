/*
 * Mutable box around one public int, letting a callee change a value that its caller still holds.
 */
package com.example.diyi.n.holder;

public class IntValue {
	public int value;

	public IntValue(int val) {
		this.value = val;
	}
}
