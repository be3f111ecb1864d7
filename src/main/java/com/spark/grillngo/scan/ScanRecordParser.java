package com.spark.grillngo.scan;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ScanRecordParser {

    /**
     * Walks advertising data as length/type/value records. A null input yields an empty UUID list
     * and a null name.
     */
    public static ParsedScanResult parse(byte[] data) {
        // Parse data bytes into individual records
        //　每条record的格式为0x02(字节数)0x01（类型）0x05（数据）
        List<UUID> uuidList = new ArrayList<UUID>();
        String completeName = null;

        // Check that data is not null
        if (data == null) {
            return new ParsedScanResult(uuidList, completeName);
        }

        int fieldLength;
        int fieldType;

        // ByteBuffer for parsing multi-byte fields (Note use of order)
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        // This may not be a BLE Advertising Packet. Make sure we have at least two bytes
        // (size and field name).
        while (buffer.remaining() > 2) {

            // The length counts the type byte plus the data, so the data is fieldLength - 1 bytes.
            // Example: 05 09 41 42 43 44 is length 5, type 0x09 and four name bytes.
            fieldLength = buffer.get() & 0xFF;
            // Exit from the parse loop on a zero-length field, or one longer than the bytes left
            if ((fieldLength == 0) || fieldLength > buffer.remaining()) break;

            fieldType = buffer.get();

            // Now create an array to hold the fieldLength contents
            byte[] fieldBytes;
            switch (fieldType) {
                // 通用服务类
                case 0x02:  // Partial list of 16-bit UUIDs
                    // fieldLength is 1 + 2n here, so the loop reads n UUIDs and stops with 1 left
                    // over.
                    while (fieldLength > 2) {
                        // Expands a 16-bit UUID into the Bluetooth base UUID.
                        uuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        fieldLength -= 2;
                    }
                    break;
                case 0x03:  // Complete list of 16-bit UUIDs
                    while (fieldLength > 2) {
                        uuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        fieldLength -= 2;
                    }
                    break;
                case 0x06:  // Partial list of 128-bit UUIDs
                    while (fieldLength > 16) {
                        // Little-endian order stores the low 64 bits first, so lsb is read before
                        // msb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuidList.add(new UUID(msb, lsb));
                        fieldLength -= 16;
                    }
                    break;
                case 0x07:  // Complete list of 128-bit UUIDs

                    // fieldLength is 1 + 16n here, so the loop reads n UUIDs and stops with 1 left
                    // over.
                    while (fieldLength > 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuidList.add(new UUID(msb, lsb));
                        fieldLength -= 16;
                    }
                    break;

                // 名字类
                case 0x09:   // CompleteLocalName
                    // The name is decoded from fieldLength - 1 bytes as UTF-8. If decoding fails,
                    // completeName keeps its previous value.
                    int length = fieldLength - 1;
                    fieldBytes = new byte[length];
                    buffer.get(fieldBytes);
                    try {
                        completeName = new String(fieldBytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other record type is skipped by its data length.
                default:
                    ((Buffer) buffer).position(buffer.position() + fieldLength - 1);
                    break;
            }
        }

        return new ParsedScanResult(uuidList, completeName);
    }
}
