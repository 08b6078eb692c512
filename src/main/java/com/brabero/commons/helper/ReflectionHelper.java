package com.brabero.commons.helper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helfer Klasse für Reflection
 * 
 */
public class ReflectionHelper {
    private static final Logger LOGGER = Logger.getRootLogger();

    /**
     * Ruft Methode setXY auf einem Objekt auf und setzt den Wert des
     * Atributrrinhalt.
     * 
     * @param source
     *            , in dem die Methode aufgerufen werden soll
     * @param toSet
     *            , ist der Inhalt der gesetzt werden soll
     * @param attributeName
     *            , Name der gesetzt werden soll
     * @param toSetClass
     *            , Klasse von toSet
     * @return boolleian ob setzen erfolgreich war
     */

    public static boolean setObject(Object source, Object toSet, String attributeName, String toSetClass) {
        try {

            // E.g. attributeName "name" gives "setName". The lookup needs the exact declared
            // parameter type as a fully qualified name, so a subclass or interface name will not
            // match.
            String methodname = "set" + StringHelper.upperFirstLetter(attributeName);

            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited setters.
            Method method = source.getClass().getDeclaredMethod(methodname, getClass(toSetClass));
            method.invoke(source, toSet);
            return true;
        } catch (SecurityException e) {
            LOGGER.error("setObject", e);
        } catch (NoSuchMethodException e) {
            LOGGER.error("setObject", e);
        } catch (IllegalArgumentException e) {
            LOGGER.error("setObject", e);
        } catch (IllegalAccessException e) {
            LOGGER.error("setObject", e);
        } catch (InvocationTargetException e) {
            LOGGER.error("setObject", e);
        }
        // Reached after any listed reflection error. Runtime exceptions not listed, such as a null
        // source, propagate.
        return false;
    }

    /**
     * Ruft die Liste vom Objekt ab auf der die Methode ausgeführt werden soll
     * und fügt ein Objekt zur sourceliste hinzu, sh. auch {@link #setObject}.
     */
    public static boolean addObject(Object source, Object toAdd, String attributeName) {
        try {
            // attributeName is appended unchanged, so it must already start upper-case, e.g.
            // "Items" for getItems. Only methods declared on the runtime class are found.
            Method method = source.getClass().getDeclaredMethod("get" + attributeName);
            // The getter must return a mutable List. A non-List result or a null list throws an
            // exception this method does not catch.
            List<Object> objectList = (List<Object>) method.invoke(source);
            // An element already present by equals is not added again, yet true is still returned.
            if (!objectList.contains(toAdd)) {
                objectList.add(toAdd);
            }
            return true;
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Ruft die Liste vom Objekt ab auf der die Methode ausgeführt werden soll
     * und löscht ein Objekt vom sourceliste , sh. auch {@link #setObject}.
     */
    public static boolean removeObject(Object source, Object toRemove, String attributeName) {
        try {
            Method method = source.getClass().getDeclaredMethod("get" + attributeName);
            List<Object> objectList = (List<Object>) method.invoke(source);
            // remove drops only the first equal element; an absent element still returns true.
            if (objectList.contains(toRemove)) {
                objectList.remove(toRemove);
            }
            return true;
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Ruft die Liste vom Objekt ab auf der die Methode ausgeführt werden soll
     * und leert die Liste, sh. auch {@link #setObject}.
     */
    public static boolean clearObject(Object source, String attributeName) {
        try {
            Method method = source.getClass().getDeclaredMethod("get" + attributeName);
            List<Object> objectList = (List) method.invoke(source);
            objectList.clear();
            return true;
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Erzeugt unter Verwendung des Classpathes ein Objekt der angegeben Klasse.
     * 
     * @param className
     * @return Object der angegebenen Klasse oder null
     */
    public static Object createObject(String className) {
        Object object = null;
        try {
            Class<?> classDefinition = Class.forName(className);
            // Needs an accessible no-arg constructor. Checked failures return null, but exceptions
            // thrown by the constructor itself propagate.
            object = classDefinition.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (ClassNotFoundException e) {
        }
        return object;
    }

    /**
     * Gibt Klasse eines Klassennamen zurück.
     * 
     * @param className
     * @return Klasse
     */
    public static Class<?> getClass(String className) {
        try {
            // Loads and initializes the class. Names must be binary class names, so primitive
            // names such as "int" return null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Führt Methode mit Namen methodName ohne Parameter auf dem Objekt object
     * aus.
     * 
     * @param object , auf dem Methode ausgeführt werden soll
     * @param methodName , Name der auszuführenden Methode
     * @return result des Methodenaufrufes oder null
     */
    public static Object getMethodResult(Object object, String methodName) {
        try {
            // getMethod finds public methods, including inherited ones, unlike the declared-only
            // lookups above.
            Method method = object.getClass().getMethod(methodName);
            return method.invoke(object);
        } catch (SecurityException | IllegalArgumentException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Methode zum Aufruf eines Getters für ein Objekt.
     * 
     * @param object , auf dem Getter aufgerufen werden soll
     * @param attributName , Name der Attributs
     * @return result des Getteraufrufes oder null
     */
    public static Object callGetter(Object object, String attributName) {
        try {
            // Only the "get" prefix is tried, so a boolean "isX" getter yields null.
            Method method = object.getClass().getMethod("get" + StringHelper.upperFirstLetter(attributName));
            return method.invoke(object);
        } catch (SecurityException | IllegalArgumentException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Ermittelt den Typ des deklarierten Attributs der angegebenen Klasse.
     * 
     * @param className , Name der Klasse
     * @param attribute , Name des Attributs
     * @return Klasse des Attributes oder null
     */
    public static Class<?> getAttributeType(final String className, String attribute) {
        try {
            Class<?> clazz = getClass(className);
            if (clazz == null) {
                return null;
            }
            // Only fields declared on that class are seen, not fields of its superclasses.
            Field field = clazz.getDeclaredField(attribute);
            return field.getType();
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }
}
