/*
 * A fixed 100-slot FIFO queue of sample arrays. offer and poll are synchronized. offer stores a
 * new element at writeIndex and poll returns the oldest from readIndex, with nextIndex wrapping
 * both. count tracks how many slots hold unread elements.
 */
package com.dalravik.common;

public class CircularBuffer {
	protected class Element {
		public short[] data = null;
		public int length = 0;

		public Element(int elementSize) {
			data = new short[elementSize];
		}
	}

	private final int capacity = 100;
	/**
	 * Static, so constructing any buffer changes the value every instance sees.
	 */
	public static int elementSize;
	public int writeIndex = 0;
	public int readIndex = 0;
	private int count = 0;

	private Element template = null;

	private Element[] slots = null;

	public CircularBuffer(int dataArraySize) {
		elementSize = dataArraySize;
		template = new Element(elementSize);
		slots = new Element[capacity];
	}

	/**
	 * Returns null when empty.
	 */
	public synchronized Element poll() {
		if (count > 0) {
			int ptr = readIndex;
			readIndex = nextIndex(readIndex);
			count--;
			return slots[ptr];
		} else {
			System.out.printf("CircularBuffer.get() ==> empty!");
			return null;
		}
	}

	/**
	 * When all 100 slots hold unread elements, nothing is stored and false is returned. length is
	 * kept as given and never checked against the array.
	 */
	public synchronized boolean offer(short[] data, int length) {
		if (count < capacity) {
			// Each slot gets its own element holding a copy of the passed array, so every offer
			// keeps its own data and length.
			Element element = new Element(0);
			element.data = data == null ? null : data.clone();
			element.length = length;
			slots[writeIndex] = element;
			writeIndex = nextIndex(writeIndex);
			count++;
			return true;
		} else {
			System.out.printf("CircularBuffer.add() ==> full!");
			return false;
		}
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean isFull() {
		return count == capacity;
	}

	public boolean isWriteAtEnd() {
		return writeIndex == (capacity - 1);
	}

	/**
	 * Wraps 99 back to 0.
	 */
	private int nextIndex(int i) {
		int n = i + 1;
		if (n == capacity) {
			n = 0;
		}
		return n;
	}
}
