package com.brabero.commons.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Simplistischer EntityMapper um Objekte vor dem Persistieren vorzubereiten.
 * Das Mapping basiert auf dem Gleichenheit von Property Name und dem eigentlichen Objekt.
 *
 */
public class SimpleEntityMapper {
    
    //Paket, dessen Klassen beim Mapping nicht übernommen werden
    public final static String DOMAINTOIGNORE = "de.bund.baua.emkg.expo.domain";
    
    /**
     * Mapped alle relevanten Felder aus source in dest. Es soll das Feld aus source in dest gesetzt werden,
     * wenn das Feld das selbe ist. 
     * @param source
     * @param dest
     * @param objectClass
     * @return
     */
    public static boolean prepareForPersist(Object source, Object dest, Class<?> objectClass) {
        // Getter and setter are both looked up on objectClass, so source and dest must both be
        // instances of it.
        try {
            Field[] fieldList = objectClass.getDeclaredFields();
            for (Field field : fieldList) {
                String fieldName = field.getName();
                // E.g. field "name" maps to getName and setName.
                fieldName = fieldName.substring(0, 1).toUpperCase()
                        + fieldName.substring(1);
                Method getter = null, setter = null;
                Object toSet = null;
                    try {
                        getter = objectClass.getMethod("get" + fieldName);
                    } catch (NoSuchMethodException e) {
                        continue;
                    }
                    toSet = getter.invoke(source);
                    // Null values are not copied, so dest keeps its previous value; values whose
                    // class lies in DOMAINTOIGNORE are skipped.
                    if( toSet != null && !toSet.getClass().getName().startsWith(DOMAINTOIGNORE)){
                        try {
                            // The setter must take the field's primitive type or exactly the value's
                            // runtime class. An ArrayList value will not find setX(List), and that
                            // field is skipped.
                            setter = objectClass.getMethod("set" + fieldName,
                                    field.getType().isPrimitive() ? field.getType() : toSet.getClass());
                        } catch(NoSuchMethodException e){
                            continue;
                        }
                        setter.invoke(dest, toSet );
                    }
            }
            return true;
        } catch (Exception e) {
            // Any other failure aborts the loop; fields already copied stay set on dest.
            return false;
        }
    }

}
