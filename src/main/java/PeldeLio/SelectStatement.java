/*
 * Parses a SELECT statement from an SqlParser token stream into the fields of SelectQuery, and
 * writes it back as SQL for a given SqlDialect. The parsing constructors run parseQuery, whose
 * clause parsers each advance the one shared parser. The FROM, GROUP BY, ORDER BY and HAVING
 * parsers expect their keyword as the current token. Table references flow from parseFrom through
 * parseTableRef, parseTableItem, parseJoins and parseParenthesized, which share a Stack of table
 * tokens and a one-element flag array marking comma-joined tables. toSql emits the row count as
 * TOP or LIMIT depending on dialect support.
 */
package PeldeLio;

import java.util.Stack;

public class SelectStatement extends SelectQuery
{
  /**
   * Set when DISTINCT follows SELECT, and written back by toSql.
   */
  public boolean distinct = false;
  /**
   * Built when the FROM list opens with "( SELECT"; the nested statement consumes its tokens
   * through the same parser.
   */
  public SelectStatement subQuery;

  public SelectStatement()
  {
  }

  public SelectStatement(SqlParser pParser)
    throws Exception
  {
    parseQuery(pParser, false);
  }

  public SelectStatement(SqlParser pParser, boolean pIsSubQuery) throws Exception {
    parseQuery(pParser, pIsSubQuery); } 
  /**
   * Parse order is modifiers, then columns up to FROM, then FROM and WHERE. GROUP BY and ORDER BY
   * may come in either order, then HAVING (and ORDER BY after it when none came before), LIMIT and
   * trailing comments. A query that ends after its column list has no table.
   */
  protected void parseQuery(SqlParser pParser, boolean pIsSubQuery) throws Exception { parseModifiers(pParser);
    parseColumns(pParser, "FROM");

    if (pParser.current().isEnd()) {
      return;
    }
    parseFrom(pParser);
    parseWhere(pParser, false, pIsSubQuery);
    boolean lGroupFound = false; boolean lOrderFound = false;
    // The flags let GROUP BY and ORDER BY each be parsed once; a second occurrence of either
    // keyword ends the loop and is left for the HAVING and LIMIT checks.
    while (true) {
      if ((pParser.current().equals("ORDER")) && (!lOrderFound)) {
        parseOrderBy(pParser);
        lOrderFound = true;
      } else {
        if ((!pParser.current().equals("GROUP")) || (lGroupFound))
          break;
        parseGroupBy(pParser);
        lGroupFound = true;
      }
    }
    if (pParser.current().equals("HAVING")) {
      parseHaving(pParser);
      if ((pParser.current().equals("ORDER")) && (!lOrderFound))
        parseOrderBy(pParser);
    }
    if (pParser.current().equals("LIMIT")) {
      parseLimit(pParser);
    }

    parseComments(pParser); }

  @Override
  protected SelectQuery createEmpty()
  {
    return new SelectStatement();
  }

