package com._1c.chassis.gears.beans;

/**
 * Исключение, возникающее, если значение не подходит для свойства JavaBean.
 */
public class InvalidPropertyValueException extends BeanException
{

	/**
	 * @param message описание ошибки
	 * @param cause   причина ошибки
	 */
	public InvalidPropertyValueException(String message, Throwable cause) {
		super(message, cause);
	}
}
