/*
 * A JPA entity for a room, linked many-to-one to its building and one-to-many to its devices, with
 * cascading persistence. Its number is the property used when a query names no field.
 */
package ru.ixvivan.nest.yz;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/** A test element and entity: a room of a building, with its devices. */
@Entity
public class Room {
    @Id @GeneratedValue Long id;
    @DefaultProperty int number;
    @ManyToOne Building building;
    @OneToMany(mappedBy = "room", cascade = CascadeType.ALL) List<Device> devices = new ArrayList<>();

    protected Room() {
    }

    Room(Building building, int number) {
        this.building = building;
        this.number = number;
    }

    /**
     * Returns the new device, so callers can chain back through device.room.
     */
    Device device(String mac) {
        Device device = new Device(this, mac);
        devices.add(device);
        return device;
    }
}
