package PeldeLio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/***************************************************************
 *  Represents the basic, platform-neutral parts of a SQL select query.
 */
public class SelectQuery {

	/***************************************************************
	 * Primary Constructor */
    protected SelectQuery() {
     this.columns = new ArrayList<XSelector>();
     this.groupBy = new ArrayList<XToken>();
     this.joins = new ArrayList<XJoin>();
     this.orderBy = new ArrayList<XOrder>();
     this.defaultVal = XToken.DEFAULT_VALUE;
    }

	/***************************************************************
	 * Returns the list of column names. */
    public ArrayList<String> getColumnNames(){
        ArrayList<String> names = new ArrayList<String>();

        for(Iterator<XSelector> iter = columns.iterator(); iter.hasNext();){
            XSelector col = iter.next();
            names.add(col.columnName);
        }

        return names;
    }

    /***************************************************************
     * Adds a column if it doesn't yet exist. A column with the same
     * name takes the new alias; a column with the same alias is left as it is.
     */
    public void addColumn(XSelector selector){
        int size = columns.size();

        for(int i=0; i<size; i++){
            XSelector existingColumn = columns.get(i);
            String existingName = existingColumn.columnName;
            String existingAlias = existingColumn.alias;

            // Names are compared first and ignoring case, so a matching name updates the alias
            // even when another column already uses that alias.
            if(existingName.equalsIgnoreCase(selector.columnName)==true){
                existingColumn.alias = selector.alias;
                return;
            }
            else if(existingAlias.equalsIgnoreCase(selector.alias)==true){
                return;
            }
        }

        columns.add(selector);

    }

	/***************************************************************
	 * Returns all the value tokens in the column and where list */
    public ArrayList<XToken> getValueTokens(){
        ArrayList<XToken> tokens = new ArrayList<XToken>();

        int size = columns.size();
        XSelector selector = null;
        XToken token = null;

        //Get the value tokens of constant columns
        for(int i = 0; i < size; i++){
            selector = columns.get(i);
            token = selector.token;
     if(token == null)
      continue;

     if(token.isValue() == true)
      tokens.add(token);
        }

        //Get value tokens in criteria:  ... WHERE rate > .5 and orderID = 155
        collectValueTokens(tokens, whereClause);
        return tokens;
    }

	/***************************************************************
	 * Recurses through the Where clause */
    private void collectValueTokens(ArrayList<XToken> tokens, XRule criterion){
        if(criterion == null)
            return;

        if(criterion instanceof ComparisonCriteria){
            ComparisonCriteria comparison = (ComparisonCriteria)criterion;
            XToken token = comparison.token;
            if(token == null)
                return;

            //Get comparison value:  ... WHERE rate > .5 and orderID = 155
            if(token.isValue()==true){
                tokens.add(token);
            }
        }
        else {
            // Every rule that is not a ComparisonCriteria is handled as an XCompound, visiting the left
            // side before the right.
            XCompound compound = (XCompound)criterion;
            collectValueTokens(tokens, compound.criteria1);
            collectValueTokens(tokens, compound.criteria2);
        }
    }

	/***************************************************************
	 * Returns a copy of the select query. */
    public SelectQuery copy(){
        SelectQuery copy = createEmpty();
        copy.columns = new ArrayList<XSelector>();

        for(Iterator<XSelector> iter = columns.iterator(); iter.hasNext();){
            XSelector col = iter.next();
            copy.columns.add(col.copy());
        }

        copy.tableName = tableName;

        if(whereClause != null)
            copy.whereClause = whereClause.copy();

        copy.orderBy = new ArrayList<XOrder>();

        for(Iterator<XOrder> iter = orderBy.iterator(); iter.hasNext();){
            XOrder order = iter.next();
            copy.orderBy.add(new XOrder(order.column, order.orderByType));
        }

        // Group-by tokens and joins are added as the same objects, so the copy shares them with
        // this query; columns, the where clause and orderBy entries are new objects.
        for(Iterator<XToken> iter = groupBy.iterator(); iter.hasNext();){
            XToken token = iter.next();
            copy.groupBy.add(token);
        }

        for(Iterator<XJoin> iter = joins.iterator(); iter.hasNext();){
            XJoin join = iter.next();
            copy.joins.add(join);
        }

        // When aliases is null the copy keeps whatever aliases createEmpty() gave it.
        if(aliases != null){
            copy.aliases = new Hashtable<String, String>();
            for( Enumeration e = aliases.keys(); e.hasMoreElements(); ){
                String key = (String)e.nextElement();
                copy.aliases.put(key,aliases.get(key));
            }
        }

        copy.defaultValues = defaultValues;
        copy.aggregate = aggregate;
        copy.limit = limit;
        copy.offset = offset;
        return copy;
    }

