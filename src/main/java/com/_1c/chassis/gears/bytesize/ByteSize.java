package com._1c.chassis.gears.bytesize;

import com._1c.chassis.gears.value.ValueUnitObject;
import com._1c.chassis.gears.value.ValueUnitSupport;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Класс предназначен для хранения размера данных в любых единицах с возможностью преобразования
 * размера в другие единицы измерения.
 */
public final class ByteSize implements Comparable<ByteSize> {

    /**
     * Формат строкового представления ByteSize
     */
    public static final String FORMAT = "<nonNegative integer><optional space>[B|KB|MB|GB|TB|PB|EB|ZB|YB]";

    private BigInteger value;
    private ByteSizeUnit byteSizeUnit;

    /**
     * The value must be non-negative and the unit non-null. A null value throws
     * NullPointerException from compareTo. The fields are never reassigned.
     */
    private ByteSize(BigInteger value, ByteSizeUnit byteSizeUnit) {
        if (byteSizeUnit == null) {
            String message = "byteSizeUnit must not be null.";
            throw new IllegalArgumentException(message);
        }
        if (value.compareTo(BigInteger.ZERO) < 0) {
            String message = MessageFormat.format("ByteSize integer value is less than zero: value: \"{0}\".", value);
            throw new IllegalArgumentException(message);
        }

        this.value = value;
        this.byteSizeUnit = byteSizeUnit;
    }

