package com.minevan.bubbles.skeleton.wallpapers;

import java.util.Arrays;

/**
 * Pool of elements kept either in a directly indexed array (when capacity reaches limit) or in a
 * ring of slots addressed by index modulo length. In the ring, positions records which index each
 * slot holds, or -1.
 */
public abstract class ElementPool<E>
{
    private int chunkSize;
    private E[] elements;
    private int minCapacity;
    private int[] positions;
    private int limit;
    
    protected ElementPool(final int chunkSize, final int minCapacity) {
        this.chunkSize = chunkSize;
        this.minCapacity = minCapacity;
    }
    
    protected abstract E[] allocate(final int size);
    
    protected abstract E create();
    
    // Grows the storage in chunks; tracked positions are rehashed into the new slots.
    public final void reserve(final int n, final int limit) {
        // Growth always rounds up past n to the next chunk, e.g. chunkSize 16: n 20 gives 32, and
        // n 32 gives 48.
        if (this.elements != null && n > this.elements.length) {
            final int n2 = this.chunkSize * (n / this.chunkSize + 1);
            E[] elements;
            if (this.positions != null) {
                if (this.elements == null || this.elements.length < this.positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                elements = this.allocate(n2);
                final int[] positions = new int[n2];
                Arrays.fill(positions, -1);
                for (int i = 0; i < this.positions.length; ++i) {
                    final int n3 = this.positions[i];
                    if (n3 != -1) {
                        // Tracked indices are placed again modulo the new size. Untracked
                        // occupants are handed to release.
                        final int n4 = n3 % n2;
                        elements[n4] = this.elements[i];
                        positions[n4] = n3;
                    }
                    else if (this.elements[i] != null) {
                        this.release(this.elements[i]);
                    }
                }
                this.elements = elements;
                this.positions = positions;
            }
            else if (this.elements != null) {
                elements = this.allocate(n2);
                System.arraycopy(this.elements, 0, elements, 0, this.elements.length);
                this.elements = elements;
            }
        }
        if (this.elements == null) {
            // If the limit fits within max(n, minCapacity), one direct array of max(limit, n) is
            // used with no positions. Otherwise a ring of max(n, chunkSize) slots is used.
            if (limit <= Math.max(n, this.minCapacity)) {
                this.elements = this.allocate(Math.max(limit, n));
                this.positions = null;
            }
            else {
                final int max = Math.max(n, this.chunkSize);
                this.elements = this.allocate(max);
                Arrays.fill(this.positions = new int[max], -1);
            }
        }
        this.limit = limit;
    }
    
    protected abstract void release(final E element);
    
    public final E get(final int index) {
        // Reserving the current length never grows the array. It only allocates on first use and
        // applies the stored limit.
        this.reserve((this.elements != null) ? this.elements.length : this.chunkSize, this.limit);
        if (this.elements == null) {
            return null;
        }
        if (this.elements.length >= this.limit) {
            if (this.elements[index] == null) {
                this.elements[index] = this.create();
            }
            return this.elements[index];
        }
        else {
            // Ring mode: an occupant tracked for a different index is passed to release before the
            // slot is claimed for index.
            final int n = index % this.elements.length;
            if (this.elements[n] == null) {
                this.elements[n] = this.create();
            }
            else if (this.positions == null || this.positions[n] != index) {
                this.release(this.elements[n]);
            }
            if (this.positions != null) {
                this.positions[n] = index;
            }
            return this.elements[n];
        }
    }
}