	/***************************************************************
	 * Gets the sql query statement. */
    public String toSqlDefault(){
        return toSql(SqlDialect.DEFAULT);
    }

	/***************************************************************
	 * Gets the sql query statement; empty in this base class. */
    public String toSql(SqlDialect dialect){
        return "";
    }

	/***************************************************************
	 * Creates the empty query that copy() fills in; none in this base class. */
    protected SelectQuery createEmpty(){
        return null;
    }

	/***************************************************************
	 * Appends the fields to the string */
    protected void appendColumns(StringBuilder sb, SqlDialect grammar){
        // needsComma becomes true once a column has been written, so every column
        // after the first is preceded by ", ".
        boolean needsComma = false;

        for(Iterator<XSelector> iter = columns.iterator(); iter.hasNext();){
            XSelector col = iter.next();
            needsComma = appendNewColumn(sb, col, needsComma, grammar);
        }
    }

	/***************************************************************
	 * Appends the field to the string */
    private boolean appendNewColumn(StringBuilder sb, XSelector column, boolean needsComma, SqlDialect grammar){
        if(needsComma){
            sb.append(", ");
        }

        if(column.kindVal == KindVal.Column){
            String columnName = column.columnName;
            // "*" is written without quoting.
            if(columnName.equals("*"))
                sb.append(columnName);
            else {
                sb.append(grammar.quoteIdentifier(columnName));
            }

            String alias = column.alias;
            // The alias is written only when it is non-empty and differs from the column name,
            // compared with case.
            if(alias != null && alias.equals("")==false && alias.equals(columnName) == false)
                sb.append(" AS ").append(grammar.quoteIdentifier(alias));
        }
        else if(column.kindVal == KindVal.Formula){
            FunctionColumn function = (FunctionColumn)column;
            sb.append(function.getFormula());

            String alias = function.alias;
            if(alias != null && alias.equals("")==false)
                sb.append(" AS ").append(grammar.quoteIdentifier(alias));
        }
        else if(column.kindVal == KindVal.Constant){
            // Constants always carry " AS " and their alias.
            sb.append(SqlParser.formatValue(column.token, grammar))
                    .append(" AS ").append(grammar.quoteIdentifier(column.alias));
        }

        return true;
    }

	/***************************************************************
	 * Appends the where to the string */
    protected void appendWhere(StringBuilder sb, SqlDialect grammar){
        whereClause.appendTo(sb, grammar);
    }

	/***************************************************************
	 * Pulls out any freestanding comments. */
    protected void parseComments(SqlParser parser) throws Exception {
        XToken token = parser.current();
        if(token.kind == TokenKind.Comment)
            comments.add(token.text);

        // Collects the current token if it is a comment and every comment right after it, leaving
        // the parser on the last comment.
        while (parser.peek().kind == TokenKind.Comment){
            token = parser.next(); //Consume the current token.
            comments.add(token.text);
        }
    }

