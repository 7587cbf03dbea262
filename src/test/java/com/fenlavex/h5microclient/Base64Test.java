/*
 * Checks the project's Base64 against java.util.Base64 in both directions, and checks that
 * decoding a wrongly sized input throws an Error.
 */
package com.fenlavex.h5microclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class Base64Test {
    @Test
    public void encodesAndDecodesStandardBase64WithPadding() {
        // A fixed seed gives the same bytes on every run.
        Random random = new Random(7);
        // Lengths 0 to 9 cover every remainder of length divided by 3, so outputs with no padding,
        // one '=' and two '='. For example, 4 bytes encode to 8 chars ending in two '='.
        for (int length = 0; length < 10; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String expected = java.util.Base64.getEncoder().encodeToString(data);
            assertEquals(expected, new String(Base64.encode(data)));
            assertArrayEquals(data, Base64.decode(expected.toCharArray()));
        }
    }

    @Test(expected = Error.class)
    public void decodeThrowsOnMiscountedInput() {
        // Three characters, which is not a multiple of four.
        Base64.decode("Zm9".toCharArray());
    }
}