  @Override
  public String toSql(SqlDialect pDialect)
  {
    StringBuilder lBuilder = new StringBuilder();

    lBuilder.append("SELECT ");

    if (distinct) {
      lBuilder.append("DISTINCT ");
    }

    // aggregate is written as the same _LAST_ marker that parseModifiers reads.
    if (aggregate) {
      lBuilder.append("_LAST_ ");
    }

    // A negative limit writes no row count. With TOP support the count goes right after the
    // modifiers, so a limit of 10 gives "SELECT  TOP 10 " before the columns, and the trailing
    // LIMIT is skipped.
    boolean handleLimitLast = (this.limit >= 0) ? true : false;
    
    // handle TOP
    if( handleLimitLast && pDialect.supportsTop() )
    {
        lBuilder.append(" TOP ").append(this.limit).append(" ");
        handleLimitLast = false;
    }

    appendColumns(lBuilder, pDialect);

    // Without a table, only SELECT, its modifiers and the columns are written; WHERE, GROUP BY and
    // the later clauses are not.
    if ((this.tableName == null) || (this.tableName.length() == 0)) {
      return lBuilder.toString();
    }

    lBuilder.append(" FROM ").append(pDialect.quoteIdentifier(this.tableName));

    if ((this.aliases.get(this.tableName) != null) && (!this.aliases.get(this.tableName).equals(""))) {
      lBuilder.append(" AS " + pDialect.quoteIdentifier(this.aliases.get(this.tableName)));
    }
    
    // Process the joins 
    if (joins != null)
    {
      for (int j = 0; j < this.joins.size(); j++) {
        // NATURAL entries come from comma-separated tables in FROM, so they are written back as ",
        // table" rather than as a JOIN clause.
        if (this.joins.get(j).joinType.equals("NATURAL"))
          lBuilder.append(", ");
        else {
          lBuilder.append(" " + this.joins.get(j).joinType + " JOIN ");
        }
        lBuilder.append(pDialect.quoteIdentifier(this.joins.get(j).tableName));
        
        if ((this.aliases.get(this.joins.get(j).tableName) != null) && (!this.aliases.get(this.joins.get(j).tableName).equals(""))) {
          lBuilder.append(" AS " + pDialect.quoteIdentifier(this.aliases.get(this.joins.get(j).tableName)));
        }

        // Only ComparisonCriteria conditions produce an ON clause; a join with no condition or
        // another criteria type is written without one.
        if ((this.joins.get(j).condition == null) || (!(this.joins.get(j).condition instanceof ComparisonCriteria)))
        {
          continue;
        }
        ComparisonCriteria lCriteria = (ComparisonCriteria)this.joins.get(j).condition;

        lBuilder.append(" ON " + pDialect.quoteIdentifier(lCriteria.left.text) + " " + lCriteria.operator + " " + pDialect.quoteIdentifier(lCriteria.right.text));
      }
    }
    
    if (this.whereClause != null) {
      lBuilder.append(" WHERE ");
      appendWhere(lBuilder, pDialect);
    }

    if (this.groupBy.size() > 0) {
      lBuilder.append(" GROUP BY ");
      for (int i = 0; i < this.groupBy.size(); i++) {
        if (i > 0) lBuilder.append(", ");

        lBuilder.append(pDialect.quoteIdentifier(this.groupBy.get(i).text));
      }

    }

    if (this.havingClause != null) {
      lBuilder.append(" HAVING ");
      this.havingClause.appendTo(lBuilder, pDialect);
    }

    if (this.orderBy.size() > 0) {
      lBuilder.append(" ORDER BY ");

      for (int i = 0; i < this.orderBy.size(); i++) {
        if (i > 0) lBuilder.append(", ");
        // Each item is written as its quoted column plus ASC or DESC from sortToString.
        lBuilder.append(pDialect.quoteIdentifier(this.orderBy.get(i).column)).append(" ").append(sortToString(((OrderByItem)this.orderBy.get(i)).sortOrder));
      }

    }

    // LIMIT is written only when TOP was not used and the dialect supports LIMIT. With an offset
    // other than -1 it takes the "offset,limit" form: offset 20 and limit 10 give " LIMIT 20,10".
    if( handleLimitLast && pDialect.supportsLimit() )
    {
        lBuilder.append(" LIMIT ");
        if (this.offset != -1 && pDialect.supportsOffset())
          lBuilder.append(this.offset + ",");

        lBuilder.append(this.limit);
    }     

    return lBuilder.toString(); }

  /**
   * Any order other than Desc maps to ASC.
   */
  private String sortToString(SortOrder pSort)
  {
    if (pSort.equals(SortOrder.Desc)) {
      return "DESC";
    }
    return "ASC";
  }

