package ru.ixvivan.nest.yz.core;

import java.util.List;

/**
 * One evaluated query, made by the Clojure namespace ru.ixvivan.nest.yz.core and read by the front
 * ru.ixvivan.nest.yz.Query.
 */
public interface Result {

    /**
     * A list of nodes, each a list of its values followed, where the query nests, by the list of
     * its child nodes.
     */
    List getStructuredResult();

    /**
     * The column names of one row of the result list.
     */
    List getColumnsName();

    /**
     * Null when the query ran, else the message of the exception that stopped it.
     */
    String getError();
}
