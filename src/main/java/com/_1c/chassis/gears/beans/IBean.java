package com._1c.chassis.gears.beans;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Интерфейс JavaBean объекта, для которого требуется получить свойства.
 */
public interface IBean<T>
{

	/**
	 * Возвращает коллекцию свойств стандартного JavaBean.
	 *
	 * Список наследует от списка, опубликованного в {@link java.beans.BeanInfo}:
	 * нет фильтрации по типу, значению, модификаторам.
	 *
	 * <b>Не гарантирует</b> индексного доступа к элементам.
	 *
	 * @return коллекция всех свойств бина, или пустая коллекция если бин их не имеет (или он не бин :))
	 */
	@Nonnull
	Collection<IProperty> getProperties();

	/**
	 * Возвращает свойство JavaBean по указанному имени или <code>null</code>,
	 * если свойство с указанным именем не существует.
	 * <p/>
	 * Пример:
	 * <pre><code>
	 * BeanFactory factory = new BeanFactory();
	 * IBean&lt;Backpack&gt; bean = factory.newBean(backpack);
	 * IProperty tool = bean.getProperty("tools");
	 * tool.setValue("rifle");
	 * </code></pre>
	 *
	 * @param name имя свойства, для которого требуется получить значение
	 *
	 * @return свойство бина или <code>null</code>, если свойство с указанным именем не определено для бина
	 */
	@Nullable
	IProperty getProperty(String name);

	/**
	 * Возвращает целевой JavaBean.
	 *
	 * @return целевой JavaBean
	 */
	@Nonnull
	T getTarget();
}
