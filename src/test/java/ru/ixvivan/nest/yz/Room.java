package ru.ixvivan.nest.yz;

import java.util.ArrayList;
import java.util.List;

/** A test element: a room of a building, with its devices. */
public class Room {
    @DefaultProperty int number;
    Building building;
    List<Device> devices = new ArrayList<>();

    protected Room() {
    }

    Room(Building building, int number) {
        this.building = building;
        this.number = number;
    }

    Device device(String mac) {
        Device device = new Device(this, mac);
        devices.add(device);
        return device;
    }
}
