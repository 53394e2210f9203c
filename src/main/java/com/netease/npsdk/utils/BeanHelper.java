/*
 * Wraps Java reflection so callers can build objects, read and write fields, and call methods by
 * name. The field and method helpers make the member they find accessible, so private members work
 * too, while constructors are looked up among public ones only. Overloads that take only argument
 * values derive the parameter types with generateTypes and then delegate to the overload that
 * takes explicit types. The newInstance family wraps checked reflection exceptions in
 * RuntimeException, the field and invoke helpers let them propagate, and setFieldNoEx discards
 * them. No state is kept between calls.
 */
package com.netease.npsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BeanHelper {

	/**
	 * Loads the class by name and delegates; ClassNotFoundException and other checked failures
	 * come back wrapped in RuntimeException, while runtime exceptions are rethrown unchanged.
	 */
	public static Object newInstance(String clsName, Class<?>[] parameters, Object[] arguments) {
		try {
			return BeanHelper.newInstance(Class.forName(clsName), parameters, arguments);
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		}
	}

	public static Object newInstance(String clsName, Object[] arguments) {
		try {
			return BeanHelper.newInstance(Class.forName(clsName), arguments);
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		}
	}

	/**
	 * Builds the lookup signature from each argument's runtime class. A null array gives an empty
	 * signature, which matches a no-argument member, and a null element throws
	 * NullPointerException. Primitives arrive boxed, so an argument 0 yields Integer.class and
	 * does not match a parameter declared int; pass explicit types for those.
	 */
	private static Class<?>[] generateTypes(Object[] arguments) {
		Class<?>[] parameters = new Class[(arguments == null) ? 0 : arguments.length];
		for (int i = 0; ((arguments != null) && (i < arguments.length)); i++) {
			parameters[i] = arguments[i].getClass();
		}
		return parameters;
	}

	public static Object newInstance(Class<?> cls, Object[] arguments) {
		return BeanHelper.newInstance(cls, BeanHelper.generateTypes(arguments), arguments);
	}

	/**
	 * getConstructor finds only public constructors whose parameter types match exactly, and an
	 * exception thrown inside the constructor arrives wrapped twice, first in
	 * InvocationTargetException and then in RuntimeException.
	 */
	public static Object newInstance(Class<?> cls, Class<?>[] parameters, Object[] arguments) {
		try {
			Constructor<?> ctor = cls.getConstructor(parameters);
			return ctor.newInstance(arguments);
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		}
	}

	/**
	 * getDeclaredField searches only the object's runtime class, not its superclasses; the
	 * overloads taking cls let the caller name the declaring class instead.
	 */
	public static void setField(Object obj, String name, Object val) throws Exception {
		Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(obj, val);
	}

	public static void setField(Object obj, Class<?> cls, String name, Object val) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(obj, val);
	}

	/**
	 * Any failure, such as a missing field or a type mismatch, is silently ignored, so the caller
	 * cannot tell whether the value was written.
	 */
	public static void setFieldNoEx(Object obj, String name, Object val) {
		try {
			BeanHelper.setField(obj, name, val);
		} catch (Exception e) {
		}
	}

	public static void setFieldNoEx(Object obj, Class<?> cls, String name, Object val) {
		try {
			BeanHelper.setField(obj, cls, name, val);
		} catch (Exception e) {
		}
	}

	public static Object getField(Object obj, String name) throws Exception {
		Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}

	public static Object getField(Object obj, Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}

	/**
	 * The field is accessed with a null target, so it must be static; an instance field makes set
	 * throw NullPointerException.
	 */
	public static void setStaticField(Class<?> cls, String name, Object val) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, val);
	}

	public static Object getStaticField(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	public static Object invoke(Object obj, String name) throws Exception {
		Method method = obj.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(obj);
	}

	public static Object invoke(Object obj, Class<?> cls, String name) throws Exception {
		Method method = cls.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(obj);
	}

	public static Object invokeStatic(Class<?> cls, String name) throws Exception {
		Method method = cls.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(null);
	}

	public static Object invoke(Object obj, String name, Object[] arguments) throws Exception {
		return BeanHelper.invoke(obj, name, BeanHelper.generateTypes(arguments), arguments);
	}

	public static Object invoke(Object obj, String name, Class<?>[] parameters,
			Object[] arguments) throws Exception {
		Method method = obj.getClass().getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method.invoke(obj, arguments);
	}

	public static Object invoke(Object obj, Class<?> cls, String name,
			Object[] arguments) throws Exception {
		return BeanHelper.invoke(obj, cls, name, generateTypes(arguments), arguments);
	}

	public static Object invoke(Object obj, Class<?> cls, String name,
			Class<?>[] parameters, Object[] arguments) throws Exception {
		Method method = cls.getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method.invoke(obj, arguments);
	}

	/**
	 * Takes the first declared method whose name and parameter count match, ignoring parameter
	 * types, so among overloads of equal arity the choice follows the unspecified order of
	 * getDeclaredMethods. Returns null when nothing matches, unlike the overload below, which
	 * throws NoSuchMethodError; a null arguments array throws NullPointerException.
	 */
	public static Object invokeNamed(Object obj, Class<?> cls, String name, Object[] arguments) throws Exception {
		Method[] methods = cls.getDeclaredMethods();
		for (Method m : methods) {
			if ((m.getName().equals(name)) && (m.getParameterTypes().length == arguments.length)) {
				m.setAccessible(true);
				return m.invoke(obj, arguments);
			}
		}
		return null;
	}

	public static Object invokeNamed(Object obj, String name, Object[] arguments) throws Exception {
		Method[] methods = obj.getClass().getDeclaredMethods();
		for (Method m : methods) {
			if ((m.getName().equals(name)) && (m.getParameterTypes().length == arguments.length)) {
				m.setAccessible(true);
				return m.invoke(obj, arguments);
			}
		}
		throw new NoSuchMethodError("invokeNamed " + name);
	}

	public static Object invokeStatic(Class<?> cls, String name, Object[] arguments) throws Exception {
		return BeanHelper.invokeStatic(cls, name, BeanHelper.generateTypes(arguments),
				arguments);
	}

	public static Object invokeStatic(Class<?> cls, String name, Class<?>[] parameters,
			Object[] arguments) throws Exception {
		Method method = cls.getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method.invoke(null, arguments);
	}

    /**
     * Unlike the invoke overloads, getMethod looks up public methods including inherited ones, so
     * it reaches methods declared on superclasses or interfaces.
     */
    public static Object invokeMethod(Object obj, String name, Class<?>[] parameters,
                                      Object[] arguments) throws Exception {
        Method method = obj.getClass().getMethod(name, parameters);
        method.setAccessible(true);
        return method.invoke(obj, arguments);
    }

}
