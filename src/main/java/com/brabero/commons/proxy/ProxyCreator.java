package com.brabero.commons.proxy;

import java.util.ArrayList;
import java.util.List;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.Factory;

import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;

/**
 * Wraps entity objects in CGLIB subclasses whose calls are forwarded to a mapped copy through
 * ProxyMethodInterceptor.
 */
public class ProxyCreator {	
	
	private static Mapper mapper;

	
	/**
	 * Erzeugt Proxy für ein Entitätsobjekt. Dies ermöglicht das Nachladen von
	 * Beziehungen. id ist die ID des Entitätsobjekts.
	 */
	public static <T> T createProxy(T obj, Object id) {
		try {
			// The entity class needs an accessible no-argument constructor. Failing that, like any
			// other exception here, returns null rather than throwing.
			Object newObject=obj.getClass().newInstance();
			// Copies fields per mapfromdb.xml, so the proxy delegates to this copy, not to obj
			// itself.
			getMapper().map(obj, newObject);
			
			Enhancer e = new Enhancer();
			e.setSuperclass(obj.getClass());
			e.setCallback(new ProxyMethodInterceptor(newObject, id));
			return (T) e.create();
		} catch (Exception e) {		
			return null;
		}
	}
	
	/**
	 * Sucht Callback vom Typ des Parametertyps im proxy-Object
	 * 
	 * Ist object kein Proxy wird object zurückgegeben
	 */
	static public <T extends Callback> T getCallback(Object object, Class<T> callbackClass){
		if(!isProxy(object)){
			return (T) object;
		}
		Factory proxy=(Factory)object;
		for(Callback callback : proxy.getCallbacks()){
			if(callbackClass.isAssignableFrom(callback.getClass())){
				return (T) callback; 
			}
		}
		return null;
	}
	
	/**
	 * Liefert Entwasserstes Objekt wenn object ein Proxy ist, ansonsten wir object direkt zurückgeliefert
	 */
	static public Object getUnproxy(Object object){
		// Returns the copy held by the first ProxyMethodInterceptor among the callbacks.
		if(!isProxy(object)){
			return object;
		}
		Factory proxy=(Factory)object;
		for(Callback callback : proxy.getCallbacks()){
			if(ProxyMethodInterceptor.class.isAssignableFrom(callback.getClass())){
				return ((ProxyMethodInterceptor) callback).getObject(); 
			}
		}
		return object;
	}
	
	/**
	 * Überprüft ob object ein Proxy ist
	 */
	public static boolean isProxy(Object object){
		if(object instanceof Factory){
			return true;
		}
		return false;
	}
	
	private static Mapper getMapper(){
		// Built on first use and reused for all later calls.
		if(mapper==null){
			List<String> mappingFile= new ArrayList<String>();
			mappingFile.add("mapfromdb.xml");
			mapper= new DozerBeanMapper(mappingFile);
		}
		return mapper;
	}
}
