package com.torvevia.bcm.internal;

import com.torvevia.bcm.exception.UsageError;

/**
 * Buffer checks shared by the module's classes, and the ring buffer that holds back a package
 * footer while it is decrypted.
 */
final class Common {
    private Common() {
    }

    /**
     * Checks that offset and size lie inside the buffer and that size is at least required. A null
     * buffer passes only with size 0.
     */
    static void validateBufferSize(byte[] buffer, int offset, int size, int required, String what)
            throws UsageError {
        validateInputBuffer(buffer, offset, size, what);
        if (size < required) {
            throw new UsageError(what + ": " + required + " bytes needed, " + size + " given.", null);
        }
    }

    /** Checks that offset and size lie inside the buffer; a null buffer passes only with size 0. */
    static void validateInputBuffer(byte[] buffer, int offset, int size, String what)
            throws UsageError {
        if (offset < 0 || size < 0 || (buffer == null ? size != 0 : offset + size > buffer.length)) {
            throw new UsageError(what + ": invalid buffer, offset or size.", null);
        }
    }

    /**
     * A fixed-size ring of bytes. Used bytes run from the read position and may wrap past the end
     * of the array.
     */
    static final class RingBuf {
        /** Empties the ring and sizes it to capacity bytes. */
        void init(int capacity) {
            if (buffer_.length != capacity) {
                buffer_ = new byte[capacity];
            }
            read_ = 0;
            used_ = 0;
        }

        int getCapacity() {
            return buffer_.length;
        }

        byte[] getBuffer() {
            return buffer_;
        }

        int getTotalNumUsedBytes() {
            return used_;
        }

        int getTotalNumUnusedBytes() {
            return buffer_.length - used_;
        }

        /** Used bytes that run without a wrap from the read position. */
        int getCurNumUsedBytes() {
            return Math.min(used_, buffer_.length - read_);
        }

        /** Consumes count used bytes (no more than getCurNumUsedBytes) and returns where they start. */
        int consumeUsedBytes(int count) {
            int start = read_;
            read_ = buffer_.length == 0 ? 0 : (read_ + count) % buffer_.length;
            used_ -= count;
            return start;
        }

        /** Appends length bytes (no more than getTotalNumUnusedBytes) after the used ones. */
        void insertBytes(byte[] input, int offset, int length) {
            while (length > 0) {
                int write = (read_ + used_) % buffer_.length;
                int chunk = Math.min(length, buffer_.length - write);
                System.arraycopy(input, offset, buffer_, write, chunk);
                used_ += chunk;
                offset += chunk;
                length -= chunk;
            }
        }

        private byte[] buffer_ = new byte[0];
        private int read_;
        private int used_;
    }
}
