/*
 * Decodes a source stream in blocks of 4 to 8 bytes: each block is read whole, XORed with a
 * rotating key word, then served byte by byte. A one-byte lookahead marks the last block, whose
 * final byte counts the padding bytes to drop. Every read path goes through fillBuffer, which owns
 * the shared position and key state.
 */
package io.unico.sdk.capture;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends FilterInputStream {

    /**
     * Equal rounds and roundsLimit scramble every block; otherwise only the first rounds blocks of
     * each roundsLimit-block cycle are scrambled.
     */
    private final int rounds;
    private final int roundsLimit;

    private final int blockSize;

    private byte[] block;
    private long[] keysA;
    private long[] keysB;

    private short keyIndex;
    private int counter = 1;

    private int readPos;
    private int bufferLimit;
    /**
     * Integer.MAX_VALUE means no lookahead byte has been read yet; afterwards this holds the next
     * source byte, or -1 at end.
     */
    private int nextByte = Integer.MAX_VALUE;

    private DecryptingInputStream(
            InputStream in,
            int p1, int p2, short bs, int p3, int p4, int rounds, int roundsLimit) throws IOException {

        // Buffering keeps the frequent single-byte lookahead reads from each reaching the source.
        super(new BufferedInputStream(in, 4096));
        // Clamps the size to 4..8, so bs 2 gives 4 and bs 12 gives 8.
        this.blockSize = Math.min(Math.max(bs, 4), 8);
        this.block = new byte[blockSize];
        this.keysA = new long[4];
        this.keysB = new long[4];
        this.readPos = blockSize;
        this.bufferLimit = blockSize;

        this.keysA = CipherHelper.expandKeys(p1 ^ p4, blockSize ^ p4);
        this.keysB = CipherHelper.expandKeys(p2 ^ p4, p3 ^ p4);
        this.rounds = rounds;
        this.roundsLimit = roundsLimit;
    }

    public DecryptingInputStream(
            InputStream in,
            int p1, int p2, short bs, int p3, int p4) throws IOException {

        this(in, p1, p2, bs, p3, p4, 100, 100);
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        if (readPos < bufferLimit) {
            return block[readPos++] & 0xFF;
        }
        return -1;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            fillBuffer();
            if (readPos < bufferLimit) {
                data[i] = block[readPos++];
            } else {
                // Returns -1 only when nothing was copied; otherwise it returns the count copied
                // so far, i minus offset.
                if (i == offset) return -1;
                return length - (end - i);
            }
        }
        return length;
    }

    @Override
    public long skip(long count) throws IOException {
        long i = 0;
        // Reads one byte at a time so that skipped bytes still advance the key state; returns less
        // than count at end of stream.
        for (i = 0; i < count && read() != -1; i++);
        return i;
    }

    @Override
    public int available() throws IOException {
        fillBuffer();
        return bufferLimit - readPos;
    }

    @Override
    public boolean markSupported() {
        // Decoding moves keyIndex and counter forward, and there is no way to rewind them.
        return false;
    }

    // XORs the block with the current key word, then moves to the next of the four words
    private void scramble() {
        CipherHelper.mixKeys(keysA, keysB, keyIndex);
        for (int i = 0; i < blockSize; i++) {
            // Byte i takes bits 8i to 8i+7 of the key word, so byte 0 uses the lowest byte.
            block[i] ^= (keysA[keyIndex] >> (i * 8)) & 0xFF;
        }
        keyIndex = (short)((keyIndex + 1) % 4);
    }

    private int fillBuffer() throws IOException {
        if (nextByte == Integer.MAX_VALUE) {
            // first buffer fill
            nextByte = in.read();
        }
        if (readPos == blockSize) {
            block[0] = (byte) nextByte;
            // A negative lookahead here means no bytes remain to start a block, as with an empty
            // source, so this throws instead of returning end of stream.
            if (nextByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int read = 1;
            do {
                int r = in.read(block, read, blockSize - read);
                if (r > 0) {
                    read += r;
                } else {
                    break;
                }
            } while (read < blockSize);
            if (read < blockSize) {
                throw new IllegalStateException("unexpected block size");
            }

            // With rounds 2 and limit 4, blocks 1 and 2 are scrambled, blocks 3 and 4 pass
            // through, and block 5 starts the cycle again.
            if (rounds == roundsLimit) {
                scramble();
            } else {
                if (counter <= rounds) {
                    scramble();
                }
                advanceCounter();
            }

            nextByte = in.read();
            readPos = 0;
            // With blockSize 8 and a final byte of 3, bufferLimit becomes 5, so five bytes are
            // served.
            if (nextByte < 0) {
                // last block: its final byte holds the padding length
                bufferLimit = blockSize - (block[blockSize-1] & 0xFF);
            } else {
                bufferLimit = blockSize;
            }
        }
        return bufferLimit;
    }

    private void advanceCounter() {
        if (counter < roundsLimit) {
            counter += 1;
        } else {
            counter = 1;
        }
    }
}
