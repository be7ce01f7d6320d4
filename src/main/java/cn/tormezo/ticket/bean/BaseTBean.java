/*
 * Abstract base whose type field holds the concrete runtime class, unchecked-cast to Class<T>.
 */
package cn.tormezo.ticket.bean;

public abstract class BaseTBean<T> {
	Class<T> type = (Class<T>) getClass();
}
