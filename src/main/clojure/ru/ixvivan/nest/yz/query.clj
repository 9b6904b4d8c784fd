(ns ru.ixvivan.nest.yz.query
  "Functions of the front Query: the views of one evaluated query."
  (:require [ru.ixvivan.nest.yz.core :as core]))

(defn -init [result] [[] result])

(defn -getResultList [this] (core/result-list (.state this)))

(defn -getSingleResult [this] (core/single-result (.state this)))

(defn -getFlatResult [this] (core/flat-result (.state this)))

(defn -getResult [this] (core/result-map (.state this)))

(defn -getStructuredResult [this] (.getStructuredResult (.state this)))

(defn -getColumnsName [this] (.getColumnsName (.state this)))

(defn -getError [this] (.getError (.state this)))
