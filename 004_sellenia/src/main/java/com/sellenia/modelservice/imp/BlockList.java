/*
 * Append-only list that stores items in a singly linked chain of fixed-size Object arrays, so
 * growth never copies existing items. add fills the last block and links a fresh one when it is
 * full. Browser walks the chain block by block, and moveAll hands a whole chain to another list by
 * relinking instead of copying.
 */
package com.sellenia.modelservice.imp;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockList <T> implements Iterable {

    int blockSize=64;

    /**
     * A block is only created together with its first item, so every block holds at least one
     * item, which Browser relies on when it reads items[pos].
     */
    static class Block {
        Object[] items;
        int count=0;
        Block next = null;
        Block(int size, Block nextBlock) {
            items = new Object[size];
            count=0;
            next=nextBlock;
        }
        boolean add(Object item) {
            if (count<items.length) {
                items[count++]=item;
                return true;
            } else
                return false;
        }

        public Block getNextBlock() {
            return next;
        }
    }

    public static class Browser implements Iterator {
        Block block;
        int pos;

        public Browser() {
        }

        public Browser(BlockList blockStack) {
            init(blockStack);
        }

        public void init(BlockList blockStack) {
            block = blockStack.firstBlock;
            pos = 0;
        }

        @Override
        public boolean hasNext() {
            return block != null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            if (block == null) {
                throw new NoSuchElementException();
            }
            Object item = block.items[pos];
            pos++;
            // Stepping to the next block as soon as the current one is used up lets hasNext be a
            // plain null check; at the end of the chain, block becomes null.
            if (pos == block.count) {
                block = block.getNextBlock();
                if (block != null) {
                    pos = 0;
                }
            }
            return item;
        }
    }


    private Block firstBlock = null;
    private Block lastBlock = null;
    private int size = 0;

    public BlockList() {
    }

    public BlockList(int blockSize) {
        this.blockSize = blockSize;
    }

    public int size() {
        return size;
    }

    public void add(T item) {
        if (lastBlock == null) {
            lastBlock = new Block(blockSize, null);
            firstBlock = lastBlock;
            lastBlock.add(item);
        } else if (!lastBlock.add(item)) {
            Block newBlock = new Block(blockSize, null);
            lastBlock.next = newBlock;
            lastBlock = newBlock;
            lastBlock.add(item);
        }
        size++;
    }

    public void moveAll(BlockList targetList) {
        if (size > 0) {
            if (targetList.size>0) {
                // Blocks are shared, not copied, and the source is then emptied. A partly filled
                // block can sit mid-chain; Browser handles this because it stops at each block's
                // count.
                targetList.lastBlock.next= this.firstBlock;
            } else {
                targetList.firstBlock = this.firstBlock;
            }
            targetList.lastBlock = this.lastBlock;
            targetList.size += size;
            this.firstBlock = null;
            this.lastBlock = null;
            size = 0;
        }
    }

    public void clear() {
        this.firstBlock = null;
        this.lastBlock = null;
        size = 0;
    }

    @Override
    public Iterator iterator() {
        return new Browser(this);
    }
}