	/***************************************************************
	 * Parses the column list */
    protected void parseColumns(SqlParser parser, String endToken) throws Exception {
        Hashtable usedNames = new Hashtable();
        XToken next = null;

        // Moves past the current token onto the first column.
        parser.next();

        boolean isDone = false;
        while(isDone == false){
            XSelector column = parseColumn(parser);

            //Make sure the alias is unique (and doesn't match existing column names)
            assignAlias(usedNames, column);

            if(column instanceof FunctionColumn)
                hasFunctions = true;

            columns.add(column);

            //The next token should be a comma or the end token.
            //Break out of this loop if the next token is anything too different.
            next = parser.current();
            if(next.equals(endToken) || next.isEnd())
                isDone = true;
            else if(next.equals(",") == false)
                throw parser.error(Messages.format("Expected column name, ',', or '{0}'. Found '{1}'.", new Object[]{endToken, next}));

            if(isDone==false)
                parser.next();
        }
    }

	/***************************************************************
	 * Makes sure the alias is unique (and doesn't match existing column names). */
    private void assignAlias(Hashtable names, XSelector column){
        // Columns without an alias take one made from the column name; a quoted name is kept as
        // written and any other name goes through Identifiers.normalize.
        if(column.alias == null || column.alias.equals(""))
            column.alias = makeUniqueAlias(names,column.columnName,column.name.valueHasQuotes);
        else
            column.alias = makeUniqueAlias(names, column.alias, false);
    }

	/***************************************************************
	 * Gets the alias name and checks for the existance of it */
    private String makeUniqueAlias(Hashtable names, String columnName, boolean hasQuotes){
        // With an existing "price", the next "price" becomes "price1" and a third becomes
        // "price2"; the counter is appended to the original name, not to the last attempt.
        String original = hasQuotes ? columnName : Identifiers.normalize(columnName);
        String newName = original;
        int count = 1;
        while(containsString(names, newName))
            newName = original + (count++);

        names.put(newName, newName);
        return newName;
    }

	/***************************************************************
	 * Does the alias exist in the collection already */
    private boolean containsString(Hashtable names, String name){
        boolean hasString = false;
        for(Enumeration e = names.keys(); e.hasMoreElements(); ){
            Object key = e.nextElement();
            String keyName = key == null ? "" : key.toString();
            // Matching ignores case, so "Price" and "PRICE" count as the same alias.
            if(sameText(keyName, name)){
                hasString = true;
                break;
            }
        }

        return hasString;
    }

	/***************************************************************
	 * Parses one column and its alias */
    protected XSelector parseColumn(SqlParser parser) throws Exception {
        XSelector[] holder = new XSelector[1];
        parseColumnOperand(parser, true, tableAlias, holder);
        XSelector column = holder[0];

        column.tableAlias = tableAlias;
        // A token that is neither a delimiter nor an identifier is left unread, and parseColumns
        // then reports it.
        XToken token = parser.next(); //GET DELIMITER (, or FROM) OR ALIAS

        //PARSE IF THERE IS ALIAS DEFINED
        if(token.equals(",") || token.equals("FROM") || token.isEnd()){
            return column;
        }
        else if(token.kind == TokenKind.Identifier){
            //If "AS" is used, the next token will be the alias
            if(token.equals("as"))
                token = parser.next();

            column.alias = token.text;

            parser.next(); //GET THE NEXT DELIMITER TO CLEAR THE WAY FOR ANOTHER COLUMN
            return column;
        }
        else {
            return column;
        }
    }

