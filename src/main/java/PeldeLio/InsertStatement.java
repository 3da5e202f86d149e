package PeldeLio;

/// <summary>
/// Representation of a SQL INSERT query.
/// </summary>
class InsertStatement extends SelectQuery {
	protected String keyword = "INSERT";
	private SelectQuery2 select;

	/**
	 * Initializes a new instance of the InsertStatement class.
	 */
	public InsertStatement() {
	}

	/**
	 * Initializes a new instance of the InsertStatement class.
	 * 
	 * @param p
	 *            Parser.
	 * @throws Exception
	 *             When an error occurs.
	 */
	public InsertStatement(SqlParser p) throws Exception {
		parseInto(p);
		if (!parseDefault(p))
			parseColumns(p);
		if (p.peekToken().equals("SELECT")) {
			p.nextToken();
			select = new SelectQuery2(p);

			// Make sure we have the same number of columns.
			if (select.columns.size() != columns.size())
				throw p.createError(Messages.format("SQL column count does not match."));

			// Explicitly assign the INSERT columns to the SELECT columns.
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).name.equals("*")
						|| select.columns.get(i).name.equals("*")) {
					throw Messages.exception("QueryException",
							"Column name '*' cannot be used for INSERT-SELECT query.",
							new Object[0]);
				}
				select.columns.get(i).alias = columns.get(i).name.text;
			}
		} else {
			if (!distinct)
				parseValues(p);
			parseComments(p);
		}
	}

	@Override
	protected SelectQuery createEmpty() {
		return new InsertStatement();
	}

	@Override
	public String toSql(SqlDialect analyzer) {
		StringBuilder sb = new StringBuilder();
		sb.append(keyword).append(" INTO ").append(analyzer.quoteIdentifier(tableName));

		if (columns.size() > 0) {
			sb.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(analyzer.quoteIdentifier(columns.get(i).name));
			}
			sb.append(")");
		}

		if (select != null) {
			sb.append(" ").append(select.toSql(analyzer));
		} else if (distinct == true) {
			sb.append(" DEFAULT VALUES");
		} else if (columns.size() > 0) {
			sb.append(" VALUES (");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0)
					sb.append(", ");

				if (columns.get(i).value.rendersOwnSql())
					sb.append(columns.get(i).value.toSql(analyzer));
				else
					sb.append(SqlParser.formatValue(columns.get(i).value, analyzer));
			}
			sb.append(")");
		}

		return sb.toString();
	}

	public void parseInto(SqlParser p) throws Exception {
		p.expect("INTO");

		Token t = p.nextToken();
		if (t.isEnd())
			throw p
					.createError(Messages.format("Expected table name but statement ended prematurely."));

		defaultToken = t;
		tableName = t.text;
	}

	public boolean parseDefault(SqlParser p) throws Exception {
		if (p.peekToken().equals("DEFAULT")) {
			p.nextToken();
			p.expect("VALUES");
			distinct = true;
			return true;
		}
		return false;
	}

	public void parseColumns(SqlParser p) throws Exception {
		// Retrieve the left parenthesis.
		if (!p.nextToken().equals("("))
			throw p.createError(Messages.format("Expected '('. Found: {0}", p.currentToken()));
		parseColumns(p, ")");
	}

	public void parseValues(SqlParser p) throws Exception {
		if (!p.nextToken().equals("VALUES"))
			throw p.createError(Messages.format("Expected 'VALUES'. Found: {0}", p.currentToken()));

		// Retrieve the left parenthesis.
		if (!p.nextToken().equals("("))
			throw p.createError(Messages.format("Expected '('. Found: {0}", p.currentToken()));

		int i = 0;
		Token t;

		do {
			t = p.nextToken();
			if (t.isEnd())
				throw p
						.createError(Messages
								.format("Expected value but statement ended prematurely."));

			if (i >= columns.size())
				throw p
						.createError(Messages
								.format("VALUE clause has more values than the column list."));

			// Replace a placeholder token with a numbered parameter.
			if (t.equals(Token.PLACEHOLDER))
				t = new Token("@" + String.valueOf(parameterCounter++),
						TokenKind.Identifier);

			columns.get(i).value = t;
			i++;
			t = p.nextToken();
			if (t == null)
				throw p
						.createError(Messages
								.format("Expected ')' but statement ended prematurely."));
			if (t.equals(")")) {
				if (i < columns.size())
					throw p
							.createError(Messages
									.format("VALUE clause has more values than the column list."));
				return;
			}

			if (!t.equals(","))
				throw p.createError(Messages.format("Expected ',', found '{0}'", t));
		} while (t.equals(","));
	}

	public SelectQuery2 getSelect() {
		return select;
	}
}
