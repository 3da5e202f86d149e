package PeldeLio;

import java.util.Vector;

/**
 * Last-in first-out stack over a Vector. The top is the last element of items.
 */
public class ObjectStack {
	
	/**
	 * Error code used when an element is requested from an empty stack.
	 */
	public static final int EMPTY_STACK_ERROR = 3501;

	private Vector items = new Vector();

	/**
	 * push operation
	 * @param obj the element to be pushed to the stack
	 */
	public void push(Object obj) {
		items.add(obj);
	}

	/**
	 * pop operation
	 * @return returns the uppermost element from the stack and removes it
	 */
	public Object pop() {
		// An empty stack throws CryptoException with code 3501, so callers never get null back for
		// an empty stack.
		if (this.isEmpty())
			throw new CryptoException(EMPTY_STACK_ERROR, "Stack is empty.");
		Object obj = items.get(size() - 1);
		items.removeElementAt(size() - 1);
		return obj;
	}

	/**
	 * peek operation, which does not remove the element from the stack
	 * @return return the uppermost element from the stack
	 */
	public Object peek() {
		if (this.isEmpty())
			throw new CryptoException(EMPTY_STACK_ERROR, "Stack is empty.");
		return items.get(size() - 1);
	}

	/**
	 * Get the number of elements stored in the stack
	 * @return the number of elements stored in the stack
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Indicates if the stack is empty indeed
	 * @return true if the stack is empty, otherwise false
	 */
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Clear the stack
	 */
	public void clear() {
		items.clear();
	}
	
	/**
	 * Get an element from the stack specified by an offset from the top.
	 * @param offset Offset from the last element
	 * @return the element specified by the offset starting from the top of the list. 
	 */
	public Object peekFromTop(int offset){
		// Offset 0 is the top, the same as peek, and offset size()-1 is the bottom. There is no
		// empty check, so an out-of-range offset throws from Vector.get.
		return items.get(size()-offset-1);
	}
}