	/***************************************************************
	 * Parses a column operand: a column, a table-prefixed column, a function
	 * call or a constant. The parsed column is left in holder[0]. */
    protected XToken parseColumnOperand(SqlParser parser, boolean lookahead, String tableAlias, XSelector[] holder) throws Exception {
        holder[0] = new XSelector("");
        // With lookahead the operand starts at the current token; without it the parser is
        // advanced to the next one first.
        XToken token = (lookahead ? parser.current() : parser.next());

        //Pull out an embedded comment.
        if(token.kind == TokenKind.Comment){
            comments.add(token.text);
            token = parser.next();
        }

        if(token.isEnd())
            throw parser.error(Messages.format("Unexpected end of statement while parsing column name."));

        //Check if this is a table-prefixed field (tablename.fieldname)
        XToken nextToken = parser.peek();
        // For "t.col" the table name is skipped and only the column token is kept.
        if(nextToken.equals(".")){
            //This is a table prefix. Skip past the period and grab the next token.
            parser.next();
            token = parser.next();
            if(token.isEnd())
                throw parser.error(Messages.format("Expected column name after table name, but statement ended prematurely."));
        }
        else if(nextToken.equals("(")){
            //This is a function call.
            holder[0] = parseFunction(parser, tableAlias, holder);
        }

        XSelector parsedColumn = holder[0];
        if(parsedColumn instanceof FunctionColumn){
            if(parsedColumn.alias == null || parsedColumn.alias.length() <= 0)
                parsedColumn.alias = FunctionColumn.makeAlias((FunctionColumn)parsedColumn);
        }
        else {
            if(token.kind != TokenKind.Identifier){
                //Not an identifier. Store it as a constant column with a generated name.
                parsedColumn.name = new XToken("Column" + columns.size(), TokenKind.Identifier);
                parsedColumn.columnName = parsedColumn.alias = parsedColumn.name.text;
                parsedColumn.token = token;
                parsedColumn.kindVal = KindVal.Constant;
            }
            else {
                parsedColumn.name = token; //may be * (all) or a column name.
                parsedColumn.columnName = token.text; //may be * (all) or a column name.
            }
        }

        return token;
    }

	/***************************************************************
	 * Parses the where criteria */
    public void parseWhereClause(SqlParser parser, boolean required) throws Exception {
        parseWhere(parser, required, false);
    }

	/***************************************************************
	 * Parses the where criteria */
    public void parseWhere(SqlParser parser, boolean required, boolean errorSensitive) throws Exception {
        // An empty remainder clears whereClause. Any other token is consumed; without WHERE and
        // when not required nothing is set.
        XToken token = parser.next();
        if(token.isEnd()){
            whereClause = null;
            return;
        }

        if(token.equals("WHERE")==true){
            whereClause = parseCriteriaExpr(parser, errorSensitive); //Parse everything up to "order by" or "group by" or end.
            // parseCriteriaExpr stops before the token that ends the criteria; this moves onto it.
            parser.next(); //Move the pointer to the awaiting ORDER BY or END_QUERY token.
        }
        else if(required==true)
            throw parser.error(Messages.format("Expected WHERE. Found {0}", parser.current()));
    }

	/***************************************************************
	 * Parses one part of the where criteria */
    protected XRule parseCriteria(SqlParser parser) throws Exception {
        return parseCriteriaExpr(parser, false);
    }

