package ru.ixvivan.nest.yz.core;

import java.util.List;
import java.util.Map;

/**
 * Source of the elements that queries walk. The Clojure namespace ru.ixvivan.nest.yz.yz-factory
 * creates the implementations.
 */
public interface ElementManager {

    /**
     * The map of model: type name to a map of field name to the type the field leads to, one entry
     * per known type.
     */
    Map getMom();

    /**
     * All elements of the named type; an empty list for a type with none.
     */
    List getElements(String type);
}
