package com.example.spark_chain.tts;

import java.util.ArrayList;

/**
 * Input is framed as 42-byte chunks, each a 2-byte header followed by 40 payload bytes, and the
 * output is the payloads joined together. The leftover bytes are kept between calls, so one
 * instance belongs to one stream.
 */
public class AudioDataProcessor {
    // Processes OPUS audio data by removing 2-byte headers from 42-byte chunks
    // Keeps any incomplete chunk between calls
    private static final String TAG = "AudioDataProcessor";
    private static final int CHUNK_SIZE = 42;
    private static final int HEADER_SIZE = 2;
    private static final int DATA_SIZE = CHUNK_SIZE - HEADER_SIZE;
    
    private byte[] remainder = new byte[0]; // Stores incomplete chunk from previous call
    
    /**
     * Example: 10 bytes kept from the last call plus 80 new bytes make 90. Two chunks (84 bytes)
     * give 80 payload bytes, and 6 bytes wait for the next call.
     */
    public byte[] processAudioData(byte[] newData) {
        // Null or empty input returns an empty array and leaves the stored remainder untouched.
        if (newData == null || newData.length == 0) {
            return new byte[0];
        }
        
        int totalSize = remainder.length + newData.length;    // Combine previous remainder with new data
        byte[] combined = new byte[totalSize];
    
        System.arraycopy(remainder, 0, combined, 0, remainder.length);        // Copy previous remainder
        System.arraycopy(newData, 0, combined, remainder.length, newData.length);                // Copy new data
        
        ArrayList<byte[]> processedChunks = new ArrayList<>();        // Process complete chunks
        int position = 0;
        
        // Only whole chunks are consumed, so a partial tail is never emitted.
        while (position + CHUNK_SIZE <= totalSize) {
            byte[] chunkData = new byte[DATA_SIZE];            // Extract the data portion (skip 2-byte header)
            System.arraycopy(combined, position + HEADER_SIZE, chunkData, 0, DATA_SIZE);
            processedChunks.add(chunkData);            
            position += CHUNK_SIZE;
        }
        
        // Handle remainder - store any incomplete chunk for next call
        int remainderSize = totalSize - position;
        remainder = new byte[remainderSize];
        if (remainderSize > 0) {
            System.arraycopy(combined, position, remainder, 0, remainderSize);
        }
        
        // Combine all processed chunks into output array
        if (processedChunks.isEmpty()) {
            return new byte[0];
        }
        
        // Each chunk adds exactly DATA_SIZE bytes, so the output length is always a multiple of
        // 40.
        byte[] result = new byte[processedChunks.size() * DATA_SIZE];
        int resultPos = 0;
        
        for (byte[] chunk : processedChunks) {
            System.arraycopy(chunk, 0, result, resultPos, chunk.length);
            resultPos += chunk.length;
        }
        
        return result;
    }
    
    public void reset() {  // Reset the processor (clear the remainder buffer)
        remainder = new byte[0];
    }
    
    public boolean hasRemainder() {  // Check if we have any remainder from previous call
        return remainder.length > 0;
    }
    
    public int getRemainderLength() {  // Get the length of the remainder buffer
        return remainder.length;
    }
}
