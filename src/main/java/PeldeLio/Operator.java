package PeldeLio;

/**
 * The logical operators of a WHERE clause. The declaration order is the binding order:
 * NOT binds tighter than AND, AND tighter than OR.
 */
public enum Operator {
  Not, And, Or, OpenParens, CloseParens, Unknown
}
