/*
 * Holds a byte array of slotCount blocks of BLOCK_SIZE bytes each, with one boolean flag per
 * block.
 */
package com.zenrelin.util;

public class BlockBuffer {
	public static final int BLOCK_SIZE = 20;
	public byte data[] = null;
	public boolean flags[] = new boolean[BLOCK_SIZE];
	public int slotCount = BLOCK_SIZE;
	public BlockBuffer(int slotCount)
	{
		// For example, 5 slots give 100 bytes and 5 flags, which replace the default 20-element
		// flags array.
		data = new byte[slotCount * BLOCK_SIZE];
		this.slotCount = slotCount;
		flags = new boolean[slotCount];
	}
}
