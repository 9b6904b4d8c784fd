/*
 * Builds two buildings and three rooms, each room adding itself to its building, then runs four
 * queries through one collection QueryYZ. For each query it prints the rows, columns, map result
 * and error. Java evaluates the concatenation left to right, so getColumnsName is read before
 * getResult runs the query again, and getError is read after it.
 */
import java.util.ArrayList;
import java.util.List;

import ru.ixvivan.nest.yz.DefaultProperty;
import ru.ixvivan.nest.yz.QueryYZ;
import ru.ixvivan.nest.yz.YZFactory;

/** Builds a few linked objects and queries them with YZ. */
public class Example {

    static class Building {
        @DefaultProperty String name;
        List<Room> rooms = new ArrayList<>();
        Building(String name) { this.name = name; }
    }

    static class Room {
        @DefaultProperty int number;
        int seats;
        Building building;
        Room(Building building, int number, int seats) {
            this.building = building;
            this.number = number;
            this.seats = seats;
            // Registering here keeps building.rooms in step with the rooms, even those created
            // only inside the List.of call.
            building.rooms.add(this);
        }
    }

    public static void main(String[] args) {
        Building lab = new Building("Lab");
        Building office = new Building("Office");
        List<Object> all = List.of(lab, office, new Room(lab, 1, 12), new Room(lab, 2, 30),
                new Room(office, 10, 4));
        QueryYZ yz = YZFactory.createCollectionYZQuery(all);
        // Room declares no floor field.
        for (String q : new String[] {"Building[name] (Room[number seats])",
                "Building[] (@sum(Room[seats]))", "@count(Room)", "Room[floor]"}) {
            List rows = yz.getResultList(q);
            System.out.println(q + "\n  columns " + yz.getColumnsName() + "\n  rows " + rows
                    + "\n  result " + yz.getResult(q) + "\n  error " + yz.getError());
        }
    }
}
