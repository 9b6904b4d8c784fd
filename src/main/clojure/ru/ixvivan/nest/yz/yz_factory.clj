(ns ru.ixvivan.nest.yz.yz-factory
  "Element managers over collections and over JPA, the MOM read from a file, and the factories of
  the fronts YZFactory and ElementManagerFactory."
  (:require [clojure.edn :as edn]
            [ru.ixvivan.nest.yz.core :as core])
  (:import (java.lang.reflect Field)
           (java.util IdentityHashMap)
           (javax.persistence EntityManager)
           (javax.persistence.criteria CriteriaQuery)
           (javax.persistence.metamodel Attribute EntityType PluralAttribute SingularAttribute)
           (ru.ixvivan.nest.yz QueryYZ)
           (ru.ixvivan.nest.yz.core ElementManager)))

(defn- type-name [k] (if (class? k) (.getSimpleName ^Class k) (str k)))

(defn- collection-manager
  "A manager of the elements of typed, pairs of a type name and its elements. The MOM links a
  type's field to the type of the managed elements found in it."
  [typed]
  (let [by-type (reduce (fn [m [t es]] (update m t (fnil into []) es)) {} typed)
        type-of (IdentityHashMap.)
        _ (doseq [[t es] by-type, e es] (.put type-of e t))
        mom (into {} (for [[t es] by-type]
                       [t (into {} (for [e es
                                         ^Field f (core/fields (class e))
                                         :let [target (some #(.get type-of %) (core/items (.get f e)))]
                                         :when target]
                                     [(.getName f) target]))]))]
    (reify ElementManager
      (getMom [_] mom)
      (getElements [_ type] (get by-type type [])))))

(defn -createSCElementManager
  ([elements] (collection-manager (group-by #(.getSimpleName (class %)) elements)))
  ([elements more] (-createSCElementManager (concat elements more))))

(defn -createMemoryElementManager [elements] (-createSCElementManager elements))

(defn -createMCElementManager
  ([types] (collection-manager (for [[k es] types] [(type-name k) es])))
  ([names collections] (collection-manager (map vector (map type-name names) collections))))

(defn -createMomFromFile [path] (edn/read-string (slurp path)))

(defn -createCollectionYZQuery [& collections]
  (QueryYZ. (apply -createSCElementManager collections)))

(defn -createJPAElementManager
  "A manager of the entities of em: types are entity names, elements read through the Criteria
  API, the MOM taken from the metamodel's associations."
  [^EntityManager em]
  (let [entities (into {} (for [^EntityType e (.getEntities (.getMetamodel em))] [(.getName e) e]))
        mom (into {} (for [[n ^EntityType e] entities]
                       [n (into {} (for [^Attribute a (.getAttributes e) :when (.isAssociation a)]
                                     [(.getName a) (.getName ^EntityType (if (.isCollection a)
                                                                           (.getElementType ^PluralAttribute a)
                                                                           (.getType ^SingularAttribute a)))]))]))]
    (reify ElementManager
      (getMom [_] mom)
      (getElements [_ type]
        (if-let [^EntityType e (entities type)]
          (let [^CriteriaQuery q (.createQuery (.getCriteriaBuilder em) (.getJavaType e))]
            (.getResultList (.createQuery em (.select q (.from q e)))))
          [])))))