  /**
   * Only one modifier is read: the peeked token is consumed if it is _LAST_, TOP or DISTINCT, so
   * in "DISTINCT TOP 5" the TOP is left unconsumed.
   */
  public void parseModifiers(SqlParser pParser)
    throws Exception
  {
    Token lToken = pParser.peek();
    if (lToken.isKeyword("_LAST_"))
    {
      pParser.next();
      aggregate = true;
    }
    else if (lToken.isKeyword("TOP"))
    {
      // After next(), TOP is the current token, which parseCountClause requires.
      pParser.next();
      parseTop(pParser);
    } else if (lToken.isKeyword("DISTINCT"))
    {
      pParser.next();
      this.distinct = true;
    }
  }

  /**
   * Reads consecutive join clauses until the peeked token starts none. The type combines an
   * optional FULL, LEFT or RIGHT with an optional INNER or OUTER, so "LEFT OUTER JOIN" gives "LEFT
   * OUTER", and a bare JOIN is recorded as INNER. Every join must then have an ON condition.
   */
  public void parseJoins(SqlParser pParser, Stack<Token> pStack, boolean[] pNaturalSet)
    throws Exception
  {
    String lJoinType;
    while (true)
    {
      Token lCheckToken = pParser.peek();
      boolean lJoinFound = false;
      lJoinType = "";

      if ((lCheckToken.equals("FULL")) || (lCheckToken.equals("LEFT")) || (lCheckToken.equals("RIGHT")))
      {
        lJoinType = lJoinType + lCheckToken.text.toUpperCase();
        pParser.next();
        lCheckToken = pParser.peek();

        lJoinFound = true;
      }

      if ((lCheckToken.equals("INNER")) || (lCheckToken.equals("OUTER"))) {
        if (lJoinFound) {
          lJoinType = lJoinType + " ";
        }
        lJoinType = lJoinType + lCheckToken.text.toUpperCase();
        pParser.next();
        lCheckToken = pParser.peek();
        lJoinFound = true;
      }

      if (lJoinFound) {
        pParser.expect("JOIN");
      } else {
        if (!lCheckToken.equals("JOIN")) {
          return;
        }
        lJoinType = "INNER";
        pParser.next();
      }

      // The joined table is pushed by parseTableItem and popped straight back below. Its table
      // list stops at ON because isClauseEnd includes that token.
      parseTableRef(pParser, pStack, pNaturalSet);

      XJoin lJoin = new XJoin();

      lJoin.joinType = lJoinType;
      lJoin.tableToken = ((pStack.size() > 0) ? pStack.pop() : Token.EMPTY);
      lJoin.tableName = (lJoin.tableToken.equals(Token.EMPTY) ? "" : lJoin.tableToken.text);

      pParser.expect("ON");

      lJoin.condition = parseCriteria(pParser);
      this.joins.add(lJoin);
    }
  }

  private boolean isJoinKeyword(Token pToken)
  {
    return (pToken.isKeyword("JOIN")) || (pToken.isKeyword("INNER")) || (pToken.isKeyword("OUTER")) || (pToken.isKeyword("LEFT")) || (pToken.isKeyword("RIGHT")) || (pToken.isKeyword("FULL"));
  }

  /**
   * ON and ")" are included so that table lists inside joins and parentheses end before them.
   */
  private boolean isClauseEnd(Token pToken)
  {
    return (pToken.isEnd()) || (pToken.isKeyword("WHERE")) || (pToken.isKeyword("LIMIT")) || (pToken.kind == TokenKind.Comment) || (pToken.isKeyword("GROUP")) || (pToken.isKeyword("ORDER")) || (pToken.isKeyword("HAVING")) || (pToken.equals("ON")) || (pToken.equals(")"));
  }

  private boolean isNameToken(Token pToken)
  {
    return (pToken.kind == TokenKind.Identifier) || (pToken.kind == TokenKind.Str);
  }

