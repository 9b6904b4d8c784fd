/*
 * Runs queries on the sample through QueryYZ and ParametrizedYZQuery. It checks each view of a
 * result: rows, nested structure, column names, single row, map, flat list and error message. A
 * QueryYZ keeps the state of its last query, so getStructuredResult, getColumnsName and getError
 * describe the query run just before them. A hand-written map-of-model file, in which rooms reach
 * rooms only through devices, shows how the model changes the path a nested query takes.
 */
package ru.ixvivan.nest.yz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.ixvivan.nest.yz.core.ElementManager;

public class QueryTest {

    static final List<Building> BUILDINGS = Building.sample();
    /**
     * Shared single-collection manager over buildings, rooms and devices.
     */
    static final ElementManager EM = YZFactory.createSCElementManager(Building.elements(BUILDINGS));
    static final String NESTED = "Building[name] (Room[number])";
    /** A hand-written MOM in which rooms reach rooms only through their devices. */
    static String momFile;

    @BeforeClass
    public static void writeMomFile() throws Exception {
        File file = File.createTempFile("mom", ".edn");
        file.deleteOnExit();
        // Building has no links here, so Room reaches Room only through devices and back, and no
        // path leads from Room to Building.
        Files.writeString(file.toPath(), "{\"Room\" {\"devices\" \"Device\"} \"Device\" {\"room\" \"Room\"} \"Building\" {}}");
        momFile = file.getPath();
    }

    @Test
    public void queryYZGivesEachViewOfANestedQuery() {
        QueryYZ q = YZFactory.createCollectionYZQuery(Building.elements(BUILDINGS));
        assertEquals(List.of(List.of("B1", 101), List.of("B1", 102), List.of("B2", 201)),
                q.getResultList(NESTED));
        // Each building node holds its value, then the list of its room nodes; getResultList
        // flattens this into one row per leaf.
        assertEquals(List.of(List.of("B1", List.of(List.of(101), List.of(102))),
                List.of("B2", List.of(List.of(201)))), q.getStructuredResult());
        assertEquals(List.of("name", "number"), q.getColumnsName());
        assertNull(q.getError());
        assertEquals(List.of("B1", 101), q.getSingleResult(NESTED));
        // Each first-column value maps to its child values, so B1 maps to 101 and 102.
        assertEquals(Map.of("B1", List.of(101, 102), "B2", List.of(201)), q.getResult(NESTED));
        // A query without brackets returns the elements themselves, with one column named after
        // the type.
        assertEquals(BUILDINGS, q.getResultList("Building"));
        assertEquals(List.of("Building"), q.getColumnsName());
    }

    @Test
    public void parametrizedQueryRunsUnderEachParameter() {
        ParametrizedYZQuery rooms = new ParametrizedYZQuery(EM, "Room[number]");
        // The parameter limits Room to the rooms reachable from the given element; null removes
        // the limit and gives all three.
        assertEquals(List.of(101, 102), rooms.execute(BUILDINGS.get(0)).getResultList());
        assertEquals(List.of(201), rooms.execute(BUILDINGS.get(1)).getResultList());
        assertEquals(List.of(101, 102, 201), rooms.execute(null).getResultList());
        ParametrizedYZQuery viaDevices = new ParametrizedYZQuery(momFile, EM, "Room[number]");
        // Room 101 reaches itself once per device, a1 and a2, hence 101 twice; room 102 has no
        // devices and gets nothing.
        assertEquals(List.of(101, 101), viaDevices.execute(BUILDINGS.get(0).rooms.get(0)).getResultList());
        assertEquals(List.of(), viaDevices.execute(BUILDINGS.get(0).rooms.get(1)).getResultList());
        // A syntax error still yields a Query, with the message in getError and null rows.
        Query bad = new ParametrizedYZQuery(EM, "Room[").execute(null);
        assertEquals("SyntaxException: expected ] at the end", bad.getError());
        assertNull(bad.getResultList());
    }

