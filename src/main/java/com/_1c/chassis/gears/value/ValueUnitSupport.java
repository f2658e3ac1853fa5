package com._1c.chassis.gears.value;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Разбор строкового представления значения с единицей измерения, например "20KB" или "5 MB".
 */
public final class ValueUnitSupport {

    /**
     * Целое число со знаком или без, не более одного пробела, буквы единицы измерения.
     */
    private static final Pattern VALUE_UNIT = Pattern.compile("([+-]?\\d+) ?(\\p{Alpha}+)");

    /**
     * Разбирает строку на число и единицу измерения.
     *
     * @param value  строковое представление
     * @param name   имя значения для сообщения об ошибке
     * @param format ожидаемый формат для сообщения об ошибке
     * @return число и единица измерения
     * @throws IllegalArgumentException если строка не соответствует формату
     */
    public static ValueUnitObject parse(String value, String name, String format) {
        Matcher matcher = value == null ? null : VALUE_UNIT.matcher(value);
        if (matcher == null || !matcher.matches()) {
            throw new IllegalArgumentException(IMessagesList.Messages.invalid_value__0__1__format__2(name, value, format));
        }
        return new ValueUnitObject(new BigInteger(matcher.group(1)), matcher.group(2));
    }

    private ValueUnitSupport() {
    }

    @Localizable
    interface IMessagesList {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Invalid {0} value \"{1}\", expected format: {2}")
        String invalid_value__0__1__format__2(String name, String value, String format);
    }
}
