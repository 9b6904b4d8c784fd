package ru.ixvivan.nest.yz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/** A test element and entity: a building with its rooms. */
@Entity
public class Building {
    @Id @GeneratedValue Long id;
    @DefaultProperty String name;
    String street;
    @OneToMany(mappedBy = "building", cascade = CascadeType.ALL) List<Room> rooms = new ArrayList<>();

    protected Building() {
    }

    Building(String name, String street) {
        this.name = name;
        this.street = street;
    }

    Room room(int number) {
        Room room = new Room(this, number);
        rooms.add(room);
        return room;
    }

    /** B1 with rooms 101 (devices a1, a2) and 102, B2 with room 201 (device b1). */
    static List<Building> sample() {
        Building b1 = new Building("B1", "Main");
        b1.room(101).device("a1").room.device("a2");
        b1.room(102);
        Building b2 = new Building("B2", "Side");
        b2.room(201).device("b1");
        return Arrays.asList(b1, b2);
    }

    /** The buildings, their rooms and their devices, in one list. */
    static List<Object> elements(List<Building> buildings) {
        List<Object> all = new ArrayList<>();
        for (Building b : buildings) {
            all.add(b);
            for (Room r : b.rooms) {
                all.add(r);
                all.addAll(r.devices);
            }
        }
        return all;
    }
}
