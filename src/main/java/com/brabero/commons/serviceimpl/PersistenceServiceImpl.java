package com.brabero.commons.serviceimpl;

import com.brabero.commons.error.CustomPersistenceException;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.SimpleEntityMapper;
import com.brabero.commons.service.PersistenceService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.metamodel.EntityType;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.PropertyValueException;

/**
 * JPA-Implementierung des {@link PersistenceService}. Die EntityManagerFactory öffnet die
 * Persistence-Unit {@link #PERSISTENCE_UNIT}, die der Aufrufer mit ihren Entitäten und der
 * Datenbank in seiner META-INF/persistence.xml angibt. Schreibende Methoden ohne EntityManager
 * laufen in einer eigenen Transaktion, die mit EntityManager in der von
 * {@link #beginnTransaction()} bis {@link #endTransaction(EntityManager)}.
 */
public class PersistenceServiceImpl implements PersistenceService {

	/** Name der Persistence-Unit, die geöffnet wird. */
	public static final String PERSISTENCE_UNIT = "com.brabero.commons";

	private static final Logger LOGGER = Logger.getRootLogger();

	private static PersistenceServiceImpl instance;

	private EntityManagerFactory factory;

	private PersistenceServiceImpl() {
	}

	/**
	 * Singleton; die Persistence-Unit wird erst bei der ersten Datenbankanfrage geöffnet.
	 */
	public static synchronized PersistenceServiceImpl getInstance() {
		if (instance == null) {
			instance = new PersistenceServiceImpl();
		}
		return instance;
	}

