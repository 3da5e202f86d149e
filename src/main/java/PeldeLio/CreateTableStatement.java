package PeldeLio;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses and renders CREATE TABLE. The parser must sit just after CREATE, because the constructor
 * first requires TABLE.
 */
public class CreateTableStatement extends SelectQuery{
	
	public List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
	public boolean ifNotExists = false;

	public CreateTableStatement() {
		
	}
	
	public CreateTableStatement(SqlParser p) throws Exception {
		p.expect("TABLE");
		
		parseTableName(p);
		
		parseColumnDefinitions(p);
	}

	private void parseTableName(SqlParser p) throws Exception {
		
		Token tok = p.next();
		// IF is accepted only when it is followed by NOT EXISTS. The flag is echoed back by toSql.
		if(tok.equals("IF")){
			// Syntax: IF NOT EXISTS
			p.expect("NOT");
			p.expect("EXISTS");
			ifNotExists = true;
			
			tok = p.next();
		}
		
		// Table name.
		if(tok.isEnd()){
			throw p.error(Messages.format("Expected table name but statement ended prematurely."));
		}
		
		defaultToken = tok;
		this.tableName = tok.text;
	}

	private void parseColumnDefinitions(SqlParser p) throws Exception {
		p.expect("(");
		
		Token tok;
		
		while(true){
			// Is this a primary key constraint or just a column definition.
			tok = p.peek();
			
			if(tok.equals("PRIMARY")){ // Yes
				tok = parsePrimaryKey(p);
			}
			else if(tok.equals("CONSTRAINT")){ // Not Yet supported
				throw p.error(Messages.format("Constraint is not supported yet. Only the primary key can be used."));
			}
			else{ // No just a regular column definition.
				tok = parseColumnDefinition(p);
			}
			
			if(tok.equals(")")){
				p.next();
				break;
			}
			
			if(!tok.equals(",")){
				throw p.error(Messages.format("Syntax error near [{0}]", new Object[]{tok.text}));
			}
			
			// Consumes the comma that the branch parser left in place.
			p.next();
		}
		
		// Make sure that the table ends here.
		Token trailing = p.next();
		// Anything after the closing parenthesis is rejected, so the statement must end there.
		if(!trailing.isEnd()){
			throw p.error(Messages.format("Syntax error near [{0}]", new Object[]{trailing.text}));
		}
		
		// There should be at least one column - otherwise it's really not a valid table.
		if(columns.size() <= 0){
			throw p.error(Messages.format("Expected column definition but statement ended prematurely."));
		}
	}
	/**
	 * Parses a PRIMARY KEY (column, column) clause and marks the named
	 * columns as key columns. Returns the token that follows the clause.
	 */
	private Token parsePrimaryKey(SqlParser p) throws Exception {
		
		// Remove the 'PRIMARY' part.
		p.next();
			
		// Syntax: PRIMARY KEY (column, column)
		p.expect("KEY");
			
		p.expect("(");
			
		while(true){
			Token tok = p.next();
			if(tok.isEnd()){
				throw p.error(Messages.format("Expected primary key but statement ended prematurely."));
			}
			
			// Validate that the column exists.
			boolean found = false;
			// The PRIMARY KEY clause can only name columns defined before it, matched
			// case-insensitively. A column defined after the clause fails with "No column
			// definition".
			for(ColumnDefinition def: columns){
				if(def.name.toLowerCase().equals(tok.text.toLowerCase())){
					found = true;
					def.primaryKey = true;
					break;
				}
			}
			
			if(!found){
				throw p.error(Messages.format("No column definition [{0}].", new Object[]{tok.text}));
			}
			
			tok = p.peek();
			
			if(tok.equals(",")){
				p.next();
				continue;
			}
			else if(tok.equals(")")){
				p.next();
				break;
			}
			else{
				throw p.error(Messages.format("Syntax error near [{0}]", new Object[]{tok.text}));
			}
		}
		return p.peek();
	}
	
