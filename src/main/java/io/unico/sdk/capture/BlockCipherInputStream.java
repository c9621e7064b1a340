/*
 * Decodes a wrapped byte stream 16 bytes at a time. fillBuffer pulls whole blocks from a buffered
 * copy of the source, and processBlock runs each block through table-driven rounds keyed by the
 * expanded master key and the inverted index tables. The read methods then hand out bytes from the
 * single decoded block held in outputBuffer. One byte of look-ahead tells fillBuffer when a block
 * is the last, so it can drop that block's trailing padding. The source must hold a non-empty
 * whole number of blocks; otherwise reading throws IllegalStateException.
 */
package io.unico.sdk.capture;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decodes the wrapped stream in 16-byte blocks with a table-driven block cipher.
 */
public class BlockCipherInputStream extends FilterInputStream {
    /**
     * These are shared references to the arrays held by BioMaskView, not copies; SBOX serves the
     * final round and T0 to T3 serve the full rounds.
     */
    private static final byte[] SBOX = BioMaskView.SBOX;
    private static final int[] T0 = BioMaskView.T0;
    private static final int[] T1 = BioMaskView.T1;
    private static final int[] T2 = BioMaskView.T2;
    private static final int[] T3 = BioMaskView.T3;
    private final int rounds;
    /**
     * Expanded key words, consumed four per round; processBlock reads 4 * (rounds + 1) of them, so
     * 44 when rounds is 10.
     */
    private final int[] roundKeys;
    /**
     * byteKeys[r][c] picks which state word supplies byte r (r = 0 is the top byte) of new word c.
     * So at least four tables of at least four entries are read, and each entry must be in 0 to 3.
     */
    private final byte[][] byteKeys;
    /**
     * Scratch arrays reused for every block, so one instance holds state for only the block
     * currently being decoded.
     */
    private final int[] state = new int[4];
    private final byte[] block = new byte[16];
    private final byte[] outputBuffer = new byte[16];
    /**
     * Position within the resetInterval/maxRounds cycle, starting at 1 and moved only by
     * advanceRound.
     */
    private int roundCounter = 1;
    /**
     * One byte of look-ahead from the source; Integer.MAX_VALUE marks that none has been read yet,
     * because read() only yields -1 to 255.
     */
    private int pendingByte = Integer.MAX_VALUE;
    /**
     * Next byte to hand out from outputBuffer; starting at 16 makes the first read load a block.
     */
    private int outputPos = 16;
    /**
     * Number of valid bytes in outputBuffer: 16, or fewer for the final, padded block.
     */
    private int bufferLimit = 16;
    private final int resetInterval;
    private final int maxRounds;

    private BlockCipherInputStream(InputStream inputStream, int rounds, byte[] masterKey, byte[][] keys, int resetInterval, int maxRounds) {
        // fillBuffer reads single bytes for its look-ahead, so reads go through a 4096-byte
        // buffer.
        super(new BufferedInputStream(inputStream, 4096));
        this.rounds = rounds;
        this.roundKeys = BioMaskView.expandKey(masterKey, rounds);
        this.byteKeys = invertTables(keys);
        this.resetInterval = resetInterval;
        this.maxRounds = maxRounds;
    }

    public BlockCipherInputStream(InputStream inputStream, int rounds, byte[] masterKey, byte[][] keys) {
        // Equal limits of 100 make fillBuffer decode every block and never move roundCounter.
        this(inputStream, rounds, masterKey, keys, 100, 100);
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        this.fillBuffer();
        // Reaching the limit means the final block has been used up, which is end of stream.
        if (this.outputPos >= this.bufferLimit) {
            return -1;
        }
        return this.outputBuffer[this.outputPos++] & 0xFF;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int end = offset + length;
        for (int i = offset; i < end; ++i) {
            this.fillBuffer();
            if (this.outputPos >= this.bufferLimit) {
                if (i == offset) {
                    return -1;
                }
                // Returns the count stored so far, i - offset; for example, offset 0 and length 10
                // with the stream ending at i = 6 returns 6. A length of 0 returns 0 without
                // touching the source.
                return length - (end - i);
            }
            buffer[i] = this.outputBuffer[this.outputPos++];
        }
        return length;
    }

    @Override
    public long skip(long n) throws IOException {
        long count;
        // Skips by reading single bytes, so block loads and padding behave exactly as in read(),
        // and the loop stops early at end of stream.
        for (count = 0L; count < n && this.read() != -1; ++count) {
        }
        return count;
    }

