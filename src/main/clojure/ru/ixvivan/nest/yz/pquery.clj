(ns ru.ixvivan.nest.yz.pquery
  "Functions of the front ParametrizedYZQuery: one query evaluated under a given element."
  (:require [ru.ixvivan.nest.yz.core :as core])
  (:import (ru.ixvivan.nest.yz Query YZFactory)))

(defn -init
  ([em q] [[] {:em em :query q}])
  ([mom-file em q] [[] {:em em :mom (YZFactory/createMomFromFile mom-file) :query q}]))

(defn -execute [this param]
  (let [{:keys [em mom query]} (.state this)]
    (Query. (core/run em mom query (when param [(.getSimpleName (class param)) param])))))
