package com.brabero.commons.util;

import com.brabero.commons.helper.StringHelper;

import java.io.IOException;
import java.util.Map;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.NotFoundException;

/**
 * Erzeugt zur Laufzeit Bean-Klassen aus Attributnamen und -typen.
 */
public class PojoGenerator {

	/**
	 * Erzeugt eine Bean-Klasse mit öffentlichem Standardkonstruktor und je Attribut einem Feld mit
	 * getX/setX genau dieses Typs. Jede Klasse entsteht in einem eigenen Classloader, daher kann
	 * derselbe Name in einem Lauf mit anderen Attributen erneut erzeugt werden.
	 * 
	 * @param className Name der Klasse
	 * @param properties Attributnamen mit ihrem Typ
	 * @return die erzeugte Klasse
	 */
	public static Class<?> generate(String className, Map<String, Class<?>> properties)
			throws NotFoundException, CannotCompileException, IOException {
		ClassPool pool = new ClassPool(true);
		CtClass ctClass = pool.makeClass(className);
		ctClass.addConstructor(CtNewConstructor.defaultConstructor(ctClass));
		for (Map.Entry<String, Class<?>> entry : properties.entrySet()) {
			String name = StringHelper.upperFirstLetter(entry.getKey());
			CtField field = new CtField(pool.get(entry.getValue().getName()), entry.getKey(), ctClass);
			ctClass.addField(field);
			ctClass.addMethod(CtNewMethod.getter("get" + name, field));
			ctClass.addMethod(CtNewMethod.setter("set" + name, field));
		}
		byte[] bytecode = ctClass.toBytecode();
		ctClass.detach();
		return new PojoClassLoader().define(className, bytecode);
	}

	private static class PojoClassLoader extends ClassLoader {

		PojoClassLoader() {
			super(PojoGenerator.class.getClassLoader());
		}

		Class<?> define(String className, byte[] bytecode) {
			return defineClass(className, bytecode, 0, bytecode.length);
		}
	}

}
