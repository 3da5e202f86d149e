package PeldeLio;

/**
 * What a select-list entry is: a column, a function call or a constant.
 */
public enum KindVal {
  Column, Formula, Constant
}
