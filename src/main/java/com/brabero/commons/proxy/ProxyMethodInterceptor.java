/*
 * Intercepts every call on a cglib entity proxy and runs it reflectively on a wrapped copy of the
 * entity, not on the proxy itself. equals compares against the unproxied argument. Getters of
 * fields that carry a JPA association annotation fall back to PersistenceServiceImpl when the copy
 * holds null or an empty List, and the lookup uses the entity's simple class name, the getter name
 * and the stored id.
 */
package com.brabero.commons.proxy;

import com.brabero.commons.serviceimpl.PersistenceServiceImpl;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * Interzeptor für proxy-Objekte von Entityobjekten
 */
public class ProxyMethodInterceptor implements MethodInterceptor {

	
	/**
	 * Entity copy that receives every invoked call; getObject exposes it for unproxying.
	 */
	private Object object;

	private Object id;

	private PersistenceServiceImpl ps;
	private static final Class<?>[] ASSOCIATION_ANNOTATIONS={OneToOne.class,OneToMany.class,ManyToOne.class,ManyToMany.class};
	public ProxyMethodInterceptor(Object object, Object id) {
		this.object=object;
		this.id=id;
		this.ps=PersistenceServiceImpl.getInstance();
	}

	@Override
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		method.setAccessible(true);
		// The method runs on the copy before any branch is chosen, so equals and lazy getters also
		// execute once on it.
		Object orgObject=method.invoke(object, args);
		if(method.getName().startsWith("equals")){
			return handleEquals(args[0]);
		}else if(!isAssoziationGetter(method)){
			return orgObject;
		}else if(orgObject==null){
			// The loaded result is returned but not stored in object, so the next call queries
			// again.
			return ps.getEntityMethod(object.getClass().getSimpleName(), method.getName(), id);
		}else if((orgObject instanceof List)&&((List)orgObject).isEmpty()){
			return ps.getEntityMethodList(object.getClass().getSimpleName(), method.getName(), id);
		}else{
			return orgObject;
		}		
	}
	
	/**
	 * Vergleicht das gekapselte Objekt mit dem entproxten Vergleichsobjekt
	 */
	private boolean handleEquals(Object compare){
		
		if(compare == null){
			return false;
		}
		Object origianl=ProxyCreator.getUnproxy(compare);
		
		return object.equals(origianl);
		
	}
	
	/**
	 * Überprüft ob die Methode ein Getter für ein Feld mit Beziehungs-Annotation ist
	 */
	private boolean isAssoziationGetter(Method method){
		if(!method.getName().startsWith("get")){
			return false;
		}
		String methodName=method.getName();
		// For example, getOrders gives the field name orders. Only fields declared directly on the
		// copy's class are checked, so inherited fields count as non-associations.
		String fieldName=methodName.substring(3,4).toLowerCase()+methodName.substring(4);
		try {
			 Field field=object.getClass().getDeclaredField(fieldName);
			 
			 if(!containsAnnotation(field.getAnnotations(), ASSOCIATION_ANNOTATIONS)){
				 return false;
			 }
				return true;
		} catch (NoSuchFieldException e) {
		}
		return false;
		
	}
	/**
	 * Prüft ob ein Array von Annotation eine Annotation vom Typ des Parameters enthält
	 */
	private static boolean containsAnnotation(Annotation[] annotations,Class<?> ... annotationClass){
		for(Annotation ann : annotations){
			for(Class<?> clazz : annotationClass)
			if(ann.annotationType().equals(clazz)){
				return true;
			}
			
		}
		return false;
	}

	public Object getObject() {
		return object;
	}
	
}
