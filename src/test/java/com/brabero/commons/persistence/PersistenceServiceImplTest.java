/*
 * Runs the persistence service singleton against the test database, covering reads, updates,
 * one-to-many links, deletes, shared transactions, lazy-loading proxies and the Dozer mapper. The
 * static block sets the Hibernate connection properties before any instance exists, so they are in
 * place when the field initializer first calls getInstance. Because the service is shared by every
 * test, setUp empties both tables and then builds one river, Rhein, with one station, Köln, linked
 * to it. Each test then starts from exactly that pair.
 */
package com.brabero.commons.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabero.commons.Db;
import com.brabero.commons.error.CustomPersistenceException;
import com.brabero.commons.proxy.ProxyCreator;
import com.brabero.commons.proxy.ProxyMethodInterceptor;
import com.brabero.commons.serviceimpl.PersistenceServiceImpl;
import com.brabero.commons.util.DozerMapper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;

/** The persistence service, lazy-loading proxies and Dozer mapper on the test unit. */
public class PersistenceServiceImplTest {

	static {
		// A static block runs at class initialization, before the instance field below asks for
		// the singleton, so the standard Hibernate connection keys are already set when it is
		// built.
		System.setProperty("hibernate.connection.url", Db.url());
		System.setProperty("hibernate.connection.username", Db.user());
		System.setProperty("hibernate.connection.password", Db.password());
	}

	/**
	 * One instance serves all tests, so rows left by a test stay in the database until the next
	 * setUp deletes them.
	 */
	private final PersistenceServiceImpl ps = PersistenceServiceImpl.getInstance();

	private River rhein;
	private Station koeln;

	@Before
	public void setUp() throws Exception {
		// Stations are deleted before rivers because each station row holds its river's key;
		// deleting rivers first would break that reference. Both deletes share one transaction.
		EntityManager em = ps.beginnTransaction();
		em.createQuery("DELETE FROM Station").executeUpdate();
		em.createQuery("DELETE FROM River").executeUpdate();
		ps.endTransaction(em);
		rhein = new River("Rhein");
		koeln = new Station("Köln");
		ps.addSimpleEntity(rhein);
		ps.addSimpleEntity(koeln);
		// Links Köln to Rhein, with "Stations" as the collection on the river and "river" as the
		// back-reference on the station; later tests read the link through that back-reference.
		ps.addOneToMany(rhein, "Stations", koeln, null, "river");
	}

	/**
	 * Sorted so that assertions do not depend on the order in which the query returns rows.
	 */
	private List<String> names(List<Station> stations) {
		return stations.stream().map(Station::getName).sorted().collect(Collectors.toList());
	}

	@Test
	public void readsByIdColumnConditionTypeAndManySide() {
		assertEquals("Rhein", ps.getEntityById(rhein.getId(), River.class).getName());
		// An id with no row gives null, not an exception.
		assertNull(ps.getEntityById(-1L, River.class));
		assertEquals(1, ps.getEntityByColumnContent("name", "Köln", Station.class).size());
		// Filters stations by a column of their river: stations whose river's name is Rhein, which
		// here is only Köln.
		assertEquals(Arrays.asList("Köln"), names(ps.getEntityByCondition("name", "Rhein", "river", Station.class)));
		assertEquals(1, ps.getEntitiesByType(River.class).size());
		assertEquals("Rhein", ps.getEntityByType(River.class).getName());
		assertEquals(Arrays.asList("Köln"), names(ps.getEntitiesManyToOne(rhein, "river", Station.class)));
		// getEntityMethod takes an entity name, a getter name and an id and returns whatever that
		// getter gives: a River here and a list at the last line of this test.
		assertEquals("Rhein", ((River) ps.getEntityMethod("Station", "getRiver", koeln.getId())).getName());
		assertEquals(1, ps.getEntityMethodList("River", "getStations", rhein.getId()).size());
		assertEquals(1, ((List<?>) ps.getEntityMethod("River", "getStations", rhein.getId())).size());
	}

	@Test
	public void writesOneToManyAndDelete() throws Exception {
		River update = new River("Niederrhein");
		update.setKm(865);
		// Copies the fields of update onto the stored rhein row; the two reads below show that
		// both name and km were written.
		ps.updateEntity(rhein, update, River.class);
		assertEquals("Niederrhein", ps.getEntityById(rhein.getId(), River.class).getName());
		assertEquals(865, ps.getEntityById(rhein.getId(), River.class).getKm());

		River ruhr = new River("Ruhr");
		ps.addSimpleEntity(ruhr);
		Station essen = new Station("Essen");
		ps.addSimpleEntity(essen);
		ps.addOneToMany(rhein, "Stations", essen, null, "river");
		assertEquals(Arrays.asList("Essen", "Köln"), names(ps.getEntitiesManyToOne(rhein, "river", Station.class)));
		// Moves Essen to Ruhr; afterwards Ruhr lists only Essen.
		ps.setOne(essen, "river", ruhr, "Stations", ruhr.getId().toString());
		assertEquals(Arrays.asList("Essen"), names(ps.getEntitiesManyToOne(ruhr, "river", Station.class)));
		ps.removeOneFromMany(ruhr, "Stations", essen, null, "river");
		assertTrue(ps.getEntitiesManyToOne(ruhr, "river", Station.class).isEmpty());
		// Given a freshly read River rather than the setUp object; afterwards no station refers to
		// Rhein any more.
		ps.clearMany(ps.getEntityById(rhein.getId(), River.class), "Stations", "river");
		assertTrue(ps.getEntitiesManyToOne(rhein, "river", Station.class).isEmpty());

		ps.deleteEntity(essen.getId(), Station.class);
		assertNull(ps.getEntityById(essen.getId(), Station.class));
		try {
			// A second delete of the same id throws, with NORESULT as its code.
			ps.deleteEntity(essen.getId(), Station.class);
			fail("deleted twice");
		} catch (CustomPersistenceException e) {
			assertEquals(CustomPersistenceException.NORESULT, e.getException());
		}
	}

