package PeldeLio;

import java.util.Iterator;

/***************************************************************
 *  Iterator version of a Cursor.
 */
class IteratorCursor implements Cursor {
    private Iterator iterator = null;
    private Object currentValue = null;

	/***************************************************************
	 * Iterator */
    IteratorCursor(Iterator iterator){
        this.iterator = iterator;
    }

    /***************************************************************
     * Moves to the next element; false when there is none.
     */
    public boolean moveNext(){
        // After the last element moveNext() returns false and current() keeps the last value.
        if(iterator.hasNext() == false)
            return false;

        this.currentValue = iterator.next();
        return true;
    }

    /***************************************************************
     * Returns the current element. */
    public Object current(){
        // Null until moveNext() has returned true once.
        return currentValue;
    }
}