    @Test
    public void queryGivesFlatAndMapViews() {
        Query q = new ParametrizedYZQuery(EM, NESTED).execute(null);
        // Each parent value is followed by its children: B1 101 102 B2 201.
        assertEquals(List.of("B1", 101, 102, "B2", 201), q.getFlatResult());
        assertEquals(Map.of("B1", List.of(101, 102), "B2", List.of(201)), q.getResult());
    }

    @Test
    public void fictiveQueriesAndFunctionArgumentsTakeDefaultProperties() {
        QueryYZ q = new QueryYZ(EM);
        // Empty brackets and bare function arguments take the @DefaultProperty field: name for
        // Building, number for Room.
        assertEquals(List.of("B1", "B2"), q.getResultList("Building[]"));
        assertEquals(List.of("name"), q.getColumnsName());
        assertEquals(List.of(201), q.getResultList("@max(Room)"));
        assertEquals(List.of("@max"), q.getColumnsName());
    }

    @Test
    public void functionsFoldTheRowsWhereTheyStand() {
        QueryYZ q = new QueryYZ(EM);
        assertEquals(List.of(3), q.getResultList("@count(Room)"));
        // 101 + 102 + 201 = 404, returned as a Long, while @count gives an int.
        assertEquals(List.of(404L), q.getResultList("@sum(Room)"));
        assertEquals(List.of(101), q.getResultList("@min(Room)"));
        // Nested under Building, @count counts the rooms of each building.
        assertEquals(List.of(List.of("B1", 2), List.of("B2", 1)), q.getResultList("Building[name] (@count(Room))"));
        QueryYZ none = new QueryYZ(YZFactory.createMCElementManager(Map.of("Room", List.of())));
        // With no rooms, @count gives 0 and @sum 0L, while @min and @max give null.
        assertEquals(Arrays.asList(0, 0L, null, null), Arrays.asList(none.getSingleResult("@count(Room)"),
                none.getSingleResult("@sum(Room)"), none.getSingleResult("@min(Room)"),
                none.getSingleResult("@max(Room)")));
    }

    @Test
    public void momFileChangesThePathTaken() {
        String q = "Room[number] (Room[number])";
        // By default Room reaches Room through building, so each B1 room pairs with both B1 rooms,
        // and 201 pairs only with itself.
        assertEquals(List.of(List.of(101, 101), List.of(101, 102), List.of(102, 101), List.of(102, 102),
                List.of(201, 201)), new QueryYZ(EM).getResultList(q));
        // Through devices, 101 pairs with itself once per device, 102 drops out for lack of
        // devices, and 201 pairs once via b1.
        assertEquals(List.of(List.of(101, 101), List.of(101, 101), List.of(201, 201)),
                new QueryYZ(EM, momFile).getResultList(q));
    }

    @Test
    public void errorsShowInGetError() {
        QueryYZ q = new QueryYZ(EM);
        String[][] cases = {
            {"", "SyntaxException: empty query"},
            {"Building #", "SyntaxException: unknown token #"},
            {"Building Room", "SyntaxException: unexpected Room after the query"},
            {"Building (Room", "SyntaxException: expected ) at the end"},
            {"@ (Room)", "SyntaxException: expected a function name at ("},
            {"Floor", "No type Floor in the model"},
            {"Building[height]", "No property height in Building"},
            {"@avg(Room)", "No function @avg"},
            {"Device[]", "No @DefaultProperty in Device"},
        };
        for (String[] c : cases) {
            // Every failing case gives null rows and a null structured result even after an
            // earlier query on the same object.
            assertNull(c[0], q.getResultList(c[0]));
            assertEquals(c[0], c[1], q.getError());
            assertNull(q.getStructuredResult());
        }
        QueryYZ viaDevices = new QueryYZ(EM, momFile);
        assertNull(viaDevices.getResultList("Room (Building)"));
        assertEquals("No path from Room to Building", viaDevices.getError());
        // A null manager yields null results and a message instead of an exception.
        QueryYZ noManager = new QueryYZ(null);
        assertNull(noManager.getSingleResult("Building"));
        assertEquals("No element manager", noManager.getError());
    }
}