	private synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT);
		}
		return factory;
	}

	/**
	 * Neuer EntityManager; der Aufrufer schließt ihn.
	 */
	@Override
	public EntityManager getEntityManager() {
		return getFactory().createEntityManager();
	}

	/**
	 * Entität des Typs mit der ID oder null.
	 */
	@Override
	public <T> T getEntityById(Long id, Class<T> type) {
		EntityManager em = getEntityManager();
		try {
			return em.find(type, id);
		} finally {
			em.close();
		}
	}

	/**
	 * Entitäten des Typs, deren Attribut colName den Wert colContent hat.
	 */
	@Override
	public <T> List<T> getEntityByColumnContent(final String colName, final Object colContent, Class<T> type) {
		EntityManager em = getEntityManager();
		try {
			return em.createQuery("SELECT e FROM " + type.getSimpleName() + " e WHERE e." + colName + " = :content", type)
					.setParameter("content", colContent).getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Entitäten des Typs, deren über colName verbundene Entität im Attribut conditionColName den
	 * Wert conditionCol hat.
	 */
	@Override
	public <T> List<T> getEntityByCondition(final String conditionColName, final Object conditionCol,
			final String colName, Class<T> type) {
		EntityManager em = getEntityManager();
		try {
			return em.createQuery("SELECT e FROM " + type.getSimpleName() + " e WHERE e." + colName + "."
					+ conditionColName + " = :condition", type).setParameter("condition", conditionCol).getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Die Entitäten der n-Seite, deren Attribut manyColName auf owner verweist.
	 */
	@Override
	public <T> List<T> getEntitiesManyToOne(final Object owner, final String manyColName, Class<T> type) {
		return getEntityByColumnContent(manyColName, owner, type);
	}

	/**
	 * Alle Entitäten des Typs.
	 */
	@Override
	public <T> List<T> getEntitiesByType(Class<T> type) {
		EntityManager em = getEntityManager();
		try {
			return em.createQuery("SELECT e FROM " + type.getSimpleName() + " e", type).getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Die erste Entität des Typs oder null, wenn es keine gibt.
	 */
	@Override
	public <T> T getEntityByType(Class<T> type) {
		List<T> list = getEntitiesByType(type);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Lädt die Entität mit dem einfachen Klassennamen entityName und der ID id und ruft den
	 * Getter entityMethod auf, solange der EntityManager offen ist. Eine nachzuladende Beziehung
	 * kommt so geladen zurück.
	 */
	@Override
	public Object getEntityMethod(final String entityName, final String entityMethod, Object id) {
		EntityManager em = getEntityManager();
		try {
			Object loaded = find(em, entityName, id);
			if (loaded == null) {
				return null;
			}
			Object result = ReflectionHelper.getMethodResult(loaded, entityMethod);
			Hibernate.initialize(result);
			return Hibernate.unproxy(result);
		} finally {
			em.close();
		}
	}

	/**
	 * Wie {@link #getEntityMethod(String, String, Object)} für eine Sammlung, als Liste; leer,
	 * wenn die Entität fehlt.
	 */
	@Override
	public List<Object> getEntityMethodList(final String entityName, final String entityMethod, Object id) {
		EntityManager em = getEntityManager();
		try {
			List<Object> ret = new ArrayList<Object>();
			Object loaded = find(em, entityName, id);
			if (loaded != null) {
				Collection<?> collection = (Collection<?>) ReflectionHelper.getMethodResult(loaded, entityMethod);
				if (collection != null) {
					ret.addAll(collection);
				}
			}
			return ret;
		} finally {
			em.close();
		}
	}

	private Object find(EntityManager em, String entityName, Object id) {
		for (EntityType<?> entityType : getFactory().getMetamodel().getEntities()) {
			if (entityType.getJavaType().getSimpleName().equals(entityName)) {
				return em.find(entityType.getJavaType(), id);
			}
		}
		LOGGER.error("Keine Entität " + entityName);
		return null;
	}

	@Override
	public void addSimpleEntity(final Object entity) throws CustomPersistenceException {
		inTransaction(em -> addSimpleEntity(entity, em));
	}

	/**
	 * Speichert die neue Entität.
	 */
	@Override
	public void addSimpleEntity(final Object entity, EntityManager em) throws CustomPersistenceException {
		write(em, () -> em.persist(entity));
	}

	@Override
	public <T> void updateEntity(final Object oldEntity, final T newEntity, final Class<T> type)
			throws CustomPersistenceException {
		inTransaction(em -> updateEntity(oldEntity, newEntity, type, em));
	}

	/**
	 * Überträgt die gesetzten Attribute von newEntity mit
	 * {@link SimpleEntityMapper#prepareForPersist} auf die verwaltete Fassung von oldEntity.
	 */
	@Override
	public <T> void updateEntity(final Object oldEntity, final T newEntity, final Class<T> type, EntityManager em)
			throws CustomPersistenceException {
		write(em, () -> {
			T managed = em.find(type, getFactory().getPersistenceUnitUtil().getIdentifier(oldEntity));
			if (managed == null) {
				throw new CustomPersistenceException(CustomPersistenceException.NORESULT, type.getSimpleName(), null,
						null);
			}
			SimpleEntityMapper.prepareForPersist(newEntity, managed, type);
		});
	}

	@Override
	public <T> void addOneToMany(final Object one, final String oneCollName, final Object many,
			final String manyCollName, final String setOneMethod) throws CustomPersistenceException {
		inTransaction(em -> addOneToMany(one, oneCollName, many, manyCollName, setOneMethod, em));
	}

	/**
	 * Fügt many der Sammlung oneCollName (z.B. "Items" für getItems) von one hinzu und setzt one
	 * über das Attribut setOneMethod an many. Ist manyCollName angegeben, kommt one auch in diese
	 * Sammlung von many.
	 */
	@Override
	public <T> void addOneToMany(final Object one, final String oneCollName, final Object many,
			final String manyCollName, final String setOneMethod, EntityManager em)
			throws CustomPersistenceException {
		write(em, () -> {
			Object managedOne = em.merge(one);
			Object managedMany = em.merge(many);
			ReflectionHelper.addObject(managedOne, managedMany, oneCollName);
			if (manyCollName != null) {
				ReflectionHelper.addObject(managedMany, managedOne, manyCollName);
			}
			ReflectionHelper.setObject(managedMany, managedOne, setOneMethod, managedOne.getClass().getName());
		});
	}

	/**
	 * Gegenstück zu addOneToMany: entfernt many aus der Sammlung von one und setzt die Seite one an
	 * many auf null.
	 */
	@Override
	public <T> void removeOneFromMany(final Object one, final String oneCollName, final Object many,
			final String manyCollName, final String setOneMethod) throws CustomPersistenceException {
		inTransaction(em -> write(em, () -> {
			Object managedOne = em.merge(one);
			Object managedMany = em.merge(many);
			ReflectionHelper.removeObject(managedOne, managedMany, oneCollName);
			if (manyCollName != null) {
				ReflectionHelper.removeObject(managedMany, managedOne, manyCollName);
			}
			ReflectionHelper.setObject(managedMany, null, setOneMethod, managedOne.getClass().getName());
		}));
	}

	@Override
	public <T> void setOne(final Object one, final String setOneMethod, final Object updateone,
			final String oneCollName, final String newOneId) throws CustomPersistenceException {
		inTransaction(em -> setOne(one, setOneMethod, updateone, oneCollName, newOneId, em));
	}

	/**
	 * Setzt an one über das Attribut setOneMethod die Entität vom Typ von updateone mit der ID
	 * newOneId. one wird aus der Sammlung oneCollName der bisherigen Entität entfernt und der neuen
	 * hinzugefügt.
	 */
	@Override
	public <T> void setOne(final Object one, final String setOneMethod, final Object updateone,
			final String oneCollName, final String newOneId, EntityManager em) throws CustomPersistenceException {
		write(em, () -> {
			Object managed = em.merge(one);
			Class<?> oneClass = Hibernate.getClass(updateone);
			Object newOne = em.find(oneClass, Long.valueOf(newOneId));
			if (newOne == null) {
				throw new CustomPersistenceException(CustomPersistenceException.NORESULT, oneClass.getSimpleName(),
						setOneMethod, newOneId);
			}
			Object oldOne = Hibernate.unproxy(ReflectionHelper.callGetter(managed, setOneMethod));
			if (oldOne != null) {
				ReflectionHelper.removeObject(oldOne, managed, oneCollName);
			}
			ReflectionHelper.setObject(managed, newOne, setOneMethod, oneClass.getName());
			ReflectionHelper.addObject(newOne, managed, oneCollName);
		});
	}

	@Override
	public <T> void deleteEntity(final Long id, Class<T> type) throws CustomPersistenceException {
		inTransaction(em -> deleteEntity(id, type, em));
	}

	/**
	 * Löscht die Entität des Typs mit der ID; fehlt sie, gibt es NORESULT.
	 */
	@Override
	public <T> void deleteEntity(final Long id, Class<T> type, EntityManager em) throws CustomPersistenceException {
		write(em, () -> {
			T entity = em.find(type, id);
			if (entity == null) {
				throw new CustomPersistenceException(CustomPersistenceException.NORESULT, type.getSimpleName(), null,
						String.valueOf(id));
			}
			em.remove(entity);
		});
	}

	@Override
	public <T> void clearMany(final Object many, final String clearMethod, final String oneCollName)
			throws CustomPersistenceException {
		inTransaction(em -> clearMany(many, clearMethod, oneCollName, em));
	}

	/**
	 * Leert die Sammlung clearMethod (z.B. "Items" für getItems) von many und setzt an jedem
	 * Element das Attribut oneCollName, das auf many verweist, auf null.
	 */
	@Override
	public <T> void clearMany(final Object many, final String clearMethod, final String oneCollName,
			EntityManager em) throws CustomPersistenceException {
		write(em, () -> {
			Object managed = em.merge(many);
			Collection<?> elements = (Collection<?>) ReflectionHelper.getMethodResult(managed, "get" + clearMethod);
			if (elements != null) {
				for (Object element : elements) {
					ReflectionHelper.setObject(element, null, oneCollName, managed.getClass().getName());
				}
			}
			ReflectionHelper.clearObject(managed, clearMethod);
		});
	}

	/**
	 * Beginnt eine Transaktion auf einem neuen EntityManager.
	 */
	@Override
	public EntityManager beginnTransaction() {
		EntityManager em = getEntityManager();
		em.getTransaction().begin();
		return em;
	}

	/**
	 * Schreibt die Transaktion fest und schließt den EntityManager. Ist ein Schreibvorgang
	 * gescheitert, wird alles zurückgerollt und eine CustomPersistenceException geworfen.
	 */
	@Override
	public void endTransaction(EntityManager em) throws CustomPersistenceException {
		try {
			if (em.getTransaction().getRollbackOnly()) {
				em.getTransaction().rollback();
				throw new CustomPersistenceException();
			}
			em.getTransaction().commit();
		} catch (RuntimeException e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			throw toCustom(e);
		} finally {
			em.close();
		}
	}

	private interface Write {
		void run() throws CustomPersistenceException;
	}

	/**
	 * Führt einen Schreibvorgang in der Transaktion von em aus. Scheitert er, wird die Transaktion
	 * zum Zurückrollen markiert.
	 */
	private void write(EntityManager em, Write write) throws CustomPersistenceException {
		try {
			write.run();
			em.flush();
		} catch (CustomPersistenceException | RuntimeException e) {
			LOGGER.error("Fehler beim Schreiben", e);
			if (em.getTransaction().isActive()) {
				em.getTransaction().setRollbackOnly();
			}
			throw toCustom(e);
		}
	}

	private interface Work {
		void run(EntityManager em) throws CustomPersistenceException;
	}

	/**
	 * Führt die Arbeit in einer eigenen Transaktion aus. Scheitert sie, wird zurückgerollt und ihre
	 * Ausnahme weitergegeben.
	 */
	private void inTransaction(Work work) throws CustomPersistenceException {
		EntityManager em = beginnTransaction();
		try {
			work.run(em);
		} catch (CustomPersistenceException e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
			throw e;
		}
		endTransaction(em);
	}

	/**
	 * NULLCOLUMN bzw. NONUNIQUECOLUMN bei verletzten NOT-NULL- oder UNIQUE-Bedingungen; eine
	 * nullable = false, die Hibernate selbst prüft, gibt ebenfalls NULLCOLUMN.
	 */
	private CustomPersistenceException toCustom(Exception e) {
		if (e instanceof CustomPersistenceException) {
			return (CustomPersistenceException) e;
		}
		CustomPersistenceException ce = new CustomPersistenceException();
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t.getClass() == PropertyValueException.class) {
				ce = new CustomPersistenceException(CustomPersistenceException.NULLCOLUMN, null, null, null);
			} else if (t instanceof SQLException) {
				String state = ((SQLException) t).getSQLState();
				if ("23502".equals(state)) {
					ce = new CustomPersistenceException(CustomPersistenceException.NULLCOLUMN, null, null, null);
				} else if ("23505".equals(state)) {
					ce = new CustomPersistenceException(CustomPersistenceException.NONUNIQUECOLUMN, null, null, null);
				}
			}
		}
		ce.initCause(e);
		return ce;
	}

}
