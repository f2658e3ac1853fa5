package com._1c.chassis.gears.beans;

/**
 * Исключение, возникающее, если целевой JavaBean не может быть создан по его классу.
 */
public class InvalidTargetClassException extends BeanException
{

	/**
	 * @param message описание ошибки
	 * @param cause   причина ошибки
	 */
	public InvalidTargetClassException(String message, Throwable cause) {
		super(message, cause);
	}
}
