/*
 * Callback interfaces that differ only in how many arguments run takes, zero to three; each
 * returns an Object that the caller may ignore.
 */
package cc.obvalor.movietogether.utils;

public class MyCallback {
    public interface Callback0{
        Object run();
    }

    public interface Callback1<T>{
        Object run(T t);
    }

    public interface Callback2<T, E>{
        Object run(T t, E e);
    }

    public interface Callback3<T, E, Q>{
        Object run(T t, E e, Q q);
    }
}