  /**
   * FROM must be the current token. Comma-joined and explicitly joined tables are popped as they
   * are read, so in "FROM a, b" the token left on the stack is a, which becomes tableName, and b
   * becomes a NATURAL join.
   */
  public void parseFrom(SqlParser pParser)
    throws Exception
  {
    Stack lStack = null;

    if (!pParser.current().equals("FROM")) {
      throw pParser.error(Messages.format("Expected FROM. Found: {0}", pParser.current()));
    }

    lStack = new Stack();
    boolean[] lNaturalSet = new boolean[1];
    parseTableRef(pParser, lStack, lNaturalSet);

    if (lStack.size() > 0) {
      this.defaultToken = ((Token)lStack.pop());
      this.tableName = this.defaultToken.text;
    }

    // parseTableItem adds an aliases entry for each table it accepts, joined ones included, so an
    // empty map means none was accepted.
    if (this.aliases.size() <= 0)
    {
      throw pParser.error(Messages.format("Syntax error near [{0}]", pParser
        .current()));
    }
  }

  public void parseTableRef(SqlParser pParser, Stack<Token> pStack, boolean[] pNaturalSet)
    throws Exception
  {
    Token lToken = pParser.peek();
    Token lSchemaToken = null;

    // A schema prefix marker is followed by the schema token and then the table token, and all
    // three are consumed here.
    if (lToken.equals(Token.PREFIX_MARKER)) {
      pParser.next();
      lSchemaToken = pParser.next();
      lToken = pParser.next();
    }

    // A parenthesis opens either a subquery, when SELECT follows, or a nested table list.
    if (lToken.equals("(")) {
      pParser.next();

      if (pParser.peek().equals("SELECT")) {
        pParser.next();
        this.subQuery = new SelectStatement(pParser, true);
      }
      else {
        parseParenthesized(pParser, pStack, pNaturalSet);
      }
    }

    // Each accepted table is pushed. When it followed a comma the flag is set, so it is popped at
    // once and recorded as a NATURAL join, and the flag is cleared before the next item.
    while (parseTableItem(pParser, pStack, pNaturalSet))
    {
      if (pNaturalSet[0]) {
        XJoin lJoin = new XJoin();

        lJoin.joinType = "NATURAL";
        lJoin.tableToken = ((pStack.size() > 0) ? pStack.pop() : Token.EMPTY);
        lJoin.tableName = (lJoin.tableToken.equals(Token.EMPTY) ? "" : lJoin.tableToken.text);

        this.joins.add(lJoin);
      }

      pNaturalSet[0] = false;
    }
  }

  private void parseParenthesized(SqlParser pParser, Stack<Token> pStack, boolean[] pNaturalSet)
    throws Exception
  {
    pParser.depth += 1;

    while (true)
    {
      parseTableRef(pParser, pStack, pNaturalSet);
      Token lToken = pParser.peek();

      if (lToken.isEnd()) {
        throw pParser.error(Messages.format("Missing closing parenthesis."));
      }

      if (lToken.equals(")"))
      {
        break;
      }

      // Any other clause end, such as WHERE, stops the table list before its ')'.
      if (isClauseEnd(lToken)) {
        throw pParser.error(Messages.format("Syntax error near [{0}]", lToken));
      }
    }

    pParser.next();
    pParser.depth -= 1;
  }

