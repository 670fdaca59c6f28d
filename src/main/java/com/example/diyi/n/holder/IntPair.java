/*
 * Mutable holder for two int values in public fields, with no equality or hashing of its own.
 */
package com.example.diyi.n.holder;

public class IntPair {
	public int first;
	public int second;
	
	public IntPair(int f, int s) {
		this.first = f;
		this.second = s;
	}
}
