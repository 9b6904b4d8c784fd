(ns ru.ixvivan.nest.yz.core
  "Parser and evaluator of YZ queries, the record that holds an evaluated query and the views of it
  that the fronts QueryYZ and Query hand out."
  (:import (java.lang.reflect Field Modifier)
           (java.util Collection)
           (clojure.lang PersistentQueue)
           (ru.ixvivan.nest.yz DefaultProperty NotDefinedDPException NotDefinedElementManagerException
                               NotFoundElementException NotFoundFunctionException
                               NotFoundPathException NotFoundPropertyException SyntaxException
                               YZException)
           (ru.ixvivan.nest.yz.core ElementManager Result)))

;; Elements and their properties

(def fields
  "The instance fields of a class and its superclasses, superclass first, readable."
  (memoize
   (fn [^Class c]
     (->> (iterate #(.getSuperclass ^Class %) c)
          (take-while some?)
          reverse
          (mapcat #(.getDeclaredFields ^Class %))
          (remove #(Modifier/isStatic (.getModifiers ^Field %)))
          (mapv #(doto ^Field % (.setAccessible true)))))))

(defn default-fields [^Class c]
  (filter #(.isAnnotationPresent ^Field % DefaultProperty) (fields c)))

(defn items
  "The non-null elements held by a field value: those of a collection or an array, or the value."
  [v]
  (remove nil? (cond (instance? Collection v) v
                     (and v (.isArray (class v))) (seq v)
                     :else [v])))

(defn- prop [e name]
  (if-let [^Field f (first (filter #(= name (.getName ^Field %)) (fields (class e))))]
    (.get f e)
    (throw (NotFoundPropertyException.
            (str "No property " name " in " (.getSimpleName (class e)))))))

(defn- default-values [e type]
  (let [dp (default-fields (class e))]
    (when (empty? dp)
      (throw (NotDefinedDPException. (str "No @DefaultProperty in " type))))
    (mapv #(.get ^Field % e) dp)))

;; Parser

(def ^:private name-re #"[\p{L}_][\p{L}\p{Nd}_]*")

(def ^:private token-re (re-pattern (str "\\s*(" name-re "|[@()\\[\\]]|[^\\s@()\\[\\]]+)")))

(defn- syntax [& msg] (throw (SyntaxException. (apply str msg))))

(defn- name? [t] (and t (re-matches name-re t)))

(defn- expect [t tokens]
  (if (= t (first tokens))
    (rest tokens)
    (syntax "expected " t " at " (or (first tokens) "the end"))))

(defn- parse-item
  "Parses one item from the front of tokens; returns [item tokens-left]."
  [[t & more]]
  (cond
    (= t "@") (let [[f & more] more
                    _ (when-not (name? f) (syntax "expected a function name at " (or f "the end")))
                    [arg more] (parse-item (expect "(" more))]
                ;; an element written without brackets inside a function stands for its defaults
                [{:function f :arg (update arg :props #(or % []))} (expect ")" more)])
    (name? t) (let [[props more] (if (= "[" (first more))
                                   (let [[names more] (split-with name? (rest more))]
                                     [(vec names) (expect "]" more)])
                                   [nil more])
                    [child more] (if (= "(" (first more))
                                   (let [[child more] (parse-item (rest more))]
                                     [child (expect ")" more)])
                                   [nil more])]
                [{:type t :props props :child child} more])
    :else (syntax "unexpected " (or t "end of query"))))

(defn parse [text]
  (let [tokens (map second (re-seq token-re text))]
    (when-let [bad (first (remove #(or (name? %) (#{"@" "(" ")" "[" "]"} %)) tokens))]
      (syntax "unknown token " bad))
    (when (empty? tokens) (syntax "empty query"))
    (let [[item more] (parse-item tokens)]
      (if (seq more) (syntax "unexpected " (first more) " after the query") item))))

;; Evaluator

(defn- find-path
  "The shortest chain of fields in the MOM from type from to type to, breadth-first."
  [mom from to]
  (loop [queue (into PersistentQueue/EMPTY (for [[f t] (get mom from)] [t [f]]))
         seen #{}]
    (when-let [[t path] (peek queue)]
      (cond (= t to) path
            (seen t) (recur (pop queue) seen)
            :else (recur (into (pop queue) (for [[f t2] (get mom t)] [t2 (conj path f)]))
                         (conj seen t))))))

(defn- unwrap [values] (if (= 1 (count values)) (first values) values))

(defn- rows
  "One vector of values for each path from a node to a leaf; a node whose nested item found
  nothing gives no row."
  [nodes]
  (mapcat (fn [{:keys [values children]}]
            (if children (map #(into values %) (rows children)) [values]))
          nodes))

(def ^:private functions
  {"count" count
   "sum" #(reduce + 0 %)
   "min" #(first (sort %))
   "max" #(last (sort %))})

(defn- evaluate
  "The nodes of item, at top level when parent is nil, else under parent, a pair [type element]."
  [{:keys [^ElementManager em mom] :as ctx} {:keys [type props child function arg]} [ptype pe :as parent]]
  (if function
    (let [f (or (functions function)
                (throw (NotFoundFunctionException. (str "No function @" function))))]
      [{:values [(f (map unwrap (rows (evaluate ctx arg parent))))]}])
    (do
      (when-not (contains? mom type)
        (throw (NotFoundElementException. (str "No type " type " in the model"))))
      (mapv (fn [e] {:element e
                     :values (cond (nil? props) [e]
                                   (empty? props) (default-values e type)
                                   :else (mapv #(prop e %) props))
                     :children (when child (evaluate ctx child [type e]))})
            (if parent
              (reduce (fn [es f] (mapcat #(items (prop % f)) es))
                      [pe]
                      (or (find-path mom ptype type)
                          (throw (NotFoundPathException. (str "No path from " ptype " to " type)))))
              (.getElements em type))))))

(defn- columns [{:keys [type props child function]} nodes]
  (concat (cond function [(str "@" function)]
                (nil? props) [type]
                (empty? props) (map #(.getName ^Field %) (default-fields (class (:element (first nodes)))))
                :else props)
          (when child (columns child (mapcat :children nodes)))))

;; The views. Each takes a result (nil before any query) and gives nil after an error.

(defn structured [{:keys [nodes]}]
  (when nodes
    (mapv (fn [{:keys [values children]}]
            (cond-> values children (conj (structured {:nodes children}))))
          nodes)))

(defn result-list [{:keys [nodes]}]
  (when nodes (mapv unwrap (rows nodes))))

(defn single-result [r] (first (result-list r)))

(defn flat-result [{:keys [nodes]}]
  (when nodes
    (vec (mapcat #(concat (:values %) (flat-result {:nodes (:children %)})) nodes))))

(defn result-map [{:keys [nodes]}]
  (when nodes
    (into {} (for [{:keys [values children]} nodes]
               [(unwrap values) (or (result-list {:nodes children}) [])]))))

(defrecord YZResult [nodes columns error]
  Result
  (getStructuredResult [this] (structured this))
  (getColumnsName [_] columns)
  (getError [_] error))

(defn run
  "Evaluates query text over em, along mom or else em's own MOM, at top level or under parent."
  [^ElementManager em mom text parent]
  (try
    (let [item (parse text)]
      (when-not em (throw (NotDefinedElementManagerException. "No element manager")))
      (let [nodes (evaluate {:em em :mom (or mom (.getMom em))} item parent)]
        (->YZResult nodes (vec (columns item nodes)) nil)))
    (catch YZException e (->YZResult nil nil (.getMessage e)))))
