/*
 * Holds the outcome of a YZ query and exposes it through several views. The Result given to the
 * constructor goes to -init, and each getter later passes this object to its own Clojure function,
 * which reads the stored state. The getters do not depend on one another and may be called in any
 * order. Nothing is cached here, so every call runs the Clojure function again and casts its
 * return to the declared type.
 */
package ru.ixvivan.nest.yz;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.util.List;
import java.util.Map;

import ru.ixvivan.nest.yz.core.Result;

/**
 * Java entry point for the Clojure namespace ru.ixvivan.nest.yz.query. Each method looks up its var
 * on every call, so redefining a function in that namespace takes effect at once. The Object
 * overrides fall back to Object's behavior when their var is unbound; the result getters throw
 * instead.
 */
public class Query {
  
  /**
   * Second element of the -init result, kept as is. It is final, so it is set once per instance;
   * every getter and Object override hands this object to Clojure, which reads it.
   */
  public final Object state;
  
  private static final Var initVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-init");
  
  private static final Var mainVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-main");
  
  private static final Var hashCodeVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-hashCode");
  
  private static final Var getFlatResultVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getFlatResult");
  
  private static final Var getSingleResultVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getSingleResult");
  
  private static final Var toStringVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-toString");
  
  private static final Var equalsVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-equals");
  
  private static final Var getErrorVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getError");
  
  private static final Var getStructuredResultVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getStructuredResult");
  
  private static final Var cloneVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-clone");
  
  private static final Var getResultVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getResult");
  
  private static final Var getResultListVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getResultList");
  
  private static final Var getColumnsNameVar = Var.internPrivate("ru.ixvivan.nest.yz.query", "-getColumnsName");
  
  static {
    // Runs after the static fields, so the vars are already interned; loading the namespace from
    // the classpath defines its functions and binds them.
    IFn load = RT.var("clojure.core", "load");
    load.invoke("/ru/ixvivan/nest/yz/query");
  }
  
  @SuppressWarnings("unchecked")
  public Query(Result result) {
    Var init = initVar;
    IFn initFN = null;
    if(init.isBound()) initFN = (IFn)init.get();
    if(initFN != null) {
      // -init receives the Result as its single argument and must return an indexable sequence of
      // at least two elements.
      Object initResult = initFN.invoke(result);
      RT.nth(initResult, 0);
      // Element 0 is read by RT.nth and dropped because the superclass is Object and takes no
      // arguments; element 1 becomes state.
      this.state = RT.nth(initResult, 1);
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.query/-init not defined");
    }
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
      // Any Throwable from the Clojure function or from super.clone leaves unwrapped, checked
      // exceptions included.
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
      // intValue truncates to the low 32 bits, so a Long of 4294967297 hashes to 1.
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
      // The other object may be null or of any type. The function must return a Boolean: nil fails
      // the unboxing with NullPointerException, and any other type fails the cast with
      // ClassCastException.
      return ((Boolean)ret).booleanValue();
    } else {
      return super.equals(x);
    }
  }
  
  @SuppressWarnings("unchecked")
  public List getResultList() {
    Var getResultList = getResultListVar;
    IFn getResultListFN = null;
    if (getResultList.isBound()) getResultListFN = (IFn) getResultList.get();
    if(getResultListFN != null) {
      // Raw List; the element types are whatever the Clojure function puts in, and nothing here
      // checks them.
      return (List)getResultListFN.invoke(this);
    }
    throw new UnsupportedOperationException("getResultList (ru.ixvivan.nest.yz.query/-getResultList not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public Object getSingleResult() {
    Var getSingleResult = getSingleResultVar;
    IFn getSingleResultFN = null;
    if (getSingleResult.isBound()) getSingleResultFN = (IFn) getSingleResult.get();
    if(getSingleResultFN != null) {
      // Returned without any cast, so any object, including nil as null, passes straight through.
      return getSingleResultFN.invoke(this);
    }
    throw new UnsupportedOperationException("getSingleResult (ru.ixvivan.nest.yz.query/-getSingleResult not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public List getFlatResult() {
    Var getFlatResult = getFlatResultVar;
    IFn getFlatResultFN = null;
    if (getFlatResult.isBound()) getFlatResultFN = (IFn) getFlatResult.get();
    if(getFlatResultFN != null) {
      // Must return a java.util.List or nil; Clojure vectors and lists implement List and pass the
      // cast.
      return (List)getFlatResultFN.invoke(this);
    }
    throw new UnsupportedOperationException("getFlatResult (ru.ixvivan.nest.yz.query/-getFlatResult not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public Map getResult() {
    Var getResult = getResultVar;
    IFn getResultFN = null;
    if (getResult.isBound()) getResultFN = (IFn) getResult.get();
    if(getResultFN != null) {
      // Must return a java.util.Map or nil; Clojure maps implement Map and pass the cast.
      return (Map)getResultFN.invoke(this);
    }
    throw new UnsupportedOperationException("getResult (ru.ixvivan.nest.yz.query/-getResult not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public List getStructuredResult() {
    Var getStructuredResult = getStructuredResultVar;
    IFn getStructuredResultFN = null;
    if (getStructuredResult.isBound()) getStructuredResultFN = (IFn) getStructuredResult.get();
    if(getStructuredResultFN != null) {
      // Same contract as getResultList: a List or nil, with unchecked element types.
      return (List)getStructuredResultFN.invoke(this);
    }
    throw new UnsupportedOperationException("getStructuredResult (ru.ixvivan.nest.yz.query/-getStructuredResult not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public String getError() {
    Var getError = getErrorVar;
    IFn getErrorFN = null;
    if (getError.isBound()) getErrorFN = (IFn) getError.get();
    if(getErrorFN != null) {
      // Must return a String or nil; nil passes the cast and reaches the caller as null.
      return (String)getErrorFN.invoke(this);
    }
    throw new UnsupportedOperationException("getError (ru.ixvivan.nest.yz.query/-getError not defined?)");
    
  }
  
  @SuppressWarnings("unchecked")
  public List getColumnsName() {
    Var getColumnsName = getColumnsNameVar;
    IFn getColumnsNameFN = null;
    if (getColumnsName.isBound()) getColumnsNameFN = (IFn) getColumnsName.get();
    if(getColumnsNameFN != null) {
      // A List or nil; the kind of each entry is left to the Clojure function.
      return (List)getColumnsNameFN.invoke(this);
    }
    throw new UnsupportedOperationException("getColumnsName (ru.ixvivan.nest.yz.query/-getColumnsName not defined?)");
    
  }
  
  public static void main(String[] args) {
    Var main = mainVar;
    IFn mainFN = null;
    if (main.isBound()) mainFN = (IFn) main.get();
    if (mainFN != null) {
      // Each command-line argument becomes a separate argument; an empty array calls the function
      // with none.
      mainFN.applyTo(RT.seq(args));
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.query/-main not defined");
    }
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // T is erased, so the cast does nothing at run time and the original Throwable is thrown as
    // is; the declared RuntimeException is never returned.
    throw (T)t;
  }
}