	/***************************************************************
	 * parses one part of criteria */
    protected XRule parseCriteriaExpr(SqlParser parser, boolean errorSensitive) throws Exception {
        XToken peek = parser.peek();
        if(peek.isEnd())
            throw parser.error(Messages.format("Expected criteria after 'WHERE', but statement ended prematurely."));

        Stack<XRule> data = new Stack<XRule>();
        Stack<Operator> operators = new Stack<Operator>();
        boolean criteriaExpected = false;
        //Shared with parseComparison, which may consume a closing parenthesis.
        int[] openParensCount = new int[1];
        openParensCount[0] = 0;

        while(true){
            peek = parser.peek(); //Peek at the next one.
            if(peek.isEnd())
                break;

            //Is this an operator (or, and, not)? Is it '(' or ')'. Anything else?
            Operator op = toOperator(peek.text);
            if(op != Operator.Unknown){
                criteriaExpected = false;
                parser.next();
                if(op == Operator.OpenParens){
                    openParensCount[0]++; //PUSH definite operators onto the stack
                    operators.push(op);
                    continue;
                }

                if(op == Operator.Not){
                    operators.push(op);
                    continue;
                }

                if(op == Operator.CloseParens){
                    openParensCount[0]--;

                    //We have a closing parenthesis. If there are operators on the stack, we need to apply them all, starting from the top down to the open parenthesis.
                    boolean hasOpeningParens = false;
                    while(operators.size() > 0){
                        op = operators.pop();
                        if(op == Operator.OpenParens){
                            hasOpeningParens = true;
                            break;
                        }

                        applyOperator(data,op);
                    }

                    if(hasOpeningParens==false){
                        //No open parens! We have a ")" with no matching "(".
                        //  Unless nested or error-sensitive this is a syntax error; otherwise give the token back and stop.
                        if(parser.depth > 0 || errorSensitive == true){
                            parser.back();
                            break;
                        }
                        else
                            throw parser.error(Messages.format("Found ')' with no matching '('."));
                    }

                    // Back at depth zero, the group just closed is complete. A NOT pushed before
                    // its '(' now negates the whole group, and the loop stops unless AND, OR or
                    // another operator follows.
                    if(openParensCount[0] == 0){
                        //This entire criterion may end here ( ... AND/OR/ORDER BY/FOR/END)
                        if(operators.size()>0 && operators.peek() == Operator.Not){
                            operators.pop();
                            negate(data.peek());
                        }

                        //Peek at the next token to see if this set of parenthesis is ended
                        peek = parser.peek();
                        if(peek.equals("AND") || peek.equals("OR") || peek.kind == TokenKind.Operator)
                            ;//There are more operators coming. Carry on.
                        else
                            break; //We are done!
                    }
                }
                else {
                    //This is another operator (AND, OR, or Not)
                    //Apply the stacked operators that come later in the operator order, then push this one.
                    while(operators.size()>0){
                        Operator top = operators.peek();
                        // Relies on the declaration order of Operator: a stacked operator is
                        // applied first while the incoming one has a greater ordinal, then the
                        // incoming one is pushed. Reordering the enum changes how AND, OR and NOT
                        // bind.
                        if(op.ordinal() > top.ordinal()){
                            operators.pop();
                            applyOperator(data, top);
                        }
                        else
                            break;
                    }

                    operators.push(op); //Put this operator on the stack.
                }
            }
            else {
                //This is a comparison.
                if(criteriaExpected==true)
                    break; //We could still have a "(" or ")" coming. We already have one criteria on the data stack.

                criteriaExpected = true;
                data.push(parseComparison(parser, operators, openParensCount));
            }
        }

        //We have no more data to parse. Finish it up.
        while(operators.size()>0){
            Operator op = operators.pop();
            // Any parenthesis still stacked here was never closed.
            if(op == Operator.CloseParens || op == Operator.OpenParens){
                throw parser.error(Messages.format("Found '(' with no matching ')'."));
            }

            applyOperator(data, op);
        }

        // The stack ends with one rule: a single ComparisonCriteria, or a tree of XCompound nodes whose
        // leaves are comparisons.
        return data.pop();
    }

	/***************************************************************
	 * Reverses the criteria */
    protected void negate(XRule criterion) throws Exception {
        if(criterion instanceof XCompound){
            XCompound compound = (XCompound)criterion;
            switch (compound.type){
                // Negating a compound uses De Morgan's rule: AND becomes OR (and the reverse) and
                // both sides are negated in place. Compounds of any other type are left unchanged.
                case And: compound.type = Operator.Or; negate(compound.criteria1); negate(compound.criteria2); break;
                case Or: compound.type = Operator.And; negate(compound.criteria1); negate(compound.criteria2); break;
                default: break;
            }
        }
        else {
            ComparisonCriteria comparison = (ComparisonCriteria)criterion;
            comparison.operator = comparison.operator.toUpperCase();

            if(comparison.operator.equals("="))
                comparison.operator = "!=";
            else if(comparison.operator.equals("!=") || comparison.operator.equals("<>"))
                comparison.operator = "=";
            else if(comparison.operator.equals("<"))
                comparison.operator = ">=";
            else if(comparison.operator.equals(">"))
                comparison.operator = "<=";
            else if(comparison.operator.equals(">="))
                comparison.operator = "<";
            else if(comparison.operator.equals("<="))
                comparison.operator = ">";
            else if(comparison.operator.equals("IS"))
                comparison.operator = "IS NOT";
            else if(comparison.operator.equals("IS NOT"))
                comparison.operator = "IS";
            else if(comparison.operator.equals("LIKE") || comparison.operator.equals("IN"))
                comparison.operator = "NOT " + comparison.operator;
            else if(comparison.operator.equals("NOT LIKE") || comparison.operator.equals("NOT IN"))
                comparison.operator = comparison.operator.substring(4);
            else
                throw Messages.exception("SqlException", "Unable to negate the operator {0}", new Object[]{comparison.operator});
        }
    }

