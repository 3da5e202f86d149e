package PeldeLio;

/**
 * A join as SelectQuery2 builds it.
 */
public class JoinClause extends XJoin {
}
