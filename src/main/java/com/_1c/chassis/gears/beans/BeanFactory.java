/*
 * Builds beans by reflection. The target is either given or created through its public no-argument
 * constructor, then introspected with java.beans so that each property descriptor becomes a
 * Property bound to that target. An optional AccessControlContext is passed to every Property, and
 * construction runs under it when present. A class that cannot be instantiated becomes
 * InvalidTargetClassException, while an exception thrown by the constructor itself becomes
 * BeanException carrying that exception as its cause.
 */
package com._1c.chassis.gears.beans;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BeanFactory implements IBeanFactory
{

	@Nonnull
	@Override
	public <T> IBean<T> newBean(Class<T> targetClass) {
		return newBean(targetClass, null);
	}

	@Nonnull
	@Override
	public <T> IBean<T> newBean(Class<T> targetClass, @Nullable AccessControlContext context) {
		return newBean(createTarget(targetClass, context), context);
	}

	@Nonnull
	@Override
	public <T> IBean<T> newBean(T target) {
		return newBean(target, null);
	}

	@Nonnull
	@Override
	public <T> IBean<T> newBean(T target, @Nullable AccessControlContext context) {
		return new Bean<>(target, createProperties(target, context));
	}

	private Collection<IProperty> createProperties(Object target, @Nullable AccessControlContext context) {
		BeanInfo beanInfo;

		try {
			// getBeanInfo uses the runtime class and, with no stop class, also reports the
			// read-only "class" property inherited from Object.
			beanInfo = Introspector.getBeanInfo(target.getClass());
		} catch (IntrospectionException e) {
			throw new BeanException(IMessagesList.Messages.failed_to_create_properties(), e);
		}

		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
		Collection<IProperty> properties = new ArrayList<>(descriptors.length);

		for (PropertyDescriptor descriptor : descriptors) {
			// Every descriptor becomes a Property sharing the same target and context, with no
			// filtering by type or accessors.
			properties.add(new Property(target, descriptor, context));
		}

		return properties;
	}

	private <T> T createTarget(Class<T> targetClass, @Nullable AccessControlContext context) {
		Constructor<T> constructor = getTargetConstructor(targetClass);

		return newTarget(constructor, context);
	}

	private <T> Constructor<T> getTargetConstructor(Class<T> targetClass) {
		try {
			// getConstructor finds only a public no-argument constructor; a missing one throws
			// NoSuchMethodException, which arrives wrapped and ends as
			// InvalidTargetClassException. This lookup runs with this class's own permissions,
			// whatever context was passed.
			PrivilegedExceptionAction<Constructor<T>> action = () -> targetClass.getConstructor();

			return AccessController.doPrivileged(action);

		} catch (PrivilegedActionException e) {
			throw new InvalidTargetClassException(IMessagesList.Messages.failed_to_create_target(), e.getCause());
		}
	}

	private <T> T newTarget(Constructor<T> constructor, @Nullable AccessControlContext context) {
		try {
			T target;

			if (context != null) {
				PrivilegedExceptionAction<T> action = () -> constructor.newInstance();

				// Instantiation gets only the permissions shared by this code and the given
				// context.
				target = AccessController.doPrivileged(action, context);

			} else {
				target = constructor.newInstance();
			}
			return target;

		} catch (PrivilegedActionException e) {
			// A constructor that throws is reported as without a context, with its own cause.
			if (e.getCause() instanceof InvocationTargetException) {
				throw new BeanException(IMessagesList.Messages.failed_to_create_target(), e.getCause().getCause());
			}
			// Other wrapped causes, such as InstantiationException for an abstract class or
			// IllegalAccessException, mean the class itself cannot be instantiated.
			throw new InvalidTargetClassException(IMessagesList.Messages.failed_to_create_target(), e.getCause());

		} catch (InstantiationException | IllegalAccessException e) {
			throw new InvalidTargetClassException(IMessagesList.Messages.failed_to_create_target(), e);

		} catch (InvocationTargetException e) {
			// Unwrapping keeps the constructor's own exception as the cause, as the privileged
			// path does.
			throw new BeanException(IMessagesList.Messages.failed_to_create_target(), e.getCause());
		}
	}

	/**
	 * Список локализованных сообщений.
	 */
	@Localizable
	interface IMessagesList
	{

		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Failed to create properties.")
		String failed_to_create_properties();

		@DefaultString("Failed to create target.")
		String failed_to_create_target();
	}
}
