/*
 * Stand-in (host): Fresco's native memory (libimagepipeline), which cannot load on the JVM. The
 * image pipeline keeps encoded images in NativeMemoryChunks; this Robolectric shadow backs each
 * chunk with a Java byte array at a made-up address, so reads, writes, copies and byte reads at
 * address + offset work on the bytes as the native memory does.
 */
package com.evvirio.host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

  private static final TreeMap<Long, byte[]> chunks = new TreeMap<>();
  private static long next = 1;

  @Implementation
  protected static synchronized long nativeAllocate(int size) {
    long address = next;
    next += size + 1;
    chunks.put(address, new byte[size]);
    return address;
  }

  @Implementation
  protected static synchronized void nativeFree(long address) {
    chunks.remove(address);
  }

  @Implementation
  protected static synchronized void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
    Map.Entry<Long, byte[]> chunk = chunks.floorEntry(from);
    System.arraycopy(chunk.getValue(), (int) (from - chunk.getKey()), to, offset, count);
  }

  @Implementation
  protected static synchronized void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
    Map.Entry<Long, byte[]> chunk = chunks.floorEntry(to);
    System.arraycopy(from, offset, chunk.getValue(), (int) (to - chunk.getKey()), count);
  }

  @Implementation
  protected static synchronized void nativeMemcpy(long to, long from, int count) {
    Map.Entry<Long, byte[]> source = chunks.floorEntry(from);
    nativeCopyFromByteArray(to, source.getValue(), (int) (from - source.getKey()), count);
  }

  @Implementation
  protected static synchronized byte nativeReadByte(long address) {
    Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
    return chunk.getValue()[(int) (address - chunk.getKey())];
  }
}