    /**
     * Парсинг строкового представления в ByteSize.
     * Пример строкового представления: "20KB" , "5MB", "32B"
     * Ожидаемый формат см. в {@link ByteSize#FORMAT}
     *
     * @param value строковое представление размера файла
     * @return ByteSize полученный парсингом строки
     * @throws IllegalArgumentException
     */
    public static ByteSize fromString(String value) {
        final ValueUnitObject unitValue = ValueUnitSupport.parse(value, "byteSize", FORMAT);

        // Negative numbers are rejected before the unit lookup, so a negative size is reported as
        // negative rather than as an unknown unit.
        if (unitValue.getValue().compareTo(BigInteger.ZERO) < 0) {
            String message = MessageFormat.format("ByteSize value is negative, value: \"{0}\".", value);
            throw new IllegalArgumentException(message);
        }

        try {
            // Unit names match case-insensitively, so "20kb" gives the same result as "20KB". An
            // unknown unit makes valueOf throw, and the error reports the unit text.
            ByteSizeUnit byteSizeUnit = ByteSizeUnit.valueOf(
                    unitValue.getUnit().toUpperCase());
            return new ByteSize(
                    unitValue.getValue(),
                    byteSizeUnit
            );
        } catch (IllegalArgumentException e) {
            String message = MessageFormat.format("Unknown byteSize unit, value: \"{0}\".", unitValue.getUnit());
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Создает размер данных в указанных единицах измерений
     */
    public static ByteSize from(BigInteger value, ByteSizeUnit byteSizeUnit) {
        return new ByteSize(value, byteSizeUnit);
    }

    /**
     * Создает размер данных в байтах
     */
    public static ByteSize fromBytes(BigInteger value) {
        return from(value, ByteSizeUnit.B);
    }

    /**
     * Создает размер данных в килобайтах
     */
    public static ByteSize fromKBytes(BigInteger value) {
        return from(value, ByteSizeUnit.KB);
    }

    /**
     * Создает размер данных в мегабайтах
     */
    public static ByteSize fromMBytes(BigInteger value) {
        return from(value, ByteSizeUnit.MB);
    }

    /**
     * Создает размер данных в гигабайтах
     */
    public static ByteSize fromGBytes(BigInteger value) {
        return from(value, ByteSizeUnit.GB);
    }

    /**
     * Создает размер данных в терабайтах
     */
    public static ByteSize fromTBytes(BigInteger value) {
        return from(value, ByteSizeUnit.TB);
    }

    /**
     * Создает размер данных в петабайтах
     */
    public static ByteSize fromPBytes(BigInteger value) {
        return from(value, ByteSizeUnit.PB);
    }

    /**
     * Создает размер данных в эксабайтах
     */
    public static ByteSize fromEBytes(BigInteger value) {
        return from(value, ByteSizeUnit.EB);
    }

    /**
     * Создает размер данных в зетабайтах
     */
    public static ByteSize fromZBytes(BigInteger value) {
        return from(value, ByteSizeUnit.ZB);
    }

    /**
     * Создает размер данных в иттабайтах
     */
    public static ByteSize fromYBytes(BigInteger value) {
        return from(value, ByteSizeUnit.YB);
    }

    /**
     * Возвращает размер данных в заданных единицах измерения.
     * @param unit единица измерения
     */
    public BigInteger to(ByteSizeUnit unit) {
        return unit.convert(value, byteSizeUnit);
    }

    /**
     * Возвращает размер данных в байтах
     */
    public BigInteger toBytes() {
        return to(ByteSizeUnit.B);
    }

    /**
     * Возвращает размер данных в килобайтах
     */
    public BigInteger toKBytes() {
        return to(ByteSizeUnit.KB);
    }

    /**
     * Возвращает размер данных в мегабайтах
     */
    public BigInteger toMBytes() {
        return to(ByteSizeUnit.MB);
    }

    /**
     * Возвращает размер данных в гигабайтах
     */
    public BigInteger toGBytes() {
        return to(ByteSizeUnit.GB);
    }

    /**
     * Возвращает размер данных в терабайтах
     */
    public BigInteger toTBytes() {
        return to(ByteSizeUnit.TB);
    }

    /**
     * Возвращает размер данных в петабайтах
     */
    public BigInteger toPBytes() {
        return to(ByteSizeUnit.PB);
    }

    /**
     * Возвращает размер данных в эксабайтах
     */
    public BigInteger toEBytes() {
        return to(ByteSizeUnit.EB);
    }

    /**
     * Возвращает размер данных в зетабайтах
     */
    public BigInteger toZBytes() {
        return to(ByteSizeUnit.ZB);
    }

    /**
     * Возвращает размер данных в иттабайтах
     */
    public BigInteger toYBytes() {
        return to(ByteSizeUnit.YB);
    }

    /**
     * Arithmetic keeps the unit without converting. A negative factor makes the constructor throw
     * IllegalArgumentException.
     */
    public ByteSize multiply(int factor) {
        return new ByteSize(value.multiply(BigInteger.valueOf(factor)), byteSizeUnit);
    }

    /**
     * Integer division truncates, so 5 KB divided by 2 gives 2 KB. A zero factor throws
     * ArithmeticException.
     */
    public ByteSize divide(int factor) {
        return new ByteSize(value.divide(BigInteger.valueOf(factor)), byteSizeUnit);
    }

    /**
     * The result is never negative, because the value is non-negative and the remainder takes the
     * dividend's sign. For example, 5 KB with 3 gives 2 KB. A zero factor throws
     * ArithmeticException.
     */
    public ByteSize reminder(int factor) {
        return new ByteSize(value.remainder(BigInteger.valueOf(factor)), byteSizeUnit);
    }

    /**
     * Возвращает числовое значение размера данных
     */
    public BigInteger getValue() {
        return value;
    }

    /**
     * Возвращает единицы измерения размера
     */
    public ByteSizeUnit getByteSizeUnit() {
        return byteSizeUnit;
    }

    @Nonnull
    public String toHumanReadableString() {
        // Zero would fall through every unit, so it is reported directly as "0 B".
        if (value.compareTo(BigInteger.ZERO) == 0) {
            return "0 " + ByteSizeUnit.B.toString();
        }

        final BigDecimal bytes = new BigDecimal(toBytes());
        // Formatting uses the default locale, so the decimal separator and grouping depend on the
        // JVM locale. At most two fraction digits are shown, so 1.50 prints as "1.5".
        final DecimalFormat dec = new DecimalFormat();

        dec.setMinimumIntegerDigits(1);
        dec.setMinimumFractionDigits(0);
        dec.setMaximumFractionDigits(2);

        // the largest unit in which the size is at least 1 is used
        final ByteSizeUnit[] byteSizeUnits = new ByteSizeUnit[]{
            ByteSizeUnit.YB,
            ByteSizeUnit.ZB,
            ByteSizeUnit.EB,
            ByteSizeUnit.PB,
            ByteSizeUnit.TB,
            ByteSizeUnit.GB,
            ByteSizeUnit.MB,
            ByteSizeUnit.KB,
            ByteSizeUnit.B
        };

        for (ByteSizeUnit unit: byteSizeUnits) {
            // The quotient is rounded to two places before the comparison. A size of at least
            // 0.995 of a unit rounds to 1.00 and is already shown as "1" of that unit.
            BigDecimal ub = bytes.divide(new BigDecimal(unit.toBytes(BigInteger.ONE)), 2, RoundingMode.HALF_UP);
            if (Double.compare(ub.doubleValue(), 1) >= 0) {
                return dec.format(ub.doubleValue()) + " " + unit.toString();
            }
        }

        return dec.format(bytes.doubleValue()) + " " + ByteSizeUnit.B.toString();
    }

    /**
     * Сравнение двух размеров данных.
     * Более крупным единицам измерения соответствует больший целочисленный индекс.
     * Сравнение будет произведено в иходных единцах измерения
     * Пример:
     * <pre>
     * byteSize1 = ByteSize.fromBytes(BigInteger.ONE) // 1 B
     * byteSize2 = ByteSize.fromKBytes(BigInteger.ONE) // 1 KB
     * byteSize1.compareTo(byteSize2)  // -1
     * </pre>
     */
    @Override
    public int compareTo(@Nonnull ByteSize o) {
        Objects.requireNonNull(o);

        // Zero in any unit compares equal to zero in any other unit. Otherwise the unit index
        // decides first, and the number only breaks ties.
        if (value.equals(BigInteger.ZERO) && value.equals(o.value)) {
            return 0;
        }

        int i = Integer.compare(byteSizeUnit.getIndex(), o.byteSizeUnit.getIndex());
        if (i != 0) {
            return i;
        }
        return value.compareTo(o.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof ByteSize)) { return false; }

        ByteSize byteSize = (ByteSize)o;

        if (!value.equals(byteSize.value)) { return false; }
        // Equality needs the same number and the same unit, so the same amount expressed in
        // different units is not equal.
        return byteSizeUnit == byteSize.byteSizeUnit;
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        result = 31 * result + byteSizeUnit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return value + " " + byteSizeUnit.toString();
    }
}
