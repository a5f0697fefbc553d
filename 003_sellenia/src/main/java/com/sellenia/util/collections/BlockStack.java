package com.sellenia.util.collections;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A stack kept in blocks of elements, so that pushing never copies the elements already held and
 * clearing keeps the blocks for reuse. Iteration goes from the most recently pushed element down.
 */
public class BlockStack implements Iterable {

    private static final int BLOCK_SIZE = 64;

    private final ArrayList<Object[]> blocks = new ArrayList<Object[]>();
    private int size;

    public void push(Object element) {
        int block = size / BLOCK_SIZE;
        if (block == blocks.size()) {
            blocks.add(new Object[BLOCK_SIZE]);
        }
        blocks.get(block)[size % BLOCK_SIZE] = element;
        size++;
    }

    /** @return the most recently pushed element, removed; null when empty. */
    public Object pop() {
        if (size == 0) {
            return null;
        }
        size--;
        Object[] block = blocks.get(size / BLOCK_SIZE);
        Object element = block[size % BLOCK_SIZE];
        block[size % BLOCK_SIZE] = null;
        return element;
    }

    /** @return the most recently pushed element; null when empty. */
    public Object peek() {
        return size == 0 ? null : get(size - 1);
    }

    /** @return the element at the position, 0 for the first pushed. */
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + " of " + size);
        }
        return blocks.get(index / BLOCK_SIZE)[index % BLOCK_SIZE];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /** Removes every element, keeping the blocks for reuse. */
    public void clear() {
        for (int i = 0; i < size; i++) {
            blocks.get(i / BLOCK_SIZE)[i % BLOCK_SIZE] = null;
        }
        size = 0;
    }

    /** @return a new iterator from the most recently pushed element down. */
    public Iterator iterator() {
        Browser browser = new Browser();
        browser.init(this);
        return browser;
    }

    /**
     * A reusable iterator over a stack, from the most recently pushed element down; call
     * {@link #init(BlockStack)} to start a walk.
     */
    public static class Browser implements Iterator {

        private BlockStack stack;
        private int position;

        public void init(BlockStack stack) {
            this.stack = stack;
            this.position = stack.size;
        }

        public boolean hasNext() {
            return stack != null && position > 0;
        }

        public Object next() {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException();
            }
            return stack.get(--position);
        }

        public void remove() {
            throw new UnsupportedOperationException("A BlockStack only removes by pop()");
        }
    }
}
