/*
 * Declares generic entity persistence operations built on a JPA EntityManager. Entities can be
 * looked up by id, by a column's value, by a condition or by type, and entity methods can be
 * called by giving the entity and method names as strings. Writes add, update and delete entities
 * and link or unlink both sides of one-to-many relations, with the collection and setter named as
 * strings. A second set of write overloads takes an EntityManager: beginnTransaction returns it,
 * the caller passes it to several writes, and endTransaction accepts it at the end.
 */
package com.brabero.commons.service;

import com.brabero.commons.error.CustomPersistenceException;

import java.util.List;

import javax.persistence.EntityManager;

public interface PersistenceService {

	EntityManager getEntityManager();
	<T> T getEntityById(Long id, Class<T> type);
	<T> List<T> getEntityByColumnContent(final String colName,
			final Object colContent, Class<T> type);
	<T> List<T> getEntityByCondition(final String conditionColName,
			final Object conditionCol, final String colName,
			Class<T> type);
	<T> List<T> getEntitiesManyToOne(final Object owner,
			final String manyColName, Class<T> type);
	<T> List<T> getEntitiesByType(Class<T> type);
	<T> T getEntityByType(Class<T> type);
	/**
	 * Calls the method named entityMethod on the entity named entityName, identified by id, and
	 * returns its single result.
	 */
	Object getEntityMethod(final String entityName, final String entityMethod, Object id);
	/**
	 * Like getEntityMethod, but for a named method whose result is a list.
	 */
	List<Object> getEntityMethodList(final String entityName, final String entityMethod, Object id);
	/**
	 * Declared to throw CustomPersistenceException, so callers must handle a failed write.
	 */
	void addSimpleEntity(final Object entity) throws CustomPersistenceException;
	<T> void updateEntity(final Object oldEntity,
			final T newEntity, final Class<T> type) throws CustomPersistenceException;
	<T> void addOneToMany(final Object one, final String oneCollName,
			final Object many, final String manyCollName,
			final String setOneMethod) throws CustomPersistenceException;
	<T> void removeOneFromMany(final Object one, final String oneCollName,
			final Object many, final String manyCollName,
			final String setOneMethod) throws CustomPersistenceException;
	<T> void setOne(final Object one, final String setOneMethod,
			final Object updateone, final String oneCollName,
			final String newOneId) throws CustomPersistenceException;
	<T> void deleteEntity(final Long id, Class<T> type) throws CustomPersistenceException;
	<T> void clearMany(final Object many, final String clearMethod,
			final String oneCollName) throws CustomPersistenceException;
	/**
	 * The returned manager is the one to pass to the overloads below and then to endTransaction.
	 */
	EntityManager beginnTransaction();
	void endTransaction(EntityManager em) throws CustomPersistenceException;
	void addSimpleEntity(final Object entity, EntityManager em) throws CustomPersistenceException;
	<T> void updateEntity(final Object oldEntity,
			final T newEntity,
			final Class<T> type,
			EntityManager em) throws CustomPersistenceException;
	<T> void addOneToMany(final Object one,
			final String oneCollName, final Object many,
			final String manyCollName, final String setOneMethod,
			EntityManager em) throws CustomPersistenceException;
	<T> void setOne(final Object one, final String setOneMethod,
			final Object updateone, final String oneCollName,
			final String newOneId, EntityManager em)
					throws CustomPersistenceException;
	<T> void deleteEntity(final Long id, Class<T> type,
			EntityManager em) throws CustomPersistenceException;
	<T> void clearMany(final Object many, final String clearMethod,
			final String oneCollName, EntityManager em)
					throws CustomPersistenceException;
}