  /**
   * Returns true after recording and pushing one table, and false when the list ends at a clause
   * boundary or the end marker. Join keywords are handled first, through parseJoins.
   */
  public boolean parseTableItem(SqlParser pParser, Stack<Token> pStack, boolean[] pNaturalSet)
    throws Exception {
    Token lToken = pParser.peek();

    if (isJoinKeyword(lToken)) {
      parseJoins(pParser, pStack, pNaturalSet);
      lToken = pParser.peek();
    }

    if (lToken.equals(","))
    {
      pParser.next();
      lToken = pParser.peek();
      // The comma marks the next table as NATURAL. A comma directly before the end or a clause
      // keyword, as in "FROM a, WHERE", is rejected.
      pNaturalSet[0] = true;

      if ((lToken.isEnd()) || (isClauseEnd(lToken)))
      {
        throw pParser.error(Messages.format("Syntax error near [{0}]", lToken));
      }
    }

    if (isClauseEnd(lToken)) {
      return false;
    }

    if (lToken.equals(Token.END_MARKER)) {
      pParser.next();
      return false;
    }

    Token lTableToken = lToken;
    String lAlias = "";

    pParser.next();

    Token lNextToken = pParser.peek();

    // AS is optional, and any alias that follows must be an identifier or string token.
    if (lNextToken.equals("AS")) {
      pParser.next();
      lNextToken = pParser.peek();
    }

    if (!(lNextToken.equals(",")) && !(isClauseEnd(lNextToken)) && !(isJoinKeyword(lNextToken)))
    {
      if (isNameToken(lNextToken)) {
        lAlias = lNextToken.text;
        pParser.next();
      }
      else {
        throw pParser.error(Messages.format("Syntax error near [{0}]", pParser
          .current()));
      }
    }

    // Still being on AS means no alias followed it, as in "FROM a AS WHERE".
    if (pParser.current().equals("AS")) {
      throw pParser.error(Messages.format("Syntax error near [{0}]", pParser
        .current()));
    }

    lToken = pParser.peek();

    // A table is accepted only when followed by a comma, a clause end or a join keyword. Its
    // alias, possibly empty, is stored under the table text.
    if ((lToken.equals(",")) || (isClauseEnd(lToken)) || (isJoinKeyword(lToken))) {
      this.aliases.put(lTableToken.text, lAlias);

      this.namedTokens.put(lTableToken.text, lTableToken);
      pStack.push(lTableToken);

      return true;
    }

    throw pParser.error(Messages.format("Syntax error near [{0}]", lToken));
  }

  /**
   * Returns silently at the end of input. Items are read while each is followed by ','; only an
   * unquoted GROUP or LIMIT, or a comment, may end the list, so a quoted "LIMIT" there is an
   * error.
   */
  public void parseOrderBy(SqlParser pParser)
    throws Exception
  {
    Token lToken = pParser.current();

    if (lToken.isEnd())
      return;
    if (!(lToken.equals("ORDER"))) {
      throw pParser.error(Messages.format("Expected ORDER. Found: {0}", lToken));
    }

    pParser.expect("BY");
    pParser.nextColumn();

    while (true)
    {
      OrderByItem lOrderBy = parseOrderItem(pParser);
      this.orderBy.add(lOrderBy);

      lToken = pParser.current();
      if (lToken.isEnd())
        break;
      String lText = lToken.text;

      if (lText.equalsIgnoreCase(",")) {
        pParser.next();
      }
      else {
        if (((!(lText.equalsIgnoreCase("GROUP"))) || (lToken.valueHasQuotes)) && ((!(lText.equalsIgnoreCase("LIMIT"))) || (lToken.valueHasQuotes)) && (lToken.kind != TokenKind.Comment))
        {
          throw pParser.error(Messages.format("Expected a column name or ','. Found '{0}' instead.", lToken));
        }
        break;
      }
    }

  }

