/*
 * Static factories that build element managers and collection queries by calling functions in the
 * yz-factory Clojure namespace. Each overloaded factory first looks for a var named for its exact
 * parameter list, such as -createSCElementManager-Collection. If that var is unbound or holds
 * null, the factory falls back to the shared var named after the method alone, which must then
 * accept every arity it is called with. createMomFromFile and main have no fallback. The class
 * holds no state, and its instance methods only route Object's methods to Clojure.
 */
package ru.ixvivan.nest.yz;

import clojure.lang.APersistentMap;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.util.Collection;
import java.util.Map;

import ru.ixvivan.nest.yz.core.ElementManager;

/**
 * Java entry point for the Clojure namespace ru.ixvivan.nest.yz.yz-factory. The static factories
 * forward to vars that are looked up on every call.
 */
public class YZFactory {
  
  /**
   * Every var below is interned here and stays unbound until the namespace load in the static
   * block defines it.
   */
  private static final Var mainVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-main");
  
  private static final Var createMomFromFileVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createMomFromFile");
  
  private static final Var createCollectionYZQueryVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createCollectionYZQuery");
  
  private static final Var createMCElementManagerVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createMCElementManager");
  
  private static final Var createSCElementManagerVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createSCElementManager");
  
  private static final Var equalsVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-equals");
  
  private static final Var toStringVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-toString");
  
  private static final Var hashCodeVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-hashCode");
  
  private static final Var cloneVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-clone");
  
  /**
   * Specific vars that are tried before the shared ones; the suffix lists the parameter types, so
   * two Collection parameters give -Collection-Collection.
   */
  private static final Var createCollectionYZQueryCollectionVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createCollectionYZQuery-Collection");
  
  private static final Var createCollectionYZQueryCollectionCollectionVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createCollectionYZQuery-Collection-Collection");
  
  private static final Var createMCElementManagerMapVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createMCElementManager-Map");
  
  private static final Var createMCElementManagerCollectionCollectionVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createMCElementManager-Collection-Collection");
  
  private static final Var createSCElementManagerCollectionVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createSCElementManager-Collection");
  
  private static final Var createSCElementManagerCollectionCollectionVar = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createSCElementManager-Collection-Collection");
  
  static {
    IFn load = RT.var("clojure.core", "load");
    // A hyphen in a namespace name maps to an underscore in its resource path, so yz-factory is
    // loaded from yz_factory; loading binds the vars above.
    load.invoke("/ru/ixvivan/nest/yz/yz_factory");
  }
  
  @Override
  public Object clone() {
    try {
      Var clone = cloneVar;
      IFn cloneFN = null;
      if (clone.isBound()) cloneFN = (IFn) clone.get();
      if (cloneFN != null) {
        return cloneFN.invoke(this);
      } else {
        return super.clone();
      }
    } catch (Throwable e) {
      // The caught Throwable is rethrown unwrapped, checked exceptions included, through the
      // erased cast in sneakyThrow.
      throw sneakyThrow(e);
    }
  }
  
  @Override
  public int hashCode() {
    Var hash = hashCodeVar;
    IFn hashFN = null;
    if (hash.isBound()) hashFN = (IFn) hash.get();
    if (hashFN != null) {
      Object hcode = hashFN.invoke(this);
      // intValue keeps only the low 32 bits, so a Long of 4294967297 becomes 1.
      return ((Number)hcode).intValue();
    } else {
      return super.hashCode();
    }
  }
  
  @Override
  public String toString() {
    Var toStr = toStringVar;
    IFn toStrFN = null;
    if (toStr.isBound()) toStrFN = (IFn) toStr.get();
    if (toStrFN != null) {
      return (String)toStrFN.invoke(this);
    } else {
      return super.toString();
    }
  }
  
  @Override
  public boolean equals(Object x) {
    Var eq = equalsVar;
    IFn eqFN = null;
    if (eq.isBound()) eqFN = (IFn) eq.get();
    if (eqFN != null) {
      Object ret = eqFN.invoke(this, x);
      // The function must return a Boolean; nil fails the unboxing with NullPointerException.
      return ((Boolean)ret).booleanValue();
    } else {
      return super.equals(x);
    }
  }
  
