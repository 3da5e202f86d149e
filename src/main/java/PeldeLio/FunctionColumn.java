package PeldeLio;

import java.util.ArrayList;

/**
 * A function call in a select list or a comparison. Its parameters are XSelector (columns and
 * nested calls) and XToken (values and operators) entries; CAST holds [value, type, length, scale]
 * with "-1" for a length or scale not given.
 */
public class FunctionColumn extends XSelector {
  public ArrayList<Object> parameters = new ArrayList<Object>();

  public FunctionColumn(String columnName) {
    super(columnName);
    kindVal = KindVal.Formula;
  }

  /** The call as SQL, e.g. COUNT(DISTINCT x) or CAST(x AS DECIMAL(10, 2)). */
  public String getFormula() {
    boolean cast = columnName.equalsIgnoreCase("CAST") && parameters.size() == 4;
    StringBuilder sb = new StringBuilder(name == null ? columnName : name.text).append("(");
    if (columnName.toUpperCase().endsWith("_DISTINCT"))
      sb.append("DISTINCT ");
    for (int i = 0; i < (cast ? 2 : parameters.size()); i++) {
      if (i > 0)
        sb.append(cast ? " AS " : isOperator(i) || isOperator(i - 1) ? " " : ", ");
      Object p = parameters.get(i);
      if (p instanceof FunctionColumn)
        sb.append(((FunctionColumn) p).getFormula());
      else if (p instanceof XSelector)
        sb.append(((XSelector) p).columnName);
      else
        sb.append(cast ? ((XToken) p).text : SqlParser.formatValue((XToken) p, SqlDialect.DEFAULT));
    }
    if (cast && !parameters.get(2).toString().equals("-1"))
      sb.append("(").append(parameters.get(2)).append(parameters.get(3).toString().equals("-1") ? "" : ", " + parameters.get(3)).append(")");
    return sb.append(")").toString();
  }

  private boolean isOperator(int i) {
    return parameters.get(i) instanceof XToken && ((XToken) parameters.get(i)).kind == TokenKind.Operator;
  }

  /** The alias of a call given none: the function name (COUNT, or COUNT_DISTINCT). */
  public static String makeAlias(FunctionColumn column) {
    return column.columnName;
  }
}
