package com._1c.chassis.gears.env;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Описываем окружение в котором выполняется плагин
 */
@ThreadSafe
public interface IEnvironment
{
	/**
	 * Возвращает операционную систему, в которой запущен плагин
	 *
	 * @return операционная система, в которой выполняется агент
	 * @throws UnsupportedOsException В случае, если операционная система не определена или не поддерживается
	 */
	@Nonnull
	OsType getOsType() throws UnsupportedOsException;

	/**
	 * Получить значение переменной окружения.
	 *
	 * @param name имя переменной
	 * @return значение переменной окружения или <code>null</code>, если переменная не определена
	 */
	@Nullable
	String getEnv(String name);

	/**
	 * Возвращает архитектуру используемой JVM
	 *
	 * @return архитектура JVM
	 * @throws UnsupportedArchitectureException В случае, если архитетура не определена или не поддерживается
	 */
	@Nonnull
	Architecture getArchitecture() throws UnsupportedArchitectureException;
}
