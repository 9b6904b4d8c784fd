/*
 * Runs a parametrized query whose logic lives in Clojure. A constructor hands the query text, the
 * ElementManager and, optionally, a mom file to -init, and the state it returns is stored on the
 * instance. execute then passes this object and a parameter to -execute and gets a Query back. The
 * static block loads the namespace once, before any instance can be built.
 */
package ru.ixvivan.nest.yz;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import ru.ixvivan.nest.yz.core.ElementManager;

/**
 * Java entry point for the Clojure namespace ru.ixvivan.nest.yz.pquery. Every method reads its var
 * at call time and forwards to it, so rebinding a var changes behavior without reloading this
 * class.
 */
public class ParametrizedYZQuery {
  
  /**
   * Opaque value taken from element 1 of the -init result. It is final, so it is set once per
   * instance; the Clojure functions receive this object and read it from here.
   */
  public final Object state;
  
  private static final Var initVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-init");
  
  private static final Var mainVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-main");
  
  private static final Var executeVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-execute");
  
  private static final Var equalsVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-equals");
  
  private static final Var toStringVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-toString");
  
  private static final Var hashCodeVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-hashCode");
  
  private static final Var cloneVar = Var.internPrivate("ru.ixvivan.nest.yz.pquery", "-clone");
  
  static {
    // Static fields are initialized first in textual order, so the vars already exist, unbound,
    // when load runs; evaluating the namespace from the classpath binds them.
    IFn load = RT.var("clojure.core", "load");
    load.invoke("/ru/ixvivan/nest/yz/pquery");
  }
  
  @SuppressWarnings("unchecked")
  public ParametrizedYZQuery(String momFile, ElementManager elementManager, String query) {
    Var init = initVar;
    IFn initFN = null;
    if(init.isBound()) initFN = (IFn)init.get();
    if(initFN != null) {
      // The two-argument form of -init, so the Clojure function must accept three arguments here
      // and two in the other constructor.
      Object initResult = initFN.invoke(momFile, elementManager, query);
      // The result is indexed as a sequence: element 0 is read and discarded, and element 1
      // becomes state; a result with fewer than two elements makes RT.nth throw.
      RT.nth(initResult, 0);
      this.state = RT.nth(initResult, 1);
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.pquery/-init not defined");
    }
  }
  
  @SuppressWarnings("unchecked")
  public ParametrizedYZQuery(ElementManager elementManager, String query) {
    Var init = initVar;
    IFn initFN = null;
    if(init.isBound()) initFN = (IFn)init.get();
    if(initFN != null) {
      Object initResult = initFN.invoke(elementManager, query);
      RT.nth(initResult, 0);
      this.state = RT.nth(initResult, 1);
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.pquery/-init not defined");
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
      // sneakyThrow rethrows any Throwable, checked ones included, without wrapping; the throw
      // keyword here only tells the compiler that this branch cannot complete.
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
      // Any Number is accepted; intValue keeps the low 32 bits, so a Long of 4294967297 becomes 1.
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
      return ((Boolean)ret).booleanValue();
    } else {
      return super.equals(x);
    }
  }
  
  @SuppressWarnings("unchecked")
  public Query execute(Object param) {
    Var execute = executeVar;
    IFn executeFN = null;
    if (execute.isBound()) executeFN = (IFn) execute.get();
    if(executeFN != null) {
      // -execute receives this wrapper and the parameter and must return a Query or nil; any other
      // type makes the cast throw ClassCastException.
      return (Query)executeFN.invoke(this, param);
    }
    throw new UnsupportedOperationException("execute (ru.ixvivan.nest.yz.pquery/-execute not defined?)");
    
  }
  
  public static void main(String[] args) {
    Var main = mainVar;
    IFn mainFN = null;
    if (main.isBound()) mainFN = (IFn) main.get();
    if (mainFN != null) {
      // applyTo spreads args as separate arguments; with an empty array RT.seq yields null, and
      // the function is called with no arguments.
      mainFN.applyTo(RT.seq(args));
    } else {
      throw new UnsupportedOperationException("ru.ixvivan.nest.yz.pquery/-main not defined");
    }
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T)t;
  }
}
