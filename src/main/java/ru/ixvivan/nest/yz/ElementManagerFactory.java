/*
 * Exposes two static factories that return an ElementManager, one from a JPA EntityManager and one
 * from a List, plus a main entry point, all backed by functions in the Clojure namespace
 * ru.ixvivan.nest.yz.yz-factory. Class initialization first interns one Var per function and then
 * loads that namespace, so its definitions bind those same Var objects. Each forwarding method
 * reads its Var's current value and invokes it. The static factories and main throw
 * UnsupportedOperationException when no function is bound, while equals, hashCode, toString and
 * clone fall back to Object's behaviour.
 */
package ru.ixvivan.nest.yz;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.util.List;

import javax.persistence.EntityManager;

import ru.ixvivan.nest.yz.core.ElementManager;

/**
 * Java front for the Clojure namespace ru.ixvivan.nest.yz.yz-factory. Every method looks up its var
 * on each call and forwards to it.
 */
public class ElementManagerFactory
{
    /**
     * Var.internPrivate returns the existing var of that name in the namespace or creates it, so
     * these fields and the namespace's later definitions share one Var object.
     */
    private static final Var main__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-main");
    private static final Var createMemoryElementManager__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createMemoryElementManager");
    private static final Var createJPAElementManager__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-createJPAElementManager");
    private static final Var equals__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-equals");
    private static final Var toString__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-toString");
    private static final Var hashCode__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-hashCode");
    private static final Var clone__var = Var.internPrivate("ru.ixvivan.nest.yz.yz-factory", "-clone");
    
    static
    {
        // Static initializers run in textual order, so the Var fields above are already set when
        // the namespace is loaded here; an exception thrown while loading makes initialization of
        // this class fail.
        RT.var("clojure.core", "load").invoke("/ru/ixvivan/nest/yz/yz_factory");
    }
    
    @Override
    public Object clone()
    {
        Var v;
        Object o;
        IFn fn;
        try {
            v = ElementManagerFactory.clone__var;
            o = null;
            if (v.isBound()) {
                o = v.get();
            }
            fn = (IFn)o;
            // Without a bound -clone, Object.clone throws CloneNotSupportedException because this
            // class does not implement Cloneable; the catch below rethrows it unchanged.
            return (fn != null) ? fn.invoke(this) : super.clone();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public int hashCode() {
        final Var var = ElementManagerFactory.hashCode__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        // The Clojure result must be a Number, and intValue keeps only the low 32 bits, so a Long
        // of 4294967297 yields a hash of 1.
        return (fn != null) ? ((Number)fn.invoke(this)).intValue() : super.hashCode();
    }
    
    @Override
    public String toString() {
        final Var var = ElementManagerFactory.toString__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        return (String)((fn != null) ? fn.invoke(this) : super.toString());
    }
    
    @Override
    public boolean equals(final Object o) {
        final Var var = ElementManagerFactory.equals__var;
        Object o2 = null;
        if (var.isBound()) {
            o2 = var.get();
        }
        final IFn fn = (IFn)o2;
        // If the function returns nil, unboxing throws NullPointerException; a non-Boolean result
        // throws ClassCastException.
        return (fn != null) ? ((Boolean)fn.invoke(this, o)).booleanValue() : super.equals(o);
    }
    
    public static ElementManager createJPAElementManager(final EntityManager manager) {
        final Var var = ElementManagerFactory.createJPAElementManager__var;
        Object o2 = null;
        if (var.isBound()) {
            o2 = var.get();
        }
        final IFn fn = (IFn)o2;
        // A null here covers both an unbound Var and one bound to nil; a bound value that is not a
        // function has already failed with ClassCastException.
        if (fn == null) {
            throw new UnsupportedOperationException("createJPAElementManager (ru.ixvivan.nest.yz.yz-factory/-createJPAElementManager not defined?)");
        }
        return (ElementManager)fn.invoke(manager);
    }
    
    public static ElementManager createMemoryElementManager(final List list) {
        final Var var = ElementManagerFactory.createMemoryElementManager__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("createMemoryElementManager (ru.ixvivan.nest.yz.yz-factory/-createMemoryElementManager not defined?)");
        }
        // The raw List goes straight to the Clojure function; a result that is not an
        // ElementManager throws ClassCastException, and nil comes back as null.
        return (ElementManager)fn.invoke(list);
    }
    
    public static void main(final String[] args) {
        final Var var = ElementManagerFactory.main__var;
        Object o = null;
        if (var.isBound()) {
            o = var.get();
        }
        final IFn fn = (IFn)o;
        if (fn == null) {
            throw new UnsupportedOperationException("ru.ixvivan.nest.yz.yz-factory/-main not defined");
        }
        // applyTo spreads the array into separate arguments, so {"a", "b"} calls the function with
        // "a" and "b"; an empty array makes RT.seq return null and the function is called with no
        // arguments.
        fn.applyTo(RT.seq(args));
    }
    
    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable, checked or not, propagates as is; the return type only lets callers
        // write throw sneakyThrow(t).
        throw (T) t;
    }
}
