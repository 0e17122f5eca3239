/*
 * Captures what BigDecimalUtil.main prints by swapping System.out for a buffer, restores the
 * stream in finally even if main throws, and checks the trimmed output.
 */
package com.jh.pos.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BigDecimalUtilTest {

    @Test
    public void mainPrintsThePercentage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            BigDecimalUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("0.323234", printed.toString().trim());
    }
}