  /**
   * Reads the current token as the column, then consumes ASC or DESC if the next token is one; the
   * default is ascending. Afterwards the current token is the one following the item, so "name
   * DESC ," ends on ",".
   */
  private OrderByItem parseOrderItem(SqlParser pParser)
    throws Exception
  {
    Token lToken = pParser.current();
    SortOrder lSortOrder = SortOrder.Asc;
    Token lNextToken;
    if ((lNextToken = pParser.next()).equals("ASC"))
    {
      lSortOrder = SortOrder.Asc;
      pParser.next();
    }
    else if (lNextToken.equals("DESC"))
    {
      lSortOrder = SortOrder.Desc;
      pParser.next();
    }

    return new OrderByItem(lToken, lSortOrder); } 
  private void parseTop(SqlParser pParser) throws Exception { parseCountClause(pParser, "TOP"); } 
  /**
   * "LIMIT 10 OFFSET 20" sets limit 10 and offset 20, and an OFFSET value overrides one set by the
   * comma form.
   */
  private void parseLimit(SqlParser pParser) throws Exception {
    parseCountClause(pParser, "LIMIT");
    if (pParser.peek().equals("OFFSET")) {
      boolean[] lNumberParsed = new boolean[1];
      pParser.next();
      this.offset = parseNumber(pParser.next(), lNumberParsed);
      if (!(lNumberParsed[0]))
        throw pParser.error(Messages.format("Expected a number after OFFSET. Found '{0}' instead.", new Object[] { pParser.current().text }));
    } } 
  /**
   * Reads one number, or two separated by a comma, in which case the first is the offset and the
   * second the count. "LIMIT 20, 10" gives offset 20 and limit 10, while "LIMIT 5" gives limit 5
   * and leaves the offset as it was.
   */
  private void parseCountClause(SqlParser pParser, String pClause) throws Exception {
    Token lToken = pParser.current();

    if (lToken.isEnd()) {
      return;
    }
    if (!(lToken.equals(pClause))) {
      throw pParser.error(Messages.format("Expected {0}. Found: {1}", new Object[] { pClause, lToken.text }));
    }

    Token lNextToken = pParser.next();

    boolean[] lNumberParsed = new boolean[1];
    int lFirstNumber = parseNumber(lNextToken, lNumberParsed);

    int lSecondNumber = lFirstNumber;

    if (!(lNumberParsed[0])) {
      throw pParser.error(Messages.format("Expected a number or ','. Found '{0}' instead.", new Object[] { lNextToken.text }));
    }

    if (pParser.peek().equals(",")) {
      pParser.next();
      Token lNextNextToken = pParser.next();
      lSecondNumber = parseNumber(lNextNextToken, lNumberParsed);

      if (!(lNumberParsed[0])) {
        throw pParser.error(Messages.format("Expected a number or ','. Found '{0}' instead.", new Object[] { lNextNextToken.text }));
      }

      this.offset = lFirstNumber;
    }

    this.limit = lSecondNumber; } 
  /**
   * Only a Number-kind token that fits in an int parses. Anything else, including an overflowing
   * value such as 9999999999, returns -1 with the flag false.
   */
  private int parseNumber(Token pToken, boolean[] pNumberParsed) {
    int lNumber = -1;
    pNumberParsed[0] = false;
    try
    {
      if (pToken.kind == TokenKind.Number) {
        lNumber = Integer.parseInt(pToken.text);
        pNumberParsed[0] = true;
      }
    }
    catch (NumberFormatException nfe) {
    }
    return lNumber; } 
  private void parseHaving(SqlParser pParser) throws Exception {
    Token lToken = pParser.current();

    if (!(lToken.equals("HAVING"))) {
      throw Messages.exception("QueryException", "Expected HAVING. Found: {0}", new Object[] { lToken });
    }

    this.havingClause = parseCriteria(pParser);
    // parseCriteria stops before the token that ends the criteria; this moves onto it.
    pParser.next(); }

  /**
   * Columns after BY are read while each is followed by ','. Reaching the end of input returns
   * early; otherwise the terminator must be an unquoted LIMIT, HAVING or ORDER, or a comment, and
   * it stays current for parseQuery's checks.
   */
  private void parseGroupBy(SqlParser pParser) throws Exception {
    Token lToken = pParser.current();

    if (lToken.isEnd())
      return;
    if (!(lToken.equals("GROUP"))) {
      throw pParser.error(Messages.format("Expected GROUP. Found: {0}", lToken));
    }

    pParser.expect("BY");

    do
    {
      this.groupBy.add(pParser.nextColumn());
      lToken = pParser.next();

      if (lToken.isEnd())
        return; 
    }
    while (lToken.equals(","));

    if ((((!lToken.equals("LIMIT")) && (!lToken.equals("HAVING")) && (!lToken.equals("ORDER"))) || (lToken.valueHasQuotes)) && (lToken.kind != TokenKind.Comment))
    {
      throw pParser.error(Messages.format("Expected a column name or ','. Found '{0}' instead.", lToken));
    }
  }
}
