(ns ru.ixvivan.nest.yz.yz
  "Functions of the front QueryYZ: queries over one element manager, the last result kept."
  (:require [ru.ixvivan.nest.yz.core :as core])
  (:import (ru.ixvivan.nest.yz YZFactory)))

(defn -init
  ([em] [[] (atom {:em em})])
  ([em mom-file] [[] (atom {:em em :mom (YZFactory/createMomFromFile mom-file)})]))

(defn- run-query [this q]
  (let [state (.state this)
        {:keys [em mom]} @state]
    (:result (swap! state assoc :result (core/run em mom q nil)))))

(defn -getResultList [this q] (core/result-list (run-query this q)))

(defn -getSingleResult [this q] (core/single-result (run-query this q)))

(defn -getResult [this q] (core/result-map (run-query this q)))

(defn -getStructuredResult [this] (core/structured (:result @(.state this))))

(defn -getColumnsName [this] (:columns (:result @(.state this))))

(defn -getError [this] (:error (:result @(.state this))))
