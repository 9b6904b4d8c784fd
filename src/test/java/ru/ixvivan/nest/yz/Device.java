package ru.ixvivan.nest.yz;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A test element and entity: a device in a room. It has no default property. */
@Entity
public class Device {
    @Id @GeneratedValue Long id;
    String mac;
    @ManyToOne Room room;

    protected Device() {
    }

    Device(Room room, String mac) {
        this.room = room;
        this.mac = mac;
    }
}
