/*
 * Holds a target object with its properties, indexed by name so that a lookup is one map access.
 * BeanFactory builds it from the target's introspected property descriptors.
 */
package com._1c.chassis.gears.beans;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class Bean<T> implements IBean<T>
{

	private final Map<String, IProperty> propertyMap = new HashMap<>();
	private final T target;

	Bean(T target, Collection<IProperty> properties) {
		this.target = target;

		for (IProperty property : properties) {
			// A later property with the same name replaces an earlier one in the map.
			this.propertyMap.put(property.getName(), property);
		}
	}

	@Nonnull
	@Override
	public Collection<IProperty> getProperties() {

		return Collections.unmodifiableCollection(this.propertyMap.values());
	}

	@Nullable
	@Override
	public IProperty getProperty(String name) {
		return this.propertyMap.get(name);
	}

	@Nonnull
	@Override
	public T getTarget() {
		return this.target;
	}
}