    @Override
    public int available() throws IOException {
        // May block while loading the next block; the result is what is left of the current block
        // only.
        this.fillBuffer();
        return this.bufferLimit - this.outputPos;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public synchronized void mark(int readLimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
    }

    // Builds the inverse of each index table: result[i][keys[i][j]] = j.
    private static byte[][] invertTables(byte[][] keys) {
        // Each keys[i] must be a permutation of 0 to its length minus one, or an index falls out
        // of range. For keys[0] = {2, 0, 1} the result is {1, 2, 0}.
        byte[][] result = new byte[keys.length][];
        for (int i = 0; i < keys.length; ++i) {
            result[i] = new byte[keys[i].length];
            for (int j = 0; j < keys[i].length; ++j) {
                result[i][keys[i][j]] = (byte) j;
            }
        }
        return result;
    }

    private int fillBuffer() throws IOException {
        // Primes the look-ahead on the very first call.
        if (this.pendingByte == Integer.MAX_VALUE) {
            this.pendingByte = this.in.read();
        }
        // A new block is loaded only after all 16 bytes of the current one have been handed out.
        if (this.outputPos == 16) {
            this.block[0] = (byte) this.pendingByte;
            // End of stream where a block must start is rejected; an empty source fails here on
            // the first read.
            if (this.pendingByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int offset = 1;
            while (true) {
                // read may return fewer bytes than requested, so the loop repeats until 16 bytes
                // are gathered or the source ends.
                int bytesRead = this.in.read(this.block, offset, 16 - offset);
                if (bytesRead > 0) {
                    offset += bytesRead;
                } else {
                    break;
                }
                if (offset < 16) {
                    continue;
                }
                break;
            }
            if (offset < 16) {
                throw new IllegalStateException("unexpected block size");
            }
            // Unless both limits are equal, blocks past the reset interval are copied through
            // unprocessed until the counter wraps around.
            if (this.resetInterval == this.maxRounds) {
                this.processBlock(this.block, 0, this.outputBuffer, 0);
            } else if (this.roundCounter > this.resetInterval) {
                System.arraycopy(this.block, 0, this.outputBuffer, 0, this.block.length);
                this.advanceRound();
            } else {
                this.processBlock(this.block, 0, this.outputBuffer, 0);
                this.advanceRound();
            }
            // If the source ends right after this block, it is the last one, and its final decoded
            // byte gives the pad count; for example, a value of 4 leaves 12 bytes to return.
            this.pendingByte = this.in.read();
            this.outputPos = 0;
            // The last byte of the final block holds the padding length.
            this.bufferLimit = this.pendingByte < 0 ? 16 - (this.outputBuffer[15] & 0xFF) : 16;
        }
        return this.bufferLimit;
    }

    private void processBlock(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        // Loads the block as four big-endian words XORed with the first four round keys. The top
        // byte needs no mask because its sign-extended bits shift out.
        this.state[0] = (input[inputOffset] << 24 | (input[inputOffset + 1] & 0xFF) << 16
                | (input[inputOffset + 2] & 0xFF) << 8 | input[inputOffset + 3] & 0xFF) ^ this.roundKeys[0];
        this.state[1] = (input[inputOffset + 4] << 24 | (input[inputOffset + 5] & 0xFF) << 16
                | (input[inputOffset + 6] & 0xFF) << 8 | input[inputOffset + 7] & 0xFF) ^ this.roundKeys[1];
        this.state[2] = (input[inputOffset + 8] << 24 | (input[inputOffset + 9] & 0xFF) << 16
                | (input[inputOffset + 10] & 0xFF) << 8 | input[inputOffset + 11] & 0xFF) ^ this.roundKeys[2];
        this.state[3] = (input[inputOffset + 12] << 24 | (input[inputOffset + 13] & 0xFF) << 16
                | (input[inputOffset + 14] & 0xFF) << 8 | input[inputOffset + 15] & 0xFF) ^ this.roundKeys[3];
        // k indexes the round keys of the current round; after rounds - 1 full rounds it points at
        // the last four, for example 40 when rounds is 10.
        int k = 4;
        for (int round = 1; round < this.rounds; ++round, k += 4) {
            // Each new word combines bytes from the words chosen by byteKeys through T0 to T3 and
            // a round key. The results go into temporaries because every new word reads the old
            // state.
            int v0 = T0[this.state[this.byteKeys[0][0]] >>> 24]
                    ^ T1[this.state[this.byteKeys[1][0]] >>> 16 & 0xFF]
                    ^ T2[this.state[this.byteKeys[2][0]] >>> 8 & 0xFF]
                    ^ T3[this.state[this.byteKeys[3][0]] & 0xFF]
                    ^ this.roundKeys[k];
            int v1 = T0[this.state[this.byteKeys[0][1]] >>> 24]
                    ^ T1[this.state[this.byteKeys[1][1]] >>> 16 & 0xFF]
                    ^ T2[this.state[this.byteKeys[2][1]] >>> 8 & 0xFF]
                    ^ T3[this.state[this.byteKeys[3][1]] & 0xFF]
                    ^ this.roundKeys[k + 1];
            int v2 = T0[this.state[this.byteKeys[0][2]] >>> 24]
                    ^ T1[this.state[this.byteKeys[1][2]] >>> 16 & 0xFF]
                    ^ T2[this.state[this.byteKeys[2][2]] >>> 8 & 0xFF]
                    ^ T3[this.state[this.byteKeys[3][2]] & 0xFF]
                    ^ this.roundKeys[k + 2];
            int v3 = T0[this.state[this.byteKeys[0][3]] >>> 24]
                    ^ T1[this.state[this.byteKeys[1][3]] >>> 16 & 0xFF]
                    ^ T2[this.state[this.byteKeys[2][3]] >>> 8 & 0xFF]
                    ^ T3[this.state[this.byteKeys[3][3]] & 0xFF]
                    ^ this.roundKeys[k + 3];
            this.state[0] = v0;
            this.state[1] = v1;
            this.state[2] = v2;
            this.state[3] = v3;
        }
        // The final round uses SBOX in place of the T tables and XORs each byte with the matching
        // byte of its key word. The byte cast keeps only the low eight bits.
        int lastRoundKey = this.roundKeys[k];
        output[outputOffset] = (byte) (SBOX[this.state[this.byteKeys[0][0]] >>> 24] ^ (lastRoundKey >>> 24));
        output[outputOffset + 1] = (byte) (SBOX[this.state[this.byteKeys[1][0]] >>> 16 & 0xFF] ^ (lastRoundKey >>> 16));
        output[outputOffset + 2] = (byte) (SBOX[this.state[this.byteKeys[2][0]] >>> 8 & 0xFF] ^ (lastRoundKey >>> 8));
        output[outputOffset + 3] = (byte) (SBOX[this.state[this.byteKeys[3][0]] & 0xFF] ^ lastRoundKey);
        lastRoundKey = this.roundKeys[k + 1];
        output[outputOffset + 4] = (byte) (SBOX[this.state[this.byteKeys[0][1]] >>> 24] ^ (lastRoundKey >>> 24));
        output[outputOffset + 5] = (byte) (SBOX[this.state[this.byteKeys[1][1]] >>> 16 & 0xFF] ^ (lastRoundKey >>> 16));
        output[outputOffset + 6] = (byte) (SBOX[this.state[this.byteKeys[2][1]] >>> 8 & 0xFF] ^ (lastRoundKey >>> 8));
        output[outputOffset + 7] = (byte) (SBOX[this.state[this.byteKeys[3][1]] & 0xFF] ^ lastRoundKey);
        lastRoundKey = this.roundKeys[k + 2];
        output[outputOffset + 8] = (byte) (SBOX[this.state[this.byteKeys[0][2]] >>> 24] ^ (lastRoundKey >>> 24));
        output[outputOffset + 9] = (byte) (SBOX[this.state[this.byteKeys[1][2]] >>> 16 & 0xFF] ^ (lastRoundKey >>> 16));
        output[outputOffset + 10] = (byte) (SBOX[this.state[this.byteKeys[2][2]] >>> 8 & 0xFF] ^ (lastRoundKey >>> 8));
        output[outputOffset + 11] = (byte) (SBOX[this.state[this.byteKeys[3][2]] & 0xFF] ^ lastRoundKey);
        lastRoundKey = this.roundKeys[k + 3];
        output[outputOffset + 12] = (byte) (SBOX[this.state[this.byteKeys[0][3]] >>> 24] ^ (lastRoundKey >>> 24));
        output[outputOffset + 13] = (byte) (SBOX[this.state[this.byteKeys[1][3]] >>> 16 & 0xFF] ^ (lastRoundKey >>> 16));
        output[outputOffset + 14] = (byte) (SBOX[this.state[this.byteKeys[2][3]] >>> 8 & 0xFF] ^ (lastRoundKey >>> 8));
        output[outputOffset + 15] = (byte) (SBOX[this.state[this.byteKeys[3][3]] & 0xFF] ^ lastRoundKey);
    }

    private void advanceRound() {
        // Counts from 1 up to maxRounds, then wraps back to 1.
        if (this.roundCounter < this.maxRounds) {
            ++this.roundCounter;
        } else {
            this.roundCounter = 1;
        }
    }
}
