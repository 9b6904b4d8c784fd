/*
 * Persists the sample buildings once into the yz-test persistence unit, then checks the JPA
 * element manager both through a nested query and directly. Cascading from Building persists the
 * rooms and devices as well. Clearing the context after commit detaches the persisted instances,
 * so later reads load entities from the database.
 */
package ru.ixvivan.nest.yz;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.ixvivan.nest.yz.core.ElementManager;

/** The JPA element manager over Hibernate and an in-memory H2 database. */
public class JpaTest {

    static EntityManagerFactory factory;
    static EntityManager em;

    @BeforeClass
    public static void persistSample() {
        factory = Persistence.createEntityManagerFactory("yz-test");
        em = factory.createEntityManager();
        em.getTransaction().begin();
        Building.sample().forEach(em::persist);
        em.getTransaction().commit();
        em.clear();
    }

    @AfterClass
    public static void close() {
        em.close();
        factory.close();
    }

    @Test
    public void nestedQueryReadsRowsFromTheDatabase() {
        QueryYZ q = new QueryYZ(ElementManagerFactory.createJPAElementManager(em));
        assertEquals(List.of(List.of("B1", 101), List.of("B1", 102), List.of("B2", 201)),
                q.getResultList("Building[name] (Room[number])"));
    }

    @Test
    public void managerTakesMomFromMetamodelAndElementsFromEntities() {
        ElementManager jpa = ElementManagerFactory.createJPAElementManager(em);
        // The metamodel must give the same map as the collection managers.
        assertEquals(FactoryTest.FULL_MOM, jpa.getMom());
        List<?> devices = jpa.getElements("Device");
        // Device order from the database is not fixed, so the macs are sorted before comparing.
        assertEquals(List.of("a1", "a2", "b1"),
                devices.stream().map(d -> ((Device) d).mac).sorted().collect(Collectors.toList()));
    }
}