	/***************************************************************
	 * Applies an operator */
    protected void applyOperator(Stack<XRule> data, Operator op) throws Exception
    {
        // NOT negates the top rule in place and leaves it on the stack.
        if(op == Operator.Not){
            //Negate the top of the stack.
            XRule criterion = data.peek();
            negate(criterion);
        }
        else {
            // The right operand is popped first, so criteria1 keeps the left-to-right order of the
            // source.
            XRule criteria2 = data.pop();
            XRule criteria1 = data.pop();
            data.push(new XCompound(op, criteria1, criteria2));
        }
    }

	/***************************************************************
	 * converts string to an operator */
    protected Operator toOperator(String str){
        // Words match ignoring case; parentheses must match exactly.
        if(str.equalsIgnoreCase("and"))
            return Operator.And;
        else if(str.equalsIgnoreCase("not"))
            return Operator.Not;
        else if(str.equalsIgnoreCase("or"))
            return Operator.Or;
        else if(str.equals("("))
            return Operator.OpenParens;
        else if(str.equals(")"))
            return Operator.CloseParens;
        else
            return Operator.Unknown;
    }

	/***************************************************************
	 * Parses the comparison */
    protected XRule parseComparison(SqlParser parser, Stack<Operator> operators, int[] openParensCount) throws Exception {
        XSelector[] column = new XSelector[1];
        XToken columnToken = parseColumnOperand(parser, false, tableAlias, column);
        XToken operatorToken = parser.peek(); //May be an operator, "AND", "OR", NULL
        XToken valueToken = null;

        boolean isFunction = (column[0] instanceof FunctionColumn);
        // A ')' right after the column closes a group that holds only this comparison, so it is
        // matched against the '(' on top of the stack here rather than in parseCriteriaExpr.
        if(operatorToken.equals(")") && openParensCount[0] > 0 && operators.size() > 0 && operators.peek() == Operator.OpenParens){
            operators.pop();
            openParensCount[0]--;
            parser.next();
            operatorToken = parser.peek(); //Could be NULL, AND, OR, or something else.
        }

        // A function used as a whole criterion, as in "f(x) AND ...", becomes a comparison with an
        // empty operator and an empty value.
        if((operatorToken.equals("AND") || operatorToken.equals("OR")) && isFunction){
            //Short-hand syntax: function_call AND other_criteria.
            return new ComparisonCriteria((FunctionColumn)column[0], "", new XToken("", TokenKind.UnquotedStr));
        }

        parser.next(); //Consume the operator token.

        //Combine two-word operators.
        if(sameText("IS", operatorToken.text) && sameText("NOT", parser.peek().text)){
            parser.next();
            operatorToken = new XToken("IS NOT", TokenKind.Operator);
        }

        if(sameText("NOT", operatorToken.text)){
            XToken nextToken = parser.peek();
            if(sameText("LIKE", nextToken.text)){
                parser.next();
                operatorToken = new XToken("NOT LIKE", TokenKind.Operator);
            }
            else if(sameText("IN", nextToken.text)){
                parser.next();
                operatorToken = new XToken("NOT IN", TokenKind.Operator);
            }
        }

        valueToken = parser.next(); //Next token must be start of value (or open parens).
        if(sameText("IN", operatorToken.text) || sameText("NOT IN", operatorToken.text)){
            if(valueToken.equals("(")==false)
                throw Messages.exception("SqlException", "The [{0}] must be followed by a list of items enclosed in a parenthesis.",
                        new Object[]{operatorToken.text});
            else {
                //Load the next token and get the inside value (which may be a select statement, a parameter, a string, or numeric).
                valueToken = parser.next();

                StringBuilder str = null;
                TokenList list = null;

                // A subquery inside IN is rebuilt as text with tokens joined by single spaces and
                // quoted tokens wrapped in single quotes again, e.g. "(SELECT id FROM t WHERE n =
                // 'a')". Any other content becomes a TokenList of items without the commas.
                if(valueToken.equals("SELECT")==true){
                    str = new StringBuilder();
                }
                else {
                    list = new TokenList();
                }

                for(; valueToken.isEnd() == false && valueToken.equals(")") == false; valueToken = parser.next()){
                    if(list != null){
                        if(valueToken.equals(XToken.PARAMETER)){
                            // Each parameter marker gets the next number from parameterCounter,
                            // which starts at 1 and is shared by the whole query, so markers come
                            // out as "@1", "@2" and so on in parse order.
                            list.add(new XToken("@" + parameterCounter++, TokenKind.Identifier));
                        }
                        else if(valueToken.equals(",") == false){
                            list.add(valueToken);
                        }
                    }
                    else {
                        if(str.length() > 0)
                            str.append(" ");

                        if(valueToken.valueHasQuotes)
                            str.append("'").append(valueToken.text).append("'");
                        else
                            str.append(valueToken.text);
                    }
                }

                if(list != null){
                    valueToken = list;
                    valueToken.text = list.toString();
                }
                else {
                    valueToken = new XToken("(" + str.toString() + ")", TokenKind.UnquotedStr);
                }
            }
        }

        // A function operand may end the statement without an operator or value; any other
        // comparison needs all three tokens.
        if((columnToken.isEnd() || operatorToken.isEnd() || valueToken.isEnd()) && isFunction == false)
            throw parser.error(Messages.format("Unexpected end of statement while parsing criteria."));
        else {
            boolean isParameter = valueToken.equals(XToken.PARAMETER);
            if(isParameter)
                valueToken = new XToken("@" + parameterCounter++, TokenKind.Identifier);

            //Check to see if valueToken is followed by an open parenthesis (indicating a function call).
            FunctionColumn function = null;
            // A value followed by '(' is a function call and is compared as a FunctionColumn in
            // place of the plain token.
            XToken nextCheck = parser.peek();
            if(nextCheck.equals("(")){
                //Function call detected.
                function = parseFunction(parser, null, new XSelector[1]);
            }

            if(isFunction){
                if(function != null){
                    return new ComparisonCriteria((FunctionColumn)column[0], operatorToken.text, function);
                }
                else {
                    return new ComparisonCriteria((FunctionColumn)column[0], operatorToken.text, valueToken);
                }
            }
            else if(function != null){
                return new ComparisonCriteria(columnToken, operatorToken.text, function);
            }
            else {
                return new ComparisonCriteria(columnToken, operatorToken.text, valueToken);
            }
        }
    }

