/*
 * Parses a SQL INSERT statement from the parser's tokens and renders it back as SQL text for a
 * dialect. The constructor reads, in order, the INTO table, then either DEFAULT VALUES or a
 * parenthesized column list, then either a nested SELECT or a VALUES list. Parsed values are
 * stored on the inherited column entries. toSql picks SELECT, DEFAULT VALUES or VALUES output from
 * whatever state the parse left.
 */
package PeldeLio;

/// <summary>
/// Representation of a SQL INSERT query.
/// </summary>
class InsertStatement extends SelectQuery {
	protected String keyword = "INSERT";
	/**
	 * Non-null only when rows come from a nested SELECT; toSql checks it before every other case.
	 */
	private SelectStatement select;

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
		// parseDefault consumes DEFAULT VALUES and sets defaultValues, so no column list is read
		// after it.
		if (!parseDefault(p))
			parseColumns(p);
		if (p.peek().equals("SELECT")) {
			p.next();
			select = new SelectStatement(p);

			// Make sure we have the same number of columns.
			if (select.columns.size() != columns.size())
				throw p.error(Messages.format("SQL column count does not match."));

			// Explicitly assign the INSERT columns to the SELECT columns.
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).name.equals("*")
						|| select.columns.get(i).name.equals("*")) {
					throw Messages.exception("QueryException",
							"Column name '*' cannot be used for INSERT-SELECT query.",
							new Object[0]);
				}
				// Pairs columns by position, giving each SELECT column the matching INSERT column
				// name as its alias.
				select.columns.get(i).alias = columns.get(i).name.text;
			}
		} else {
			// After DEFAULT VALUES no VALUES clause follows, so only trailing comments are read.
			if (!defaultValues)
				parseValues(p);
			parseComments(p);
		}
	}

	@Override
	protected SelectQuery createEmpty() {
		return new InsertStatement();
	}

	@Override
	public String toSql(SqlDialect dialect) {
		StringBuilder sb = new StringBuilder();
		sb.append(keyword).append(" INTO ").append(dialect.quoteIdentifier(tableName));

		if (columns.size() > 0) {
			sb.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(dialect.quoteIdentifier(columns.get(i).name));
			}
			sb.append(")");
		}

		// Without a SELECT or DEFAULT VALUES, a VALUES list is written from each column's stored
		// value; with no columns nothing follows the table name.
		if (select != null) {
			sb.append(" ").append(select.toSql(dialect));
		} else if (defaultValues == true) {
			sb.append(" DEFAULT VALUES");
		} else if (columns.size() > 0) {
			sb.append(" VALUES (");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0)
					sb.append(", ");

				if (columns.get(i).value.rendersOwnSql())
					sb.append(columns.get(i).value.toSql(dialect));
				else
					sb.append(SqlParser.formatValue(columns.get(i).value, dialect));
			}
			sb.append(")");
		}

		return sb.toString();
	}

	public void parseInto(SqlParser p) throws Exception {
		p.expect("INTO");

		Token t = p.next();
		if (t.isEnd())
			throw p
					.error(Messages.format("Expected table name but statement ended prematurely."));

		// Keeps the table token itself alongside its text.
		defaultToken = t;
		tableName = t.text;
	}

	public boolean parseDefault(SqlParser p) throws Exception {
		if (p.peek().equals("DEFAULT")) {
			p.next();
			p.expect("VALUES");
			defaultValues = true;
			return true;
		}
		return false;
	}

	public void parseColumns(SqlParser p) throws Exception {
		// Retrieve the left parenthesis.
		if (!p.next().equals("("))
			throw p.error(Messages.format("Expected '('. Found: {0}", p.current()));
		parseColumns(p, ")");
	}

	public void parseValues(SqlParser p) throws Exception {
		if (!p.next().equals("VALUES"))
			throw p.error(Messages.format("Expected 'VALUES'. Found: {0}", p.current()));

		// Retrieve the left parenthesis.
		if (!p.next().equals("("))
			throw p.error(Messages.format("Expected '('. Found: {0}", p.current()));

		int i = 0;
		Token t;

		do {
			t = p.next();
			if (t.isEnd())
				throw p
						.error(Messages
								.format("Expected value but statement ended prematurely."));

			// Checked before storing, so with two columns a third value throws here.
			if (i >= columns.size())
				throw p
						.error(Messages
								.format("VALUE clause has more values than the column list."));

			// Replace a placeholder token with a numbered parameter.
			if (t.equals(XToken.PARAMETER))
				t = new Token("@" + String.valueOf(parameterCounter++),
						TokenKind.Identifier);

			// Placeholders were swapped above for @-prefixed names taken from parameterCounter, so
			// successive placeholders get increasing numbers.
			columns.get(i).value = t;
			i++;
			t = p.next();
			if (t == null)
				throw p
						.error(Messages
								.format("Expected ')' but statement ended prematurely."));
			if (t.equals(")")) {
				// A closing parenthesis that arrives with fewer values than columns is rejected as
				// well.
				if (i < columns.size())
					throw p
							.error(Messages
									.format("VALUE clause has more values than the column list."));
				return;
			}

			if (!t.equals(","))
				throw p.error(Messages.format("Expected ',', found '{0}'", t));
		} while (t.equals(","));
	}

	public SelectStatement getSelect() {
		return select;
	}
}
