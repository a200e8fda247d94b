/*
 * Creates elements by integer index on first use and caches them, with subclasses supplying array
 * allocation, element creation and release. reserve sizes the storage in one of two modes. In
 * direct mode the array is indexed by position. In ring mode index modulo length picks a slot, and
 * positions records which index each slot holds. get first calls reserve with the current length,
 * then returns the element for an index. In ring mode, a slot that held a different index has its
 * element released and then handed back for the new index.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import java.util.Arrays;

public abstract class ElementPool<E>
{
    /**
     * Growth step for reserve, and the smallest ring it allocates.
     */
    private int chunkSize;
    private E[] elements;
    /**
     * A limit up to max(capacity, minCapacity) gets direct storage instead of a ring.
     */
    private int minCapacity;
    /**
     * For each ring slot, the index it currently holds, or -1 when empty; null in direct mode.
     */
    private int[] positions;
    /**
     * Index range the caller expects; get treats storage at least this long as directly indexed.
     */
    private int limit;
    
    protected ElementPool(final int chunkSize, final int minCapacity) {
        this.chunkSize = chunkSize;
        this.minCapacity = minCapacity;
    }
    
    /**
     * Returns the backing array of the given length; get fills its null slots through create.
     */
    protected abstract E[] allocate(final int size);
    
    protected abstract E create();
    
    // Grows the storage in chunks; tracked positions are rehashed into the new slots.
    public final void reserve(final int capacity, final int limit) {
        // Growth always rounds up past capacity to the next chunk, e.g. chunkSize 16: capacity 20
        // gives 32, and capacity 32 gives 48.
        if (this.elements != null && capacity > this.elements.length) {
            final int newLength = this.chunkSize * (capacity / this.chunkSize + 1);
            E[] elements;
            if (this.positions != null) {
                if (this.elements == null || this.elements.length < this.positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                elements = this.allocate(newLength);
                final int[] positions = new int[newLength];
                Arrays.fill(positions, -1);
                // Each tracked element moves to index % newLength, e.g. index 37 sat in slot 5 of
                // a 32-slot ring and lands in slot 37 of a 48-slot ring.
                for (int i = 0; i < this.positions.length; ++i) {
                    final int index = this.positions[i];
                    if (index != -1) {
                        final int slot = index % newLength;
                        elements[slot] = this.elements[i];
                        positions[slot] = index;
                    }
                    else if (this.elements[i] != null) {
                        // Elements in untracked slots are released rather than carried over.
                        this.release(this.elements[i]);
                    }
                }
                this.elements = elements;
                this.positions = positions;
            }
            else if (this.elements != null) {
                elements = this.allocate(newLength);
                // In direct mode every element keeps its index, and the new tail starts as null.
                System.arraycopy(this.elements, 0, elements, 0, this.elements.length);
                this.elements = elements;
            }
        }
        if (this.elements == null) {
            // If the limit fits within max(capacity, minCapacity), one direct array of
            // max(limit, capacity) is used with no positions. Otherwise a ring of
            // max(capacity, chunkSize) slots is used.
            if (limit <= Math.max(capacity, this.minCapacity)) {
                this.elements = this.allocate(Math.max(limit, capacity));
                this.positions = null;
            }
            else {
                final int max = Math.max(capacity, this.chunkSize);
                this.elements = this.allocate(max);
                this.positions = new int[max];
                Arrays.fill(this.positions, -1);
            }
        }
        this.limit = limit;
    }
    
    /**
     * Called for untracked elements dropped during growth, and before an occupied ring slot is
     * reused.
     */
    protected abstract void release(final E element);
    
    public final E get(final int index) {
        // Passing the current length never grows the storage, so this call only creates it on
        // first use. For example, with no earlier reserve the limit is 0, which gives a direct
        // array of chunkSize slots.
        this.reserve((this.elements != null) ? this.elements.length : this.chunkSize, this.limit);
        if (this.elements == null) {
            return null;
        }
        // Storage at least limit long is indexed directly, and the index must be below its length.
        if (this.elements.length >= this.limit) {
            if (this.elements[index] == null) {
                this.elements[index] = this.create();
            }
            return this.elements[index];
        }
        else {
            // For example, with 32 slots, index 70 uses slot 6.
            final int slot = index % this.elements.length;
            if (this.elements[slot] == null) {
                this.elements[slot] = this.create();
            }
            else if (this.positions == null || this.positions[slot] != index) {
                this.release(this.elements[slot]);
            }
            if (this.positions != null) {
                this.positions[slot] = index;
            }
            return this.elements[slot];
        }
    }
}
