package ru.ixvivan.nest.yz;

/** A test element: a device in a room. It has no default property. */
public class Device {
    String mac;
    Room room;

    protected Device() {
    }

    Device(Room room, String mac) {
        this.room = room;
        this.mac = mac;
    }
}
