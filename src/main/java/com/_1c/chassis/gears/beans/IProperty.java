package com._1c.chassis.gears.beans;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Интерфейс для получения и установки значений свойств стандартных JavaBean-классов.
 */
public interface IProperty
{

	/**
	 * Возвращает имя свойства.
	 *
	 * @return имя свойства
	 */
	@Nonnull
	String getName();

	/**
	 * Возвращает тип свойства.
	 *
	 * @return тип свойства или <code>null</code>, если тип свойства не определен
	 */
	@Nullable
	Class<?> getType();

	/**
	 * Возвращает значение свойства.
	 *
	 * Если <code>null</code> возвращается в качестве значения свойства, необходимо
	 * использовать метод {@link #isReadable} перед получением значения.
	 *
	 * @return значение свойства или <code>null</code> если свойство не имеет значения
	 *
	 * @throws BeanException в случае ошибки доступа или ошибки, возврат значения
	 */
	@Nullable
	Object getValue();

	/**
	 * Возвращает <code>true</code>, если значение свойства может быть считано
	 * из бина.
	 *
	 * @return <code>true</code>, если значение свойства может быть извлечено из бина, в противном
	 * случае, возвращается <code>false</code>
	 */
	boolean isReadable();

	/**
	 * Возвращает <code>true</code>, если это свойство записываемо.
	 *
	 * @return <code>true</code>, если свойство может быть установлено в бин, в противном
	 * случае, возвращается <code>false</code>
	 */
	boolean isWritable();

	/**
	 * Устанавливает значение свойства.
	 *
	 * @param value значение, для установки
	 *
	 * @throws BeanException в случае доступа или исключения значения
	 */
	void setValue(@Nullable Object value);
}
