/*
 * Checks that getMACfromString reads colon-separated hex fields as signed bytes, skipping empty
 * fields.
 */
package ru.ixvivan.nest.yz;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YZUtilsTest {

    @Test
    public void macFromStringReadsHexAndSkipsEmptyFields() {
        assertArrayEquals(new byte[] {0x0a, -1, 0x1B}, YZUtils.getMACfromString("0a:FF:1b"));
        assertArrayEquals(new byte[] {1, 2}, YZUtils.getMACfromString("01::02"));
    }
}
