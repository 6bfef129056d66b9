/*
 * Contract for a value that has a persistent form, a runtime form, and an owner.
 */
package net.telnonia.eproperties;

public interface Value<T> {
	public T getPersistentValue();
	public Object getRuntimeValue();
	public void setOwner( EProperties owner);
	
}
