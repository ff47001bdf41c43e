package app.baselink;

import java.util.ArrayList;

/**
 * Reads DTLS record headers (RFC 6347 4.1): type 1, version 2, epoch 2, sequence 6, length 2 bytes.
 */
class DtlsRecords {

    /**
     * A first byte from 20 to 63 (RFC 7983), a DTLS version (0xFE..) and room for a record header;
     * the version keeps an encrypted SCTP packet whose first byte falls in that range out.
     */
    static boolean isDtlsRecord(byte[] data) {
        return data != null && data.length >= 13 && (data[0] & 0xFF) >= 20 && (data[0] & 0xFF) <= 63 && (data[1] & 0xFF) == 0xFE;
    }

    /**
     * The whole records of a datagram; a truncated last record is left out.
     */
    static ArrayList<byte[]> splitRecords(byte[] data) {
        ArrayList<byte[]> records = new ArrayList<byte[]>();
        int offset = 0;
        while (data.length - offset >= 13) {
            int length = 13 + app.ByteCodec.readU16(data, offset + 11);
            if (offset + length > data.length) {
                break;
            }
            byte[] record = new byte[length];
            System.arraycopy(data, offset, record, 0, length);
            records.add(record);
            offset += length;
        }
        return records;
    }

    /**
     * The record if it is a ChangeCipherSpec, else null.
     */
    static byte[] getChangeCipherSpec(byte[] record) {
        return record.length >= 13 && record[0] == 20 ? record : null;
    }

    /**
     * The record if it is an encrypted handshake record (epoch 1 or more), which a Finished is, else null.
     */
    static byte[] getFinished(byte[] record) {
        return record.length >= 13 && record[0] == 22 && (record[3] != 0 || record[4] != 0) ? record : null;
    }
}
