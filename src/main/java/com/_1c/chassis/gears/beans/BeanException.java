package com._1c.chassis.gears.beans;

/**
 * Исключение, возникающее при создании JavaBean или при доступе к его свойствам.
 */
public class BeanException extends RuntimeException
{

	/**
	 * @param message описание ошибки
	 */
	public BeanException(String message) {
		super(message);
	}

	/**
	 * @param message описание ошибки
	 * @param cause   причина ошибки
	 */
	public BeanException(String message, Throwable cause) {
		super(message, cause);
	}
}
