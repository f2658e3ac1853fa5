/*
 * Checks the two ways BeanFactory makes an IBean, from a class or over an existing object, each
 * with or without an AccessControlContext, and what the resulting properties report and throw. The
 * nested classes are fixtures. Item has read-write, write-only and throwing read-only properties,
 * plus the inherited class property. The other three fail to be created, or report the context
 * they run under. JUnit makes a new test instance for each method, so the shared factory field
 * carries no state from one test to the next. The exact messages asserted here are the text
 * callers see.
 */
package com._1c.chassis.gears.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.DomainCombiner;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BeanFactoryTest
{

	/**
	 * Its accessors give five properties: name and count are read-write, secret is write-only,
	 * broken is read-only and its getter throws, and class comes from getClass.
	 */
	public static class Item
	{
		private String name;
		private int count;
		/**
		 * Has a setter but no getter, so its property is write-only. A test reads this private
		 * field directly, which the nesting allows.
		 */
		private String secret;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setSecret(String secret) {
			this.secret = secret;
		}

		/**
		 * A read-only property whose getter throws, used to check that a getter's failure becomes
		 * the cause of a BeanException.
		 */
		public String getBroken() {
			throw new IllegalStateException("broken getter");
		}
	}

	/**
	 * Has no public no-argument constructor, so creating it from its class must fail with
	 * InvalidTargetClassException caused by NoSuchMethodException.
	 */
	public static class NoDefaultConstructor
	{
		public NoDefaultConstructor(String value) {
		}
	}

	/**
	 * Its constructor throws, so creation fails, and the test expects the cause to carry the
	 * constructor's own message.
	 */
	public static class FailingConstructor
	{
		public FailingConstructor() {
			throw new IllegalStateException("constructor failed");
		}
	}

	/**
	 * Its getter returns the domain combiner of the context it runs under, so a test can tell
	 * which context property access used.
	 */
	public static class ContextProbe
	{
		public DomainCombiner getCombiner() {
			return AccessController.getContext().getDomainCombiner();
		}
	}

	private final BeanFactory factory = new BeanFactory();

	@Test
	void newBeanFromClassCreatesTargetAndExposesItsProperties() {
		IBean<Item> bean = factory.newBean(Item.class);

		// The set includes class, from Object.getClass, and also secret and broken, so a property
		// shows up whether it has only a setter or only a getter.
		Set<String> names = bean.getProperties().stream().map(IProperty::getName).collect(Collectors.toSet());
		assertEquals(Set.of("class", "name", "count", "secret", "broken"), names);

		IProperty name = bean.getProperty("name");
		IProperty count = bean.getProperty("count");
		assertEquals(String.class, name.getType());
		assertEquals(int.class, count.getType());
		assertTrue(name.isReadable() && name.isWritable());
		name.setValue("rifle");
		// An Integer is accepted for the primitive int property, and getValue returns it boxed.
		count.setValue(3);
		assertEquals("rifle", bean.getTarget().getName());
		assertEquals(3, count.getValue());
		// An unknown property name gives null rather than an exception.
		assertEquals(null, bean.getProperty("missing"));
	}

	@Test
	void newBeanFromClassRejectsClassWithoutPublicNoArgumentConstructor() {
		InvalidTargetClassException e = assertThrows(InvalidTargetClassException.class,
				() -> factory.newBean(NoDefaultConstructor.class));
		// The message is fixed, and the reflective failure is kept as the cause.
		assertEquals("Failed to create target.", e.getMessage());
		assertTrue(e.getCause() instanceof NoSuchMethodException);
	}

	@Test
	void newBeanFromClassReportsConstructorFailureWithItsCause() {
		BeanException e = assertThrows(BeanException.class, () -> factory.newBean(FailingConstructor.class));
		// assertSame on the class rules out a subclass such as InvalidTargetClassException, which
		// assertThrows would also accept.
		assertSame(BeanException.class, e.getClass());
		assertEquals("constructor failed", e.getCause().getMessage());
	}

	@Test
	void newBeanOverExistingObjectReadsAndWritesIt() {
		Item item = new Item();
		// The given object becomes the target itself, so writes through the bean show up on item.
		IBean<Item> bean = factory.newBean(item);

		bean.getProperty("count").setValue(7);
		bean.getProperty("secret").setValue("s");

		assertSame(item, bean.getTarget());
		assertEquals(7, item.getCount());
		assertEquals("s", item.secret);
		// class reads the target's runtime class.
		assertEquals(Item.class, bean.getProperty("class").getValue());
	}

	@Test
	void accessErrorsOverExistingObject() {
		IBean<Item> bean = factory.newBean(new Item());

		IProperty secret = bean.getProperty("secret");
		assertFalse(secret.isReadable());
		assertEquals("Property \"secret\" is not readable.",
				assertThrows(BeanException.class, secret::getValue).getMessage());

		IProperty type = bean.getProperty("class");
		assertFalse(type.isWritable());
		assertEquals("Property \"class\" is not writable.",
				assertThrows(BeanException.class, () -> type.setValue(Item.class)).getMessage());

		// A String for an int property fails with InvalidPropertyValueException, whose message
		// names both the value and the property.
		InvalidPropertyValueException invalid = assertThrows(InvalidPropertyValueException.class,
				() -> bean.getProperty("count").setValue("many"));
		assertEquals("Value \"many\" is invalid for property \"count\".", invalid.getMessage());

		// The getter's own exception becomes the cause of a BeanException that carries a generic
		// message.
		BeanException broken = assertThrows(BeanException.class, () -> bean.getProperty("broken").getValue());
		assertEquals("Failed to get value of property \"broken\".", broken.getMessage());
		assertEquals("broken getter", broken.getCause().getMessage());
	}

	@Test
	void newBeanUnderContextCreatesAndAccessesTheTarget() {
		// The caller's own context is used, so these calls should behave as they would with no
		// context, and the assertions check that.
		AccessControlContext context = AccessController.getContext();

		IBean<Item> created = factory.newBean(Item.class, context);
		created.getProperty("name").setValue("tent");
		assertEquals("tent", created.getProperty("name").getValue());

		Item item = new Item();
		IBean<Item> existing = factory.newBean(item, context);
		existing.getProperty("count").setValue(2);
		assertEquals(2, item.getCount());

		// A context with a distinct combiner lets ContextProbe report which context its getter ran
		// under. Getting the same combiner back shows the getter ran under the given context.
		DomainCombiner combiner = (current, assigned) -> current;
		AccessControlContext combined = new AccessControlContext(context, combiner);
		assertSame(combiner, factory.newBean(ContextProbe.class, combined).getProperty("combiner").getValue());
	}

	/**
	 * Running under a context must not change which exception types surface or what their causes
	 * are.
	 */
	@Test
	void errorsUnderContextMatchThoseWithoutIt() {
		AccessControlContext context = AccessController.getContext();

		assertThrows(InvalidTargetClassException.class, () -> factory.newBean(NoDefaultConstructor.class, context));

		BeanException failed = assertThrows(BeanException.class,
				() -> factory.newBean(FailingConstructor.class, context));
		assertSame(BeanException.class, failed.getClass());
		assertEquals("constructor failed", failed.getCause().getMessage());

		IBean<Item> bean = factory.newBean(new Item(), context);
		BeanException broken = assertThrows(BeanException.class, () -> bean.getProperty("broken").getValue());
		assertEquals("broken getter", broken.getCause().getMessage());
		assertThrows(InvalidPropertyValueException.class, () -> bean.getProperty("count").setValue("many"));
	}
}