	@Test
	public void transactionsCommitTogetherOrNotAtAll() throws Exception {
		// Both adds go through one EntityManager and commit together; the count of 3 includes
		// Rhein from setUp.
		EntityManager em = ps.beginnTransaction();
		ps.addSimpleEntity(new River("Ems"), em);
		ps.addSimpleEntity(new River("Lippe"), em);
		ps.endTransaction(em);
		assertEquals(3, ps.getEntitiesByType(River.class).size());

		em = ps.beginnTransaction();
		ps.addSimpleEntity(new River("Wupper"), em);
		try {
			// Ems already exists and River.name is unique, so the add fails with NONUNIQUECOLUMN
			// while the transaction stays open.
			ps.addSimpleEntity(new River("Ems"), em);
			fail("duplicate name accepted");
		} catch (CustomPersistenceException e) {
			assertEquals(CustomPersistenceException.NONUNIQUECOLUMN, e.getException());
		}
		try {
			// After a failed add, endTransaction throws and leaves the EntityManager closed, and
			// Wupper from the same transaction is not stored.
			ps.endTransaction(em);
			fail("failed transaction committed");
		} catch (CustomPersistenceException e) {
			assertFalse(em.isOpen());
		}
		assertTrue(ps.getEntityByColumnContent("name", "Wupper", River.class).isEmpty());
		try {
			ps.addSimpleEntity(new River("Ems"));
			fail("duplicate name accepted");
		} catch (CustomPersistenceException e) {
			assertEquals(CustomPersistenceException.NONUNIQUECOLUMN, e.getException());
		}
		try {
			// A null name breaks nullable = false on River.name and gives NULLCOLUMN.
			ps.addSimpleEntity(new River(null));
			fail("missing name accepted");
		} catch (CustomPersistenceException e) {
			assertEquals(CustomPersistenceException.NULLCOLUMN, e.getException());
		}
	}

	@Test
	public void proxiesLoadAssociationsThatWereNotLoaded() {
		// read through the service; the test's mapfromdb.xml leaves their associations out of the copy
		Station station = ps.getEntityById(koeln.getId(), Station.class);
		River river = ps.getEntityById(rhein.getId(), River.class);

		// The proxy takes the entity and its id; calling getRiver on it yields Rhein, which the
		// plain copy lacks (its river is null below).
		Station proxy = ProxyCreator.createProxy(station, koeln.getId());
		assertTrue(ProxyCreator.isProxy(proxy));
		assertFalse(ProxyCreator.isProxy(station));
		assertEquals("Köln", proxy.getName());
		assertEquals("Rhein", proxy.getRiver().getName());
		River riverProxy = ProxyCreator.createProxy(river, rhein.getId());
		assertEquals(Arrays.asList("Köln"), names(riverProxy.getStations()));

		// getUnproxy returns the object held by the proxy's interceptor, a different instance from
		// station; an object that is not a proxy comes back as it is.
		Station copy = (Station) ProxyCreator.getUnproxy(proxy);
		assertNotSame(station, copy);
		assertEquals("Köln", copy.getName());
		assertNull(copy.getRiver());
		assertSame(station, ProxyCreator.getUnproxy(station));
		assertSame(copy, ProxyCreator.getCallback(proxy, ProxyMethodInterceptor.class).getObject());

		// equals on a proxy holds for itself and is false for null and for the plain entity it
		// wraps.
		assertTrue(proxy.equals(proxy));
		assertFalse(proxy.equals(null));
		assertFalse(proxy.equals(station));
	}

	/** Beans a caller maps with the Dozer mapper. */
	public static class From {
		/**
		 * Field values are preset, so a new From can be mapped with no setup.
		 */
		private String name = "Rhein";
		private Integer nr = 3;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getNr() {
			return nr;
		}

		public void setNr(Integer nr) {
			this.nr = nr;
		}
	}

	/**
	 * Target bean with the same field names as From; nr is Integer in From and Long here, and the
	 * mapper converts 3 into Long 3.
	 */
	public static class To {
		private String name;
		private Long nr;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getNr() {
			return nr;
		}

		public void setNr(Long nr) {
			this.nr = nr;
		}
	}

	@Test
	public void dozerMapsSameNamedFields() {
		To to = new DozerMapper().getMapper().map(new From(), To.class);
		assertEquals("Rhein", to.getName());
		assertEquals(Long.valueOf(3), to.getNr());
	}
}
