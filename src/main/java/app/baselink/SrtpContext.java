/*
 * Protects and unprotects RTP, RTCP and whole packets for one session. It holds a local key and
 * salt for sending and a remote pair for receiving. For the Rtp header block with a non-Null
 * suite, the constructor derives separate cipher, salt and auth keys per direction and per
 * protocol. The RTP and RTCP methods encrypt with those ciphers when present and append a
 * truncated HMAC tag. Sending advances sctpRolloverCount, lastSctpSeq and sendCounter; receiving
 * advances rolloverCounter and highestRtpSeq. No method synchronizes on this state.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;
import app.Log;
import app.MathUtil;
import app.RandomUtil;
import app.StringUtil;
import lombok.SneakyThrows;

public class SrtpContext {

    private CryptoSuite suite;
    private byte[] localKey;
    private byte[] localSalt;
    private byte[] remoteKey;
    private byte[] remoteSalt;
    private int sendCounter;
    private byte[] localRtpAuth;
    private byte[] localRtcpAuth;
    private byte[] remoteRtpAuth;
    private byte[] remoteRtcpAuth;
    private AesCounterCipher localRtpCipher;
    private AesCounterCipher localRtcpCipher;
    private AesCounterCipher remoteRtpCipher;
    private AesCounterCipher remoteRtcpCipher;
    /**
     * Receive-side RTP rollover count: the upper part of the 48-bit index, which estimateRtpIndex
     * advances when sequence numbers wrap.
     */
    private long rolloverCounter;
    /**
     * -1 means no RTP packet has been received yet.
     */
    private int highestRtpSeq;
    /**
     * Send-side rollover count used by encryptRtp. estimateSctpIndex raises it when an outgoing
     * sequence number returns to 0.
     */
    private long sctpRolloverCount = 0L;
    private int lastSctpSeq;
    /**
     * Number of HMAC bytes appended to each RTP packet: 10 for Default and NullStrong, 4 for
     * Aes128Weak and NullWeak. It stays 0 when no keys were derived.
     */
    private int rtpAuthTagLength;
    private int rtcpAuthTagLength;
    // Key derivation labels
    private static byte cipherKeyLabel = 0;
    private static byte authKeyLabel;
    private static byte saltLabel;
    private static byte cipherKeyLabelRtcp;
    private static byte authKeyLabelRtcp;
    private static byte saltLabelRtcp;

    static {
        authKeyLabel = 1;
        saltLabel = 2;
        cipherKeyLabelRtcp = 3;
        authKeyLabelRtcp = 4;
        saltLabelRtcp = 5;
    }


    /**
     * Derives per-stream material only when headerBlock is Rtp (null counts as not Rtp) and the
     * suite is not Null. Otherwise every cipher and auth key stays null and both tag lengths stay
     * 0.
     */
    public SrtpContext(BrokerOptions headerBlock, CryptoSuite suite, byte[] localKey, byte[] localSalt, byte[] remoteKey, byte[] remoteSalt) {
        rolloverCounter = 0L;
        sctpRolloverCount = 0L;
        lastSctpSeq = -1;
        highestRtpSeq = -1;
        sendCounter = 0;
        setSuite(suite);
        setLocalKey(localKey);
        setLocalSalt(localSalt);
        setRemoteKey(remoteKey);
        setRemoteSalt(remoteSalt);
        BrokerOptions block = headerBlock;
        BrokerOptions rtpBlock = BrokerOptions.Rtp;
        boolean equalTest1;
        if (block == null){
            equalTest1 = (block == rtpBlock);
        }else{
            equalTest1 = block.equals(rtpBlock);
        }

        CryptoSuite currentSuite = this.getSuite();
        CryptoSuite nullSuite = CryptoSuite.Null;
        boolean equalTest2;
        if (currentSuite == null){
            equalTest2 = (currentSuite == nullSuite);
        }else{
            equalTest2 = currentSuite.equals(nullSuite);
        }
        if (equalTest1 && !equalTest2) {
            // Each direction gets its own deriver, seeded from its master key and salt. Labels 0,
            // 2 and 1 give the RTP cipher key, salt and auth key; labels 3, 5 and 4 give the RTCP
            // ones. Keys are 16 bytes, salts 14 and auth keys 20.
            AesCounterCipher localKeyDeriver = new AesCounterCipher(localKey, localSalt);
            AesCounterCipher remoteKeyDeriver = new AesCounterCipher(remoteKey, remoteSalt);
            CryptoSuite defaultSuite = CryptoSuite.Default;
            boolean equalTest3;
            if (suite == null){
                equalTest3 = (suite == defaultSuite);
            }else{
                equalTest3 = suite.equals(defaultSuite);
            }
            CryptoSuite weakSuite = CryptoSuite.Aes128Weak;
            boolean equalTest4;
            if (suite == null){
                equalTest4 = (suite == weakSuite);
            }else{
                equalTest4 = suite.equals(weakSuite);
            }
            // Only Default and Aes128Weak get payload ciphers. The other suites reaching here
            // leave them null, so their payloads travel unencrypted but still carry a tag.
            if (equalTest3 || equalTest4) {
                byte[] localRtpKey = localKeyDeriver.derive(cipherKeyLabel, 16);
                byte[] localRtpSalt = localKeyDeriver.derive(saltLabel, 14);
                localRtpCipher = new AesCounterCipher(localRtpKey, localRtpSalt);
                byte[] localRtcpKey = localKeyDeriver.derive(cipherKeyLabelRtcp, 16);
                byte[] localRtcpSalt = localKeyDeriver.derive(saltLabelRtcp, 14);
                localRtcpCipher = new AesCounterCipher(localRtcpKey, localRtcpSalt);
                byte[] remoteRtpKey = remoteKeyDeriver.derive(cipherKeyLabel, 16);
                byte[] remoteRtpSalt = remoteKeyDeriver.derive(saltLabel, 14);
                remoteRtpCipher = new AesCounterCipher(remoteRtpKey, remoteRtpSalt);
                byte[] remoteRtcpKey = remoteKeyDeriver.derive(cipherKeyLabelRtcp, 16);
                byte[] remoteRtcpSalt = remoteKeyDeriver.derive(saltLabelRtcp, 14);
                remoteRtcpCipher = new AesCounterCipher(remoteRtcpKey, remoteRtcpSalt);
            }

            localRtpAuth = localKeyDeriver.derive(authKeyLabel, 20);
            localRtcpAuth = localKeyDeriver.derive(authKeyLabelRtcp, 20);
            remoteRtpAuth = remoteKeyDeriver.derive(authKeyLabel, 20);
            remoteRtcpAuth = remoteKeyDeriver.derive(authKeyLabelRtcp, 20);
            CryptoSuite tagSuite = this.getSuite();
            if (tagSuite != CryptoSuite.Default && tagSuite != CryptoSuite.NullStrong) {
                if (tagSuite == CryptoSuite.Aes128Weak || tagSuite == CryptoSuite.NullWeak) {
                    rtpAuthTagLength = 4;
                }
            } else {
                rtpAuthTagLength = 10;
            }

            // Every suite that reaches this point uses a 10-byte RTCP tag.
            rtcpAuthTagLength = 10;
        }
    }

    @SneakyThrows
    public byte[] encryptRtp(RtpPacket packet) {
        if (packet == null) {
            throw new Exception("Cannot encrypt a null RTP packet.");
        }
        else {
            boolean equalTest;
            CryptoSuite currentSuite = this.getSuite();
            if (currentSuite == null) {
                equalTest = (currentSuite == CryptoSuite.Null);
            }
            else {
                equalTest = currentSuite.equals(CryptoSuite.Null);
            }
            if (equalTest) {
                return packet.toBytes();
            }
            else {
                byte[] payload;
                if (localRtpCipher == null) {
                    payload = packet.getPayload();
                }
                else {
                    // The keystream index comes from estimateSctpIndex, which also advances the
                    // send-side rollover count. That call only happens when a cipher exists.
                    payload = localRtpCipher.encrypt(packet.getPayload(), packet.getSsrc(), estimateSctpIndex(packet.getSequenceNumber()));
                }
                // The payload is swapped for the ciphertext just long enough to serialize, then
                // restored, so the caller's RtpPacket keeps its original payload.
                byte[] originalPayload = packet.getPayload();
                packet.setPayload(payload);
                byte[] bSet = packet.toBytes();
                packet.setPayload(originalPayload);
                ByteBuilder byteBuilder = new ByteBuilder(bSet);
                // The HMAC covers the serialized packet followed by the send-side rollover count.
                // Only its first rtpAuthTagLength bytes are appended after the packet.
                byte[] sctpRolloverCountByte = ByteCodec.longToBytes(sctpRolloverCount);
                byteBuilder.append(sctpRolloverCountByte);
                byte[] hmac = CryptoUtil.hmac(localRtpAuth, byteBuilder.toBytes());
                byte[] rtpAuth = ByteCodec.copyRange(hmac, 0, rtpAuthTagLength);
                byteBuilder = new ByteBuilder();
                byteBuilder.append(bSet);
                byteBuilder.append(rtpAuth);
                return byteBuilder.toBytes();
            }
        }
    }

    /**
     * Returns null instead of throwing on every rejection: data shorter than the 12-byte fixed
     * header, or a value of 72 to 76 in the second byte's low 7 bits. It also returns null when a
     * non-Null suite's data is too short for the tag, cannot be parsed, or fails the tag check.
     */
    public RtpPacket decryptRtp(byte[] data) {
        if (ArrayUtil.length(data) < 12) {
            return null;
        }
        else {
            int payloadType = data[1] & 0x7F;
            if (payloadType >= 72 && payloadType <= 76) {
                return null;
            }
            else {
                CryptoSuite suite = getSuite();
                if (suite == CryptoSuite.Null) {
                    return RtpPacket.parse(data);
                }
                else if (ArrayUtil.length(data) < 12 + rtpAuthTagLength) {
                    return null;
                }
                else {
                    byte[] bTemp = ByteCodec.copyRange(data, 0, ArrayUtil.length(data) - rtpAuthTagLength);
                    byte[] sourceauth = ByteCodec.copyRange(data, ArrayUtil.length(data) - rtpAuthTagLength, rtpAuthTagLength);
                    RtpPacket packet = RtpPacket.parse(bTemp);

                    if (packet == null) {
                        return null;
                    }
                    else {
                        // estimateRtpIndex may move rolloverCounter and highestRtpSeq, so both are
                        // saved and restored if the tag fails. A packet that does not authenticate
                        // leaves the receive state as it was.
                        long savedRolloverCounter = rolloverCounter;
                        int savedHighestRtpSeq = highestRtpSeq;
                        long index = estimateRtpIndex(packet.getSequenceNumber());
                        ByteBuilder byteBuilderTemp = new ByteBuilder(bTemp);
                        // index >>> 16 recovers the rollover count for this packet; for example,
                        // index 65546 gives 1. This matches the count the sender appended before
                        // computing its tag.
                        byte[] rolloverCounterByte = ByteCodec.longToBytes(index >>> 16);
                        byteBuilderTemp.append(rolloverCounterByte);
                        byte[] derivedAuth = CryptoUtil.hmac(remoteRtpAuth, byteBuilderTemp.toBytes());
                        if (!ByteCodec.areEqual(sourceauth, ByteCodec.copyRange(derivedAuth, 0, rtpAuthTagLength))) {
                            rolloverCounter = savedRolloverCounter;
                            highestRtpSeq = savedHighestRtpSeq;
                            return null;
                        }
                        else {
                            if (remoteRtpCipher != null) {
                                packet.setPayload(remoteRtpCipher.decrypt(packet.getPayload(), packet.getSsrc(), index));
                            }
                            return packet;
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty array throws. With the Null suite, the serialized packets go out unchanged,
     * with no index or tag.
     */
    @SneakyThrows
    public byte[] encryptRtcp(RtcpPacket[] packets) {
        if (packets != null && ArrayUtil.length(packets) != 0) {
            byte[] bSet = RtcpPacket.serializeAll(packets);
            CryptoSuite currentSuite;
            boolean equalTest;
            currentSuite = getSuite();
            if (currentSuite == null) {
                equalTest = (currentSuite == CryptoSuite.Null);
            }
            else {
                equalTest = currentSuite.equals(CryptoSuite.Null);
            }
            if (equalTest) {
                return bSet;
            }
            else {
                // Each protected send takes the next index, starting at 0, whether or not a cipher
                // exists.
                int index = nextSendIndex();
                // The first 8 bytes, with the SSRC at offset 4, stay in the clear; only the rest
                // is encrypted.
                long ssrc = ByteCodec.readUint32(bSet, 4);
                byte[] body = ByteCodec.copyRange(bSet, 8, ArrayUtil.length(bSet) - 8);
                byte[] bytesTemp;
                if (localRtcpCipher == null) {
                    bytesTemp = body;
                }
                else {
                    bytesTemp = localRtcpCipher.encrypt(body, ssrc, index);
                }
                ByteBuilder byteBuilder = new ByteBuilder();
                byteBuilder.append(ByteCodec.copyRange(bSet, 0, 8));
                byteBuilder.append(bytesTemp);
                byte[] indexByte = ByteCodec.intToBytes(index);
                // The index follows the body with its first byte's top bit set. decryptRtcp clears
                // that bit before reading it back.
                indexByte[0] = (byte) (indexByte[0] | 0x80);
                byteBuilder.append(indexByte);
                // The HMAC covers header, body and flagged index, and its first rtcpAuthTagLength
                // bytes end the packet.
                byte[] derivedAuth = CryptoUtil.hmac(localRtcpAuth, byteBuilder.toBytes());
                byte[] auth = ByteCodec.copyRange(derivedAuth, 0, rtcpAuthTagLength);
                ByteBuilder outBuilder = new ByteBuilder();
                outBuilder.append(byteBuilder);
                outBuilder.append(auth);
                return outBuilder.toBytes();
            }
        }
        else {
            throw new Exception("Cannot encrypt a null RTCP packet.");
        }
    }

    /**
     * Expects 8 clear header bytes, the body, a 4-byte index, then the tag. The 12 in the length
     * check is header plus index; shorter input returns null.
     */
    public RtcpPacket[] decryptRtcp(byte[] data) {
        CryptoSuite suite = getSuite();
        if (suite == CryptoSuite.Null) {
            return RtcpPacket.parseAll(data);
        }
        else if (ArrayUtil.length(data) < 12 + rtcpAuthTagLength) {
            return null;
        }
        else {
            byte[] bTemp = ByteCodec.copyRange(data, 0, ArrayUtil.length(data) - rtcpAuthTagLength);
            byte[] sourceauth = ByteCodec.copyRange(data, ArrayUtil.length(data) - rtcpAuthTagLength, rtcpAuthTagLength);
            // The tag covers everything except itself and is checked before anything is decrypted.
            // A mismatch returns null.
            byte[] derivedAuth = CryptoUtil.hmac(remoteRtcpAuth, bTemp);
            byte[] tmpHmac = ByteCodec.copyRange(derivedAuth, 0, rtcpAuthTagLength);
            if (!ByteCodec.areEqual(sourceauth, tmpHmac)) {
                return null;
            }
            else {
                long ssrc = ByteCodec.readUint32(bTemp, 4);
                byte[] indexBytesTemp = ByteCodec.copyFrom(bTemp, ArrayUtil.length(bTemp) - 4);
                indexBytesTemp[0] = (byte) (indexBytesTemp[0] & 0x7F);
                int index = ByteCodec.readInt32(indexBytesTemp, 0);
                // The body is the total length minus the 8 header bytes and 4 index bytes. For
                // example, 40 bytes without the tag gives the 28 bytes at offsets 8 to 35.
                byte[] payload = ByteCodec.copyRange(bTemp, 8, ArrayUtil.length(bTemp) - 12);
                byte[] decryptedPayload;
                if (remoteRtcpCipher == null) {
                    decryptedPayload = payload;
                }
                else {
                    decryptedPayload = remoteRtcpCipher.decrypt(payload, ssrc, index);
                }
                ByteBuilder decryptedByteBuilder = new ByteBuilder();
                decryptedByteBuilder.append(ByteCodec.copyRange(bTemp, 0, 8));
                decryptedByteBuilder.append(decryptedPayload);
                return RtcpPacket.parseAll(decryptedByteBuilder.toBytes());
            }
        }
    }

    /**
     * Encrypts the whole packet with the local master key itself, not a derived key. The result is
     * the 16 IV bytes plus ciphertext of the input's length. An encryption error is logged and
     * returns null.
     */
    @SneakyThrows
    byte[] encryptSctp(Packet packet) {
        if (packet == null) {
            throw new Exception("Cannot encrypt a null SCTP packet.");
        }
        else if (getSuite() == CryptoSuite.Null) {
            return packet.getBytes();
        }
        else {
            byte[] bytes = packet.getBytes();
            // Each packet gets a fresh random IV, sent ahead of the ciphertext, so no two packets
            // share a keystream.
            byte[] iv = new byte[16];
            RandomUtil.nextBytes(iv);
            byte[] byteArray = new byte[16 + ArrayUtil.length(bytes)];
            System.arraycopy(iv, 0, byteArray, 0, 16);
            try {
                CryptoUtil.aesCtrEncrypt(getLocalKey(),
                        iv,
                        bytes,
                        0,
                        byteArray,
                        16,
                        bytes.length);
            } catch (Exception error) {
                Log.error("Encryption Failed", error);
                return null;

            }
            return byteArray;
        }
    }

    /**
     * Mirrors encryptSctp using the remote key, with the first 16 bytes taken as the IV. Any
     * exception while splitting, decrypting or parsing returns null.
     */
    Packet decryptSctp(byte[] data) {
        try {
            boolean equalTest;
            CryptoSuite currentSuite;
            currentSuite = getSuite();
            if (currentSuite == null) {
                equalTest = (currentSuite == CryptoSuite.Null);
            }
            else {
                equalTest = currentSuite.equals(CryptoSuite.Null);
            }
            if (!equalTest) {
                // The IV comes first; the rest is decrypted in place
                byte[] iv = ByteCodec.copyRange(data, 0, 16);
                data = ByteCodec.copyFrom(data, 16);
                CryptoUtil.aesCtrDecrypt(
                        getRemoteKey(),
                        iv,
                        data,
                        0,
                        data,
                        0,
                        ArrayUtil.length(data));
            }
            return Packet.parse(data);
        } catch (Exception error) {
            return null;
        }
    }

    public CryptoSuite getSuite() {
        return suite;
    }

    public byte[] getLocalKey() {
        return localKey;
    }

    public byte[] getLocalSalt() {
        return localSalt;
    }

    public byte[] getRemoteKey() {
        return remoteKey;
    }

    public byte[] getRemoteSalt() {
        return remoteSalt;
    }

    /**
     * Estimates a received packet's 48-bit index from the highest sequence number seen, treating a
     * jump of more than 32768 as a wrap. Example: highest is 65000 and seq is 10; 65000 - 32768 =
     * 32232 > 10, so the rollover count goes from 0 to 1 and the index is 65546.
     */
    private long estimateRtpIndex(int seqNo) {
        if (highestRtpSeq == -1) {
            highestRtpSeq = seqNo;
            return (long) seqNo;
        }
        long tempCounter;
        // A seq far above a low highest is a late packet from before the last wrap, so it uses
        // rollover minus one and changes no state. Example: rollover 1, highest 100, seq 65530
        // gives index 65530. floorMod turns rollover 0 into 4294967295 instead of -1.
        if (highestRtpSeq < 32768) {
            if ((seqNo - highestRtpSeq) > 32768) {
                tempCounter = Math.floorMod(rolloverCounter - 1L, 4294967296L);
            }
            else {
                tempCounter = rolloverCounter;
                highestRtpSeq = MathUtil.nearest(highestRtpSeq, seqNo);
            }
        }
        else if (highestRtpSeq - 32768 > seqNo) {
            tempCounter = (rolloverCounter + 1L) % 4294967296L;
            highestRtpSeq = seqNo;
            rolloverCounter = tempCounter;
        }
        else {
            tempCounter = rolloverCounter;
            highestRtpSeq = MathUtil.nearest(highestRtpSeq, seqNo);
        }
        long index = ((long) 65536 * tempCounter) + (long) seqNo;
        return index;
    }

    /**
     * Send-side index: an outgoing sequence number of exactly 0, after at least one earlier
     * packet, counts as a wrap. Example: seq 65535 then 0 raises the count from 0 to 1, so 0 maps
     * to index 65536. The count wraps modulo 2^32.
     */
    private long estimateSctpIndex(int sctpSeq) {
        if (sctpSeq == 0 && lastSctpSeq != -1) {
            long sctpRolloverCountTemp = sctpRolloverCount + 1L;
            sctpRolloverCount = sctpRolloverCountTemp % 4294967296L;
        }
        lastSctpSeq = sctpSeq;
        long index = ((long) 65536 * sctpRolloverCount) + (long) sctpSeq;
        return index;
    }

    private void setSuite(CryptoSuite value) {
        suite = value;
    }

    private void setLocalKey(byte[] value) {
        localKey = value;
    }

    private void setLocalSalt(byte[] value) {
        localSalt = value;
    }

    private void setRemoteKey(byte[] value) {
        remoteKey = value;
    }

    private void setRemoteSalt(byte[] value) {
        remoteSalt = value;
    }

    /**
     * Post-increment, so the first protected RTCP packet uses index 0.
     */
    private int nextSendIndex() {
        return sendCounter++;
    }

    /**
     * Derives an RTP cipher key, auth key and salt, then checks that parsing and re-serializing a
     * packet round-trips. It compares the encrypted packet with the expected hex minus its last 20
     * hex characters. It then compares a 10-byte tag, computed with rollover 0, against those 20
     * characters. Any mismatch throws a bare Exception.
     */
    @SneakyThrows
    public static void runSelfTest() {
        byte[] blankKey = new byte[]{};
        byte[] blankSalt = new byte[]{};
        AesCounterCipher keyDeriver = new AesCounterCipher(blankKey, blankSalt);
        byte[] blankKeyAuth = keyDeriver.derive(cipherKeyLabel, 16);
        byte[] remoteAuth = keyDeriver.derive(authKeyLabel, 20);
        byte[] blankKeySalt = keyDeriver.derive(saltLabel, 14);
        AesCounterCipher packetCipher = new AesCounterCipher(blankKeyAuth, blankKeySalt);
        byte[] rtpPacketBytes = new byte[]{};
        String hex = ByteCodec.toHex(new byte[]{});
        RtpPacket rtpPacket = RtpPacket.parse(rtpPacketBytes);
        byte[] encrypted = rtpPacket.toBytes();
        String hex1 = ByteCodec.toHex(rtpPacketBytes);
        String hex2 = ByteCodec.toHex(encrypted);
        String hex1a = hex1;
        boolean equalTest;
        if (hex1a == null){
            equalTest = (hex1a == hex2);
        }else{
            equalTest = hex1a.equals(hex2);
        }
        if (!equalTest) {
            throw new Exception();
        }
        else {
            rtpPacket.setPayload(packetCipher.encrypt(rtpPacket.getPayload(), rtpPacket.getSsrc(), 0 + rtpPacket.getSequenceNumber()));
            encrypted = rtpPacket.toBytes();
            String expectedHex = StringUtil.substring(hex, 0, StringUtil.length(hex) - 20);
            String enc = ByteCodec.toHex(encrypted);
            String bTemp = expectedHex;
            boolean bTestEnc;
            if (bTemp == null){
                bTestEnc = (bTemp == enc);
            }else{
                bTestEnc = bTemp.equals(enc);
            }
            if (!bTestEnc) {
                throw new Exception();
            }
            else {
                ByteBuilder byteBuilder = new ByteBuilder(encrypted);
                byte[] sctpRolloverCountByte = ByteCodec.longToBytes((long)0);
                byteBuilder.append(sctpRolloverCountByte);
                byte[] hmac = CryptoUtil.hmac(remoteAuth, byteBuilder.toBytes());
                byte[] auth = ByteCodec.copyRange(hmac, 0, 10);
                String mac = hex.substring(StringUtil.length(hex) - 20);
                String actual = ByteCodec.toHex(auth);
                String macTemp = mac;
                boolean bTestMac;
                if (macTemp == null){
                    bTestMac = (macTemp == actual);
                }else{
                    bTestMac = macTemp.equals(actual);
                }
                if (!bTestMac) {
                    throw new Exception();
                }
            }
        }
    }
}
