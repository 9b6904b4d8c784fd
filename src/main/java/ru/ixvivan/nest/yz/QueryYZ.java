/*
 * Runs string queries against an ElementManager and returns their results as a list, a single
 * object or a map, plus accessors for a structured result, error text and column names, all
 * implemented by functions in the Clojure namespace ru.ixvivan.nest.yz.yz. A constructor calls
 * -init with the ElementManager and, optionally, a file name, and keeps the second element of what
 * it returns in the public final state field. Every instance method passes this to its Clojure
 * function, which can then reach that state. Missing query functions make the method throw
 * UnsupportedOperationException; equals, hashCode, toString and clone fall back to Object's
 * behaviour.
 */
package ru.ixvivan.nest.yz;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.util.List;
import java.util.Map;

import ru.ixvivan.nest.yz.core.ElementManager;

/**
 * Java front for the Clojure namespace ru.ixvivan.nest.yz.yz. Each method fetches its var at call
 * time, so a redefined Clojure function takes effect without reloading this class.
 */
public class QueryYZ {

    private static final Var init__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-init");
    private static final Var main__var;
    /**
     * Set once per instance from index 1 of -init's result and never reassigned; it is the
     * per-instance data available to the Clojure functions through the this they receive.
     */
    public final Object state;
    private static final Var getStructuredResult__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getStructuredResult");
    private static final Var toString__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-toString");
    private static final Var getResultList__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getResultList");
    private static final Var getError__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getError");
    private static final Var getColumnsName__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getColumnsName");
    private static final Var getResult__var;
    private static final Var hashCode__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-hashCode");
    private static final Var getSingleResult__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getSingleResult");
    private static final Var clone__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-clone");
    private static final Var equals__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-equals");
    
    static {
        // These two Vars are assigned here rather than in their declarations, but still before the
        // namespace is loaded below, so its definitions bind these same Var objects.
        main__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-main");
        getResult__var = Var.internPrivate("ru.ixvivan.nest.yz.yz", "-getResult");

        IFn load = RT.var("clojure.core", "load");
        // If loading throws, initialization of this class fails and no QueryYZ can be constructed.
        load.invoke("/ru/ixvivan/nest/yz/yz");
    }
    
    public QueryYZ(final ElementManager elementManager) {
        Object o2;
        // -init is looked up on each construction, so constructors use whichever function the
        // namespace binds at that moment.
        if (init__var.isBound()) {
            o2 = init__var.get();
        }
        else {
            o2 = null;
        }
        IFn fn = (IFn)o2;
        if (fn == null) {
            throw new UnsupportedOperationException("ru.ixvivan.nest.yz.yz/-init not defined");
        }

        // This constructor calls -init with one argument and the other with two, so the Clojure
        // function must accept both arities or invoke throws ArityException.
        Object initResult = fn.invoke(elementManager);
        RT.nth(initResult, 0);
        // For a vector result [x s], s becomes the state; a vector with fewer than two elements
        // makes RT.nth throw, so construction fails.
        this.state = RT.nth(initResult, 1);
    }
    
    public QueryYZ(final ElementManager elementManager, final String momFile) {
        Object o;
        if (init__var.isBound()) {
            o = init__var.get();
        }
        else {
            o = null;
        }
        IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("ru.ixvivan.nest.yz.yz/-init not defined");
        }

        // momFile is handed to -init unchanged as the second argument, including when it is null.
        Object initResult = fn.invoke(elementManager, momFile);
        RT.nth(initResult, 0);
        this.state = RT.nth(initResult, 1);
    }
    
    @Override
    public Object clone() {
        try {
            Var var = clone__var;
            Object o = null;
            if (var.isBound()) {
                o = var.get();
            }
            IFn fn = (IFn)o;
            if (fn != null) {
                return fn.invoke(this);
            }
            // Without a bound -clone, Object.clone throws CloneNotSupportedException because
            // QueryYZ does not implement Cloneable; the catch below rethrows it unchanged.
            return super.clone();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public int hashCode() {
        final Var var = QueryYZ.hashCode__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        // The result must be a Number; intValue keeps its low 32 bits, so a Long of 4294967297
        // gives 1.
        return (fn != null) ? ((Number)fn.invoke(this)).intValue() : super.hashCode();
    }
    
    @Override
    public String toString() {
        final Var var = QueryYZ.toString__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        return (String)((fn != null) ? fn.invoke(this) : super.toString());
        
    }
    
    @Override
    public boolean equals(final Object o) {
        final Var var = QueryYZ.equals__var;
        Object o2 = null;
        if (var.isBound()) {
            o2 = var.get();
        }
        final IFn fn = (IFn)o2;
        // A nil result makes unboxing throw NullPointerException, and a non-Boolean result throws
        // ClassCastException.
        return (fn != null) ? ((Boolean)fn.invoke(this, o)).booleanValue() : super.equals(o);
    }
    
    public List getResultList(final String query) {
        final Var var = QueryYZ.getResultList__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getResultList (ru.ixvivan.nest.yz.yz/-getResultList not defined?)");
        }
        // The query string and this are passed unchanged; a result that is not a List throws
        // ClassCastException, while nil is returned as null.
        return (List)fn.invoke(this, query);
    }
    
    public Object getSingleResult(final String query) {
        final Var var = QueryYZ.getSingleResult__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getSingleResult (ru.ixvivan.nest.yz.yz/-getSingleResult not defined?)");
        }
        // No cast is applied, so whatever the function returns, nil included as null, reaches the
        // caller.
        return fn.invoke(this, query);
    }
    
    public Map getResult(final String query) {
        final Var var = QueryYZ.getResult__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getResult (ru.ixvivan.nest.yz.yz/-getResult not defined?)");
        }
        // A result that is not a java.util.Map throws ClassCastException; nil comes back as null.
        return (Map)fn.invoke(this, query);
    }
    
    public List getStructuredResult() {
        final Var var = QueryYZ.getStructuredResult__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getStructuredResult (ru.ixvivan.nest.yz.yz/-getStructuredResult not defined?)");
        }
        // Called with this alone; no query is passed.
        return (List)fn.invoke(this);
    }

    public String getError() {
        final Var var = QueryYZ.getError__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getError (ru.ixvivan.nest.yz.yz/-getError not defined?)");
        }
        // A non-String result throws ClassCastException; nil is returned as null.
        return (String)fn.invoke(this);
    }
    
    public List getColumnsName() {
        final Var var = QueryYZ.getColumnsName__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("getColumnsName (ru.ixvivan.nest.yz.yz/-getColumnsName not defined?)");
        }
        return (List)fn.invoke(this);
    }
    
    public static void main(final String[] args) {
        final Var var = QueryYZ.main__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("ru.ixvivan.nest.yz.yz/-main not defined");
        }
        // applyTo spreads the array into separate arguments; an empty array makes RT.seq return
        // null, so the function is called with no arguments.
        fn.applyTo(RT.seq(args));
    }
    
    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        // T is inferred as RuntimeException where it is called, and the cast is erased, so any
        // throwable, checked or not, propagates as is.
        throw (T) t;
    }
}