  @SuppressWarnings("unchecked")
  public static ElementManager createSCElementManager(Collection elements) {
    Var fn1 = createSCElementManagerCollectionVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    // The fallback happens only when the specific var is unbound or holds null, so defining
    // -createSCElementManager-Collection overrides the shared function for this overload alone.
    if (fn1FN == null) {
      fn1 = createSCElementManagerVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createSCElementManager (ru.ixvivan.nest.yz.yz-factory/-createSCElementManager not defined?)");
      }
    }
    // The function must return an ElementManager or nil, or the cast throws ClassCastException.
    return (ElementManager)fn1FN.invoke(elements);
  }
  
  @SuppressWarnings("unchecked")
  public static ElementManager createSCElementManager(Collection elements, Collection moreElements) {
    Var fn1 = createSCElementManagerCollectionCollectionVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    if (fn1FN == null) {
      fn1 = createSCElementManagerVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createSCElementManager (ru.ixvivan.nest.yz.yz-factory/-createSCElementManager not defined?)");
      }
    }
    // Both collections are passed in order as two arguments; if the shared var was chosen and
    // lacks a two-argument form, Clojure throws ArityException.
    return (ElementManager)fn1FN.invoke(elements, moreElements);
  }
  
  @SuppressWarnings("unchecked")
  public static ElementManager createMCElementManager(Map elementsByType) {
    Var fn1 = createMCElementManagerMapVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    if (fn1FN == null) {
      fn1 = createMCElementManagerVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createMCElementManager (ru.ixvivan.nest.yz.yz-factory/-createMCElementManager not defined?)");
      }
    }
    // The map is passed unchanged; how its keys and values are read is up to the Clojure function.
    return (ElementManager)fn1FN.invoke(elementsByType);
  }
  
  @SuppressWarnings("unchecked")
  public static ElementManager createMCElementManager(Collection names, Collection collections) {
    Var fn1 = createMCElementManagerCollectionCollectionVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    if (fn1FN == null) {
      fn1 = createMCElementManagerVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createMCElementManager (ru.ixvivan.nest.yz.yz-factory/-createMCElementManager not defined?)");
      }
    }
    // names and collections go as two separate arguments in this order; the code does not check
    // that their sizes match.
    return (ElementManager)fn1FN.invoke(names, collections);
  }
  
  @SuppressWarnings("unchecked")
  public static QueryYZ createCollectionYZQuery(Collection elements) {
    Var fn1 = createCollectionYZQueryCollectionVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    if (fn1FN == null) {
      fn1 = createCollectionYZQueryVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createCollectionYZQuery (ru.ixvivan.nest.yz.yz-factory/-createCollectionYZQuery not defined?)");
      }
    }
    // With only -createCollectionYZQuery bound, fn1 resolves to it, and it is invoked here with
    // one argument.
    return (QueryYZ)fn1FN.invoke(elements);
  }
  
  @SuppressWarnings("unchecked")
  public static QueryYZ createCollectionYZQuery(Collection elements, Collection moreElements) {
    Var fn1 = createCollectionYZQueryCollectionCollectionVar;
    IFn fn1FN = null;
    if (fn1.isBound()) fn1FN = (IFn) fn1.get();
    if (fn1FN == null) {
      // For example, with only the shared var bound, the same function must also accept the
      // two-argument call below.
      fn1 = createCollectionYZQueryVar;
      if (fn1.isBound()) fn1FN = (IFn) fn1.get();
      if (fn1FN == null) {
        throw new UnsupportedOperationException("createCollectionYZQuery (ru.ixvivan.nest.yz.yz-factory/-createCollectionYZQuery not defined?)");
      }
    }
    // The returned object must be a QueryYZ; otherwise the cast raises ClassCastException.
    return (QueryYZ)fn1FN.invoke(elements, moreElements);
  }
  
  @SuppressWarnings("unchecked")
  public static APersistentMap createMomFromFile(String path) {
    Var createMomFromFile = createMomFromFileVar;
    IFn createMomFromFileFN = null;
    if (createMomFromFile.isBound()) createMomFromFileFN = (IFn) createMomFromFile.get();
    if(createMomFromFileFN != null) {
      // There is no fallback var; the path string is handed over unchanged, and the result must be
      // an APersistentMap or nil.
      return (APersistentMap)createMomFromFileFN.invoke(path);
    }
    throw new UnsupportedOperationException("createMomFromFile (ru.ixvivan.nest.yz.yz-factory/-createMomFromFile not defined?)");
    
  }
  
  public static void main(String[] args) {
    Var main = mainVar;
    IFn mainFN = null;
    if (main.isBound()) mainFN = (IFn) main.get();
    if (mainFN != null) {
      // Arguments are spread one by one; an empty array invokes the function with no arguments.
      mainFN.applyTo(RT.seq(args));
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.yz-factory/-main not defined");
    }
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to the erased T does nothing at run time, so the original Throwable escapes without
    // being declared or wrapped.
    throw (T)t;
  }
}