	/**
	 * Process the column definition part of the statement.
	 */
	private Token parseColumnDefinition(SqlParser p) throws Exception {
		
		ColumnDefinition def = new ColumnDefinition();
		
		// Name and type are both consumed before either is checked. A name at the end of the
		// statement reports the missing name first.
		Token column = p.next();
		Token type = p.next();
		
		if(column.isEnd()){
			throw p.error(Messages.format("Expecting column name but statement ended prematurely."));
		}
		
		if(type.isEnd()){
			throw p.error(Messages.format("Expected data type but statement ended prematurely."));
		}
		
		def.name = column.text;
		def.type = type.text;
		
		Token tok = p.peek();
		// Size is kept as raw token text. VARCHAR(255) stores "255", while DECIMAL(10,2) fails at
		// the expected ")" on the comma.
		if(tok.equals("(")){ // Syntax: COLUMN TYPE(NUM)
			
			p.next();
			
			tok = p.next();
			if(tok.isEnd()){
				throw p.error(Messages.format("Expecting column size but statement ended prematurely."));
			}
			
			def.size = tok.text;
			
			p.expect(")");
		}
		
		// Parse	[NOT NULL] [PRIMARY KEY] [AUTO_INCREMENT] [DEFAULT 'VALUE']
		while(true){

			// Modifiers may appear in any order and may repeat. The first unrecognized token ends
			// the column, which is added only here.
			tok = p.peek();
			
			if(tok.equals("NOT")){
				p.next();
				p.expect("NULL");
				def.nullable = false;
			}
			else if(tok.equals("PRIMARY")){ // Syntax: COLUMN_NAME INT PRIMARY KEY
				tok = p.next();
				p.expect("KEY");
				
				def.primaryKey = true;
			}
			else if(tok.equals("AUTO_INCREMENT")){
				tok = p.next();
				def.autoIncrement = true;
			}
			else if(tok.equals("DEFAULT")){
				p.next();
				tok = p.next();
				// DEFAULT takes exactly one token, and toSql writes its text back verbatim.
				def.defaultValue = tok.text;
			}
			else{
				columns.add(def);
				return tok;
			}
		}
	}
	
	@Override
	public String toSql(SqlDialect dialect) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE ");
		
		if(this.ifNotExists){
			sb.append("IF NOT EXISTS ");
		}
		
		sb.append(dialect.quoteIdentifier(this.tableName));
		sb.append("(");
		
		List<ColumnDefinition> keys = new ArrayList<ColumnDefinition>();
		
		for(int i = 0; i < columns.size(); i++){
			
			ColumnDefinition def  = columns.get(i);
			
			if(i > 0)
				sb.append(",");

			sb.append(dialect.quoteIdentifier(def.name)).append(" ");
			sb.append(def.type);
			
			// size and defaultValue must be non-null. An empty string means the part is omitted.
			if(def.size.length() > 0){
				sb.append("(").append(def.size).append(")");
			}
			
			if(!def.nullable){
				sb.append(" NOT NULL");
			}
			
			if(def.autoIncrement){
				sb.append(" AUTO_INCREMENT");
			}
			
			if(def.defaultValue.length() > 0){
				sb.append(" DEFAULT ").append(def.defaultValue);
			}
			
			// Column-level and clause-level keys merge into one trailing clause in column order.
			// For example, (id INT PRIMARY KEY, n VARCHAR(9)) renders ...,PRIMARY KEY("id") in the
			// dialect's quoting.
			if(def.primaryKey){
				keys.add(def);
			}
		}
		
		if(keys.size() > 0){
			sb.append(",");
			sb.append("PRIMARY KEY(");
			for(int j = 0; j < keys.size(); j++){
				ColumnDefinition def = keys.get(j);
				
				if(j > 0)
					sb.append(",");

				sb.append(dialect.quoteIdentifier(def.name));
			}
			sb.append(")");
			
		}
		
		
		sb.append(")");
		
		return sb.toString();
	}
}
