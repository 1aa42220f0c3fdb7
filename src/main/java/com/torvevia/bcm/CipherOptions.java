package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UsageError;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Options of an encryption: cipher and PBE algorithm, PBE iteration count, IV or PBE salt, and
 * extra data that a package header carries (tagged by a one-byte id). The IV and salt are copied
 * when set, since callers hand in transient buffers.
 */
public class CipherOptions {
    public CipherOptions() {
    }

    public CipherOptions(CipherAlg cipherAlg) {
        cipherAlg_ = cipherAlg;
    }

    public CipherOptions(CipherOptions other) {
        copy(other);
    }

    /** Makes this object a deep copy of src. */
    public void copy(CipherOptions src) {
        cipherAlg_ = src.cipherAlg_;
        pbeAlg_ = src.pbeAlg_;
        iterationCount_ = src.iterationCount_;
        iv_ = src.iv_ == null ? null : src.iv_.clone();
        salt_ = src.salt_ == null ? null : src.salt_.clone();
        extraData_ = new LinkedHashMap<Byte, byte[]>();
        for (Map.Entry<Byte, byte[]> e : src.extraData_.entrySet()) {
            extraData_.put(e.getKey(), e.getValue().clone());
        }
    }

    public CipherAlg getCipherAlgorithm() {
        return cipherAlg_;
    }

    public void setCipherAlgorithm(CipherAlg cipherAlg) {
        cipherAlg_ = cipherAlg;
    }

    public PBEAlg getPBEAlgorithm() {
        return pbeAlg_;
    }

    public void setPBEAlgorithm(PBEAlg pbeAlg) {
        pbeAlg_ = pbeAlg;
    }

    /** True unless the PBE algorithm is PBE_NONE: the key is then a passphrase. */
    public boolean isUsingPBE() {
        return pbeAlg_ != PBEAlg.PBE_NONE;
    }

    public int getPBEIterationCount() {
        return iterationCount_;
    }

    public void setPBEIterationCount(int count) {
        iterationCount_ = count;
    }

    public byte[] getIV() {
        return iv_;
    }

    public int getIVOffset() {
        return 0;
    }

    public int getIVSize() {
        return iv_ == null ? 0 : iv_.length;
    }

    public void setIV(byte[] iv, int offset, int size) {
        iv_ = iv == null ? null : Arrays.copyOfRange(iv, offset, offset + size);
    }

    public byte[] getPBESalt() {
        return salt_;
    }

    public int getPBESaltOffset() {
        return 0;
    }

    public int getPBESaltSize() {
        return salt_ == null ? 0 : salt_.length;
    }

    public void setPBESalt(byte[] salt, int offset, int size) {
        salt_ = salt == null ? null : Arrays.copyOfRange(salt, offset, offset + size);
    }

    public int getNumExtraDataBuffers() {
        return extraData_.size();
    }

    /** The ids of the extra data, in the order they were added. */
    public Set<Byte> getExtraDataIds() {
        return extraData_.keySet();
    }

    /** The extra data under id, or null if there is none. */
    public byte[] getExtraData(byte id) {
        return extraData_.get(id);
    }

    public int getExtraDataOffset(byte id) {
        return 0;
    }

    public int getExtraDataSize(byte id) {
        byte[] data = extraData_.get(id);
        return data == null ? 0 : data.length;
    }

    /**
     * Adds (or replaces) the extra data under id. The bytes are copied whatever copy says, like the
     * IV and the salt.
     */
    public void addExtraData(byte[] data, int offset, int size, byte id, boolean copy)
            throws BCMException {
        if (data == null || offset < 0 || size < 0 || offset + size > data.length) {
            throw new UsageError("Invalid extra data buffer.", null);
        }
        extraData_.put(id, Arrays.copyOfRange(data, offset, offset + size));
    }

    private CipherAlg cipherAlg_ = CipherAlg.CIPHER_DEFAULT;
    private PBEAlg pbeAlg_ = PBEAlg.PBE_NONE;
    private int iterationCount_ = 1000;
    private byte[] iv_;
    private byte[] salt_;
    private Map<Byte, byte[]> extraData_ = new LinkedHashMap<Byte, byte[]>();
}