	/***************************************************************
	 * Case-insensitive comparison */
    private static boolean sameText(String first, String second){
        return first.equalsIgnoreCase(second);
    }

	/***************************************************************
	 * Parses a function call and its parameters */
    private FunctionColumn parseFunction(SqlParser parser, String tableAlias, XSelector[] holder) throws Exception {
        FunctionColumn column = new FunctionColumn("");

        column.name = parser.current(); //function name.
        column.columnName = column.name.text;

        boolean expectingParameter = false;
        parser.next(); //Get the parentheses.
        XToken next = parser.next(); //Get first parameter or ')'.

        boolean hasParens = false;
        if(column.columnName != null){
            // COUNT(DISTINCT x) is stored under the name "COUNT_DISTINCT"; with the form
            // COUNT(DISTINCT(x)) the inner '(' is consumed here and the matching ')' after the
            // operand.
            if(next.equals("DISTINCT")){
                column.columnName += "_DISTINCT";
                if(parser.peek().equals("(")){
                    hasParens = true;
                    parser.next();
                }
                next = parser.next(); //Get the field to query distinct values (e.g. COUNT(DISTINCT column) or COUNT(DISTINCT(column)))
            }
        }

        while(next.equals(")")==false){
            if(next.isEnd()){
                if(expectingParameter)
                    throw parser.error(Messages.format("Unexpected end of statement. Expected a parameter."));
                else
                    throw parser.error(Messages.format("Unexpected end of statement. Expected end parenthesis."));
            }
            else if(next.isKeyword("FROM")){
                throw parser.error(Messages.format("Expected end parenthesis. Found {0}.", new Object[]{next.text}));
            }
            else if(next.kind == TokenKind.Identifier && next.isValue() == false){
                //The parameter is a column or a nested function. Parse it as an operand.
                parseColumnOperand(parser, true, tableAlias, holder);

                if(hasParens) //Assume one ')' for every '(' (e.g. Sum(DISTINCT(column))
                    parser.next();

                //Add the parameter operand to the end of the function operand list.
                column.parameters.add(holder[0]);
                expectingParameter = false;
                // A CAST always gets three extra parameters after its value: datatype, length and
                // scale, with "-1" for those not given. CAST(x AS DECIMAL(10,2)) gives [x,
                // DECIMAL, 10, 2]; CAST(x AS INT) gives [x, INT, -1, -1].
                if(column.columnName.toUpperCase().equals("CAST")){
                    //CAST(value AS datatype[(length[, scale])])
                    parser.expect("AS");
                    XToken dataType = parser.next();
                    if(dataType.kind != TokenKind.Identifier)
                        throw parser.error(Messages.format("Syntax error near [{0}]. Expected datatype.", dataType));

                    XToken length = new XToken("-1", TokenKind.Number);
                    XToken scale = new XToken("-1", TokenKind.Number);

                    if(parser.peek().equals("(")){
                        parser.next();
                        length = parser.next();
                        if(length.kind != TokenKind.Number)
                            throw parser.error(Messages.format("Syntax error near [{0}]. Expected length.", length));

                        if(parser.peek().equals(",")){
                            parser.next();
                            scale = parser.next();
                            if(scale.kind != TokenKind.Number)
                                throw parser.error(Messages.format("Syntax error near [{0}]. Expected scale.", scale));
                        }

                        parser.expect(")");
                    }

                    column.parameters.add(dataType);
                    column.parameters.add(length);
                    column.parameters.add(scale);
                }
            }
            else if(next.isSymbol(",")){
                // A comma may not come first or straight after another comma.
                if(column.parameters.size() == 0 || expectingParameter)
                    throw parser.error(Messages.format("Unexpected delimiter '{0}'.", new Object[]{next.text}));

                expectingParameter = true;
            }
            else if(column.parameters.size() > 0 && expectingParameter == false){
                throw parser.error(Messages.format("Expected ',', found '{0}'", new Object[]{next.text}));
            }
            else {
                //A value or an operator.
                column.parameters.add(next);
                // An operator token leaves a parameter expected, so "a + b" is read as three
                // parameters without commas.
                expectingParameter = (next.kind == TokenKind.Operator);
            }

            next = parser.next(); //Increment (normally for ',' or ')'
        }

        return column;
    }

    public String tableName = "";
    public XRule whereClause = null;
    public XRule havingClause = null;
    public ArrayList<XSelector> columns;
    public ArrayList<XToken> groupBy;
    public ArrayList<XJoin> joins;
    public ArrayList<XOrder> orderBy;
    public XToken defaultVal;
    public XToken defaultToken;
    public boolean defaultValues = false;
    protected int parameterCounter = 1;
    public Hashtable<String, String> aliases = new Hashtable<String, String>();
    public Hashtable<String, XToken> namedTokens = new Hashtable<String, XToken>();

    public boolean aggregate = false;
    public boolean hasFunctions = false;
    public List<String> comments = new ArrayList<String>();
    public int limit = -1;
    public int offset = -1;
    private String tableAlias;
}
