package com._1c.chassis.gears.value;

import java.math.BigInteger;

/**
 * Значение с единицей измерения, полученное разбором строки.
 */
public final class ValueUnitObject {

    private final BigInteger value;
    private final String unit;

    ValueUnitObject(BigInteger value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Возвращает числовое значение
     */
    public BigInteger getValue() {
        return value;
    }

    /**
     * Возвращает единицы измерения в том виде, в каком они записаны в строке
     */
    public String getUnit() {
        return unit;
    }
}
