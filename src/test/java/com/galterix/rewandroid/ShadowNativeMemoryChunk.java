package com.galterix.rewandroid;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco keeps the bytes of fetched images in native memory, through a library Robolectric does
 * not have. This keeps each chunk in a Java array instead, at a made-up address: the chunk reads
 * and writes at its address plus an offset, so an address is looked up in the chunk below it.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    private static final TreeMap<Long, byte[]> chunks = new TreeMap<>();
    private static long nextAddress = 1L << 32;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = nextAddress;
        // A gap after every chunk, so that an address just past one never falls into the next.
        nextAddress += size + 4096;
        chunks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        chunks.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunkAt(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunkAt(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        Map.Entry<Long, byte[]> to = chunkAt(destination);
        Map.Entry<Long, byte[]> from = chunkAt(source);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (destination - to.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = chunkAt(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }

    private static Map.Entry<Long, byte[]> chunkAt(long address) {
        Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
        if (chunk == null || address - chunk.getKey() > chunk.getValue().length) {
            throw new IllegalStateException("No native memory chunk at " + address);
        }
        return chunk;
    }
}
