/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

/** Keeps the target size and a byte count; nothing is allocated for real. */
public final class DefaultAllocator implements Allocator {
  private final int individualAllocationSize;
  private int targetBufferSize;
  private int allocated;

  public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    this.individualAllocationSize = individualAllocationSize;
  }

  public synchronized void setTargetBufferSize(int targetBufferSize) {
    this.targetBufferSize = targetBufferSize;
  }

  public synchronized void reset() {
    targetBufferSize = 0;
    allocated = 0;
  }

  public synchronized void allocate(int bytes) {
    allocated += bytes;
  }

  @Override
  public synchronized int getTotalBytesAllocated() {
    return allocated;
  }

  public int getIndividualAllocationLength() {
    return individualAllocationSize;
  }
}
