/*
 * Holds one count, starting at zero, written by setNUMBER and read by getNUMBER.
 */
package com.vellavia.animalface;

/**
 * Keeps the number of faces found in the shown photo; addFace puts one sticker on each.
 */
public class IMView {
	private int NUMBER = 0;

	public int getNUMBER() {
		return NUMBER;
	}

	public void setNUMBER(int NUMBER) {
		this.NUMBER = NUMBER;
	}
}
