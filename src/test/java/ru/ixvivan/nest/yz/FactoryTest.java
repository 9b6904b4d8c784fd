/*
 * Checks that the element managers built from plain collections derive the expected map of model
 * and per-type element lists. Single-collection managers type elements by class. The full sample
 * therefore links all three types, while a manager over only buildings and rooms lacks any device
 * link. Multi-collection managers take type names from their keys, either a Class or a string. The
 * last test reads a map of model back from a written file.
 */
package ru.ixvivan.nest.yz;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.ixvivan.nest.yz.core.ElementManager;

public class FactoryTest {

    static final List<Building> BUILDINGS = Building.sample();
    /**
     * Rooms are gathered building by building, the order getElements("Room") is expected to keep.
     */
    static final List<Room> ROOMS = new ArrayList<>();
    static {
        BUILDINGS.forEach(b -> ROOMS.addAll(b.rooms));
    }

    /**
     * JpaTest also uses this map, and its metamodel-derived map must equal it exactly.
     */
    static final Map<String, Map<String, String>> FULL_MOM = Map.of(
            "Building", Map.of("rooms", "Room"),
            "Room", Map.of("building", "Building", "devices", "Device"),
            "Device", Map.of("room", "Room"));

    @Test
    public void singleCollectionManagersTypeElementsByClass() {
        List<Object> all = Building.elements(BUILDINGS);
        for (ElementManager em : Arrays.asList(YZFactory.createSCElementManager(all),
                ElementManagerFactory.createMemoryElementManager(all))) {
            assertEquals(FULL_MOM, em.getMom());
            assertEquals(ROOMS, em.getElements("Room"));
            assertEquals(3, em.getElements("Device").size());
        }
        // Without devices the model has no Device type: Room loses its devices link, and
        // getElements("Device") gives an empty list rather than failing.
        ElementManager two = YZFactory.createSCElementManager(BUILDINGS, ROOMS);
        assertEquals(Map.of("Building", Map.of("rooms", "Room"), "Room", Map.of("building", "Building")),
                two.getMom());
        assertEquals(BUILDINGS, two.getElements("Building"));
        assertEquals(List.of(), two.getElements("Device"));
    }

    @Test
    public void multiCollectionManagersTypeElementsByName() {
        Map<Object, List<?>> types = new LinkedHashMap<>();
        types.put(Building.class, BUILDINGS);
        types.put("Hall", ROOMS);
        // Fields lead to the name the keys give, so rooms points to Hall rather than Room, and no
        // Device entry appears.
        Map<String, Map<String, String>> mom = Map.of(
                "Building", Map.of("rooms", "Hall"), "Hall", Map.of("building", "Building"));
        for (ElementManager em : Arrays.asList(YZFactory.createMCElementManager(types),
                YZFactory.createMCElementManager(types.keySet(), types.values()))) {
            assertEquals(mom, em.getMom());
            assertEquals(ROOMS, em.getElements("Hall"));
            assertEquals(BUILDINGS, em.getElements("Building"));
        }
    }

    @Test
    public void momFromFileIsTheMapWritten() throws Exception {
        File file = File.createTempFile("mom", ".edn");
        file.deleteOnExit();
        // An EDN map with string keys; the empty inner map gives Room a type entry with no links.
        Files.writeString(file.toPath(), "{\"Building\" {\"rooms\" \"Room\"} \"Room\" {}}");
        assertEquals(Map.of("Building", Map.of("rooms", "Room"), "Room", Map.of()),
                YZFactory.createMomFromFile(file.getPath()));
    }
}
