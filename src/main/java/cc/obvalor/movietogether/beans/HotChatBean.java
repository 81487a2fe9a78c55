/*
 * Declares an empty class that carries no fields or methods.
 */
package cc.obvalor.movietogether.beans;

public class HotChatBean {
}
