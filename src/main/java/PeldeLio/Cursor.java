package PeldeLio;

/**
 * Steps through values: moveNext moves to the next one (false when there is none), current gives it.
 */
interface Cursor {
  boolean moveNext();

  Object current();
}
