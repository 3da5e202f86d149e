/*
 * The top of the stack is the last Vector element; pop reads it through peek and then removes it.
 */
package PeldeLio;

import java.util.Vector;

/**
 * A stack of ints backed by a Vector of Integers.
 */
class IntStack
{
	private Vector elements = null;
	
	public IntStack()
	{
		elements = new Vector();
	}
	
	public void clear()
	{
		elements.clear();
	}
	
	public void push(int val)
	{
		elements.add(new Integer(val));
	}
	
	public int pop()
	{
		int ret = peek();
		
		elements.removeElementAt(elements.size() - 1);
		
		return ret;
	}
	
	/**
	 * On an empty stack lastElement throws NoSuchElementException, so pop fails before removing
	 * anything.
	 */
	public int peek()
	{
		return ((Integer) elements.lastElement()).intValue();
	}
	
	public int size()
	{
		return elements.size();
	}
}
