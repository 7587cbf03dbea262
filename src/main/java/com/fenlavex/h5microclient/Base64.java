/*
 * Converts bytes to Base64 text and back using a table built once in the static initializer.
 * Encoding pads to whole 4-character groups with '='. Decoding skips any character with no table
 * entry and checks that the bytes it produced match the length predicted from the input size and
 * padding.
 */
package com.fenlavex.h5microclient;

/**
 * Base64 converts binary data to and from encoded text using
 * the Base64 algorithm.
 * This implementation does it manually.<br>
 * <b>Note:</b> Encoder doesn't insert any line breaks in the string
 * representation of data to encode.
 */
public class Base64 {
    /**
     * Index 64 holds '=', so the encoder can select padding with the same lookup it uses for data
     * symbols.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps a character's low byte to its 6-bit value, or to -1 for characters that are skipped
     * during decoding.
     */
    private static byte[] decodeTable = new byte[256];
    
    static {
        // Every entry starts at -1, so anything not set below (including '=') is ignored by
        // decode.
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = -1;
        }
        
        for (byte i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte)(i - 'A');
        }
        
        for (byte i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte)(i + 26 - 'a');
        }
        
        for (byte i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte)(i + 52 - '0');
        }
        
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }
    
    public static byte[] decode(char[] cs) {
        // Predicts the output size from the character count and trailing padding. For example,
        // "TWE=" gives (4+3)/4*3 = 3, and one '=' brings it to 2.
        int validLength = (cs.length + 3) / 4 * 3;
        if (cs.length > 0 && cs[cs.length - 1] == '=') {
            validLength--;
        }
        
        validLength = (cs.length > 1 && cs[cs.length - 2] == '=') ? validLength - 1
                : validLength;
        
        byte[] result = new byte[validLength];
        
        int outIndex = 0;
        int inBuf = 0;
        int nWritePos = 0;
        
        for (int i = 0; i < cs.length; i++) {
            // Chars above 255 are reduced to their low byte before lookup.
            byte decoded = decodeTable[cs[i] & 0xFF];
            
            if (decoded < 0) {
                continue;
            }
            
            // Bits pile up 6 at a time, and a byte is emitted whenever 8 are available. For
            // "TWE=", T gives 6 bits; W gives 12, so one byte is emitted and 4 remain; E gives 10,
            // so a second byte is emitted and 2 remain.
            nWritePos += 6;
            inBuf = (inBuf << 6) | decoded;
            
            if (nWritePos >= 8) {
                nWritePos -= 8;
                result[outIndex++] = (byte)((inBuf >> nWritePos) & 0xFF);
            }
        }
        
        // The number of bytes produced must equal the predicted size; if it does not, decode
        // throws an Error rather than returning a partly filled array.
        if (outIndex != result.length) {
            throw new Error("miscalculated data length!");
        }
        
        return result;
    }
    
    public static char[] encode(byte[] binaryData) {
        // The byte count is multiplied as a long, so very large arrays do not overflow the bit
        // count.
        long lengthDataBits = binaryData.length * 8L;
        int fewerThan24bits = (int) (lengthDataBits % 24);
        int numberTriplets = (int) (lengthDataBits / 24);
        char encodedData[] = null;
        
        int temp = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        
        // Any leftover 8 or 16 bits still takes a full 4-character group; for 2 bytes, that is 16
        // % 24 = 16 bits, giving 4 chars.
        if (fewerThan24bits != 0) {
            // data not divisible by 24 bit
            encodedData = new char[(numberTriplets + 1) * 4];
        }
        else {
            // data divisible by 24 bit
            encodedData = new char[numberTriplets * 4];
        }
        
        // encode in 6 bits units
        while (dataIndex < binaryData.length) {
            // first 8 bits
            temp = (binaryData[dataIndex++] & 0xFF) << 8;
            
            // second 8 bits, if existing
            if (dataIndex < binaryData.length) {
                temp |= binaryData[dataIndex] & 0xFF;
            }
            
            temp <<= 8;
            // dataIndex now sits at the third byte's slot, and the checks below use it to pick
            // padding. With 2 input bytes, slot 3 gets '=' and slot 2 a data symbol; with 1 byte,
            // both slots get '='.
            dataIndex++;
            
            // third 8 bits, if existing
            if (dataIndex < binaryData.length) {
                temp |= binaryData[dataIndex] & 0xFF;
            }
            
            // 4 chars out of temp (24 bits)
            encodedData[encodedIndex + 3] = alphabet[(dataIndex < binaryData.length) ? temp & 63
                    : 64];
            temp >>= 6;
            encodedData[encodedIndex + 2] = alphabet[(dataIndex - 1 < binaryData.length) ? temp & 63
                    : 64];
            temp >>= 6;
            encodedData[encodedIndex + 1] = alphabet[temp & 63];
            temp >>= 6;
            encodedData[encodedIndex + 0] = alphabet[temp & 63];
            temp >>= 6;
            
            // Moves past the third byte so the next pass starts on a new 3-byte group.
            dataIndex++;
            encodedIndex += 4;
        }
        
        return encodedData;
    }
}
