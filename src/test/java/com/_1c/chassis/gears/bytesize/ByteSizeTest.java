/*
 * Checks ByteSize: parsing text through ValueUnitSupport's number-and-unit pattern, conversion
 * between the ByteSizeUnit units, arithmetic, formatting, ordering and equality. The conversion
 * tests show that the units step by 1024 from B up to YB and that converting to a larger unit
 * truncates. Ordering and equality depend on the unit a value was made with, not only on its byte
 * count.
 */
package com._1c.chassis.gears.bytesize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ByteSizeTest {

    private static BigInteger big(long value) {
        return BigInteger.valueOf(value);
    }

    @Test
    void fromStringParsesNumberOptionalSpaceAndUnit() {
        // Unit letters match in any case, and at most one space may sit between the number and the
        // unit.
        assertEquals(ByteSize.fromKBytes(big(20)), ByteSize.fromString("20KB"));
        assertEquals(ByteSize.fromMBytes(big(5)), ByteSize.fromString("5 MB"));
        assertEquals(ByteSize.fromKBytes(big(20)), ByteSize.fromString("20kb"));
        assertEquals(ByteSize.fromYBytes(big(1)), ByteSize.fromString("1YB"));
    }

    @Test
    void fromStringRejectsNegativeUnknownAndMalformedText() {
        // The pattern allows a sign, so a negative number gets past parsing and is rejected later
        // with its own message.
        assertEquals("ByteSize value is negative, value: \"-5KB\".",
                assertThrows(IllegalArgumentException.class, () -> ByteSize.fromString("-5KB")).getMessage());
        // The message quotes only the unit, XB, not the whole text.
        assertEquals("Unknown byteSize unit, value: \"XB\".",
                assertThrows(IllegalArgumentException.class, () -> ByteSize.fromString("5XB")).getMessage());
        // A decimal point fails the pattern itself, so this message comes from ValueUnitSupport
        // with name byteSize and format FORMAT.
        assertEquals("Invalid byteSize value \"5.5 KB\", expected format: " + ByteSize.FORMAT,
                assertThrows(IllegalArgumentException.class, () -> ByteSize.fromString("5.5 KB")).getMessage());
        assertTrue(ByteSize.FORMAT.endsWith("ZB|YB]"));
        // Two spaces, a missing number or unit, a leading space and null all fail the whole-string
        // match.
        for (String text : new String[] {"5  KB", "KB", "5", " 5KB", null}) {
            assertThrows(IllegalArgumentException.class, () -> ByteSize.fromString(text), text);
        }
    }

    @Test
    void convertsBetweenAllUnits() {
        // One YB is 2^80 bytes, and each step up to a larger unit divides the amount by 2^10.
        ByteSize oneYb = ByteSize.from(big(1), ByteSizeUnit.YB);
        assertEquals(BigInteger.TWO.pow(80), oneYb.toBytes());
        assertEquals(BigInteger.TWO.pow(70), oneYb.toKBytes());
        assertEquals(BigInteger.TWO.pow(60), oneYb.toMBytes());
        assertEquals(BigInteger.TWO.pow(50), oneYb.toGBytes());
        assertEquals(BigInteger.TWO.pow(40), oneYb.toTBytes());
        assertEquals(BigInteger.TWO.pow(30), oneYb.toPBytes());
        assertEquals(BigInteger.TWO.pow(20), oneYb.toEBytes());
        assertEquals(BigInteger.TWO.pow(10), oneYb.toZBytes());
        assertEquals(big(1), oneYb.toYBytes());

        // 2^80 of any unit converts exactly to every other unit, so a wrong factor shows
        BigInteger value = BigInteger.TWO.pow(80);
        ByteSizeUnit[] units = ByteSizeUnit.values();
        for (int i = 0; i < units.length; i++) {
            for (int j = 0; j < units.length; j++) {
                // convert is called on the target unit with the value and its source unit. For
                // example, from KB to MB, one index higher, the expected result is 2^(80-10) =
                // 2^70.
                assertEquals(BigInteger.TWO.pow(80 + 10 * (i - j)), units[j].convert(value, units[i]),
                        units[i] + " to " + units[j]);
            }
        }
    }

    @Test
    void conversionUpTruncatesAndZeroStaysZero() {
        // 1023 B is just under 1 KB and truncates to 0. 1536 B is 1.5 KB and truncates to 1.
        // 3*1024+1023 GB is about 3.999 TB and truncates to 3.
        assertEquals(big(0), ByteSize.fromBytes(big(1023)).toKBytes());
        assertEquals(big(1), ByteSize.fromBytes(big(1536)).toKBytes());
        assertEquals(big(3), ByteSize.fromGBytes(big(3 * 1024 + 1023)).toTBytes());
        for (ByteSizeUnit unit : ByteSizeUnit.values()) {
            assertEquals(BigInteger.ZERO, ByteSize.from(BigInteger.ZERO, unit).toBytes());
            assertEquals(BigInteger.ZERO, ByteSize.fromBytes(BigInteger.ZERO).to(unit));
        }
    }

    @Test
    void negativeValueIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> ByteSize.fromBytes(big(-1)));
        assertThrows(IllegalArgumentException.class, () -> ByteSize.from(big(-1), ByteSizeUnit.MB));
        // A negative factor fails just as a negative value does.
        assertThrows(IllegalArgumentException.class, () -> ByteSize.fromKBytes(big(2)).multiply(-1));
    }

    @Test
    void arithmeticKeepsTheUnit() {
        ByteSize five = ByteSize.fromKBytes(big(5));
        assertEquals(ByteSize.fromKBytes(big(15)), five.multiply(3));
        assertEquals(ByteSize.fromKBytes(big(2)), five.divide(2));
        // 5 mod 3 gives 2, still in KB.
        assertEquals(ByteSize.fromKBytes(big(2)), five.reminder(3));
        // Dividing by zero surfaces as ArithmeticException, not IllegalArgumentException.
        assertThrows(ArithmeticException.class, () -> five.divide(0));
    }

    @Test
    void printsPlainAndHumanReadable() {
        Locale locale = Locale.getDefault();
        // The default locale is fixed to US so that the decimal point and grouping comma are
        // known. It is restored in finally because the default affects the whole JVM.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("20 KB", ByteSize.fromKBytes(big(20)).toString());
            // 1536 / 1024 = 1.5, so the value moves up to KB.
            assertEquals("1.5 KB", ByteSize.fromBytes(big(1536)).toHumanReadableString());
            assertEquals("0 B", ByteSize.fromGBytes(big(0)).toHumanReadableString());
            assertEquals("512 B", ByteSize.fromBytes(big(512)).toHumanReadableString());
            // 2048 KB makes exactly 2 MB.
            assertEquals("2 MB", ByteSize.fromKBytes(big(2048)).toHumanReadableString());
            assertEquals("1 YB", ByteSize.fromYBytes(big(1)).toHumanReadableString());
            // 1019 bytes are 0.995 KB, which rounds up to 1 KB
            assertEquals("1 KB", ByteSize.fromBytes(big(1019)).toHumanReadableString());
            // 1018 bytes are about 0.994 KB, which does not round up to 1, so the value stays in
            // bytes and gets the US grouping comma.
            assertEquals("1,018 B", ByteSize.fromBytes(big(1018)).toHumanReadableString());
            // 1365 / 1024 = 1.333, printed with two decimals.
            assertEquals("1.33 KB", ByteSize.fromBytes(big(1365)).toHumanReadableString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void comparesByUnitFirstAndEqualsNeedsSameUnit() {
        assertTrue(ByteSize.fromBytes(big(1)).compareTo(ByteSize.fromKBytes(big(1))) < 0);
        // Comparison looks at the unit before the amount, so 4096 B still counts as less than 1
        // KB.
        assertTrue(ByteSize.fromBytes(big(4096)).compareTo(ByteSize.fromKBytes(big(1))) < 0);
        assertTrue(ByteSize.fromMBytes(big(3)).compareTo(ByteSize.fromMBytes(big(2))) > 0);
        // Zero compares equal across units.
        assertEquals(0, ByteSize.fromBytes(big(0)).compareTo(ByteSize.fromYBytes(big(0))));

        assertEquals(ByteSize.fromMBytes(big(2)), ByteSize.fromString("2MB"));
        // A parsed value equals the built one and has the same hash code.
        assertEquals(ByteSize.fromMBytes(big(2)).hashCode(), ByteSize.fromString("2MB").hashCode());
        // The same byte count in different units is not equal.
        assertNotEquals(ByteSize.fromBytes(big(1024)), ByteSize.fromKBytes(big(1)));
        assertNotEquals(ByteSize.fromBytes(big(1)), ByteSize.fromBytes(big(2)));
    }
}
