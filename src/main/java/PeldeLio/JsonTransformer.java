/*
 * Turns a JSON document, reached through a PathState cursor, into output rows for an RSB context.
 * The constructor reads column filters, raw-JSON paths, name mappings and the array element name
 * from the context inputs, and it points the cursor at the document. Each query calls queryData
 * with a mode that picks collectFlat, collectValues or collectNested. The chosen collector walks
 * the cursor from the query path and gathers JsonRow objects into row groups, and each group is
 * then merged into one Hashtable. writeOutput must follow a query: it writes the merged rows of
 * the last query to the context. All collectors share the cursor, move it into children and
 * restore it before going on.
 */
package PeldeLio;

import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;

public class JsonTransformer {

  //Constants
  private static final String JSON_PREFIX = "json/";
  private static final String RAW_JSON_INPUT= "rawjson";
  private static final String MAP_PREFIX = "map:*";
  private static final String ATTR_INPUT = "attr";

  /**
   * Name put in place of unnamed array elements in paths and column names; it stays empty unless
   * the arrayelementname input is non-empty.
   */
  private static final String ARRAY_ELEMENT_INPUT = "arrayelementname";

  private static final String NAME_KEY = "name";
  private static final String VALUE_KEY = "value";
  private static final String JSON_KEY = "json";
  private static final String OBJECT_TYPE_KEY = "objecttype";
  private static final String PATH_KEY = "path";

  //Constants - Modes
  private static final int MODE_FLAT = 0;
  /**
   * queryValues passes MODE_FLAT (collectFlat), queryNested passes MODE_VALUES (collectValues) and
   * queryFlat passes MODE_NESTED (collectNested); queryData dispatches on these values.
   */
  private static final int MODE_VALUES = 1;
  private static final int MODE_NESTED = 2;

  //Constants - Symbols
  private static final char BRACKET_OPEN = '[';
  private static final char BRACKET_CLOSE = ']';
  private static final String WILDCARD_SUFFIX = "/*";

  //Constants - Object Types
  private static final String OBJECT_TYPE_VALUE = "object";
  private static final String ARRAY_TYPE_VALUE = "array";
  private static final String STRING_TYPE_VALUE = "string";

  //Fields
  private PathState cursor = null;
  private RSBContext context =  null;
  private boolean wildcard = false;
  private String basePath = "";

  /**
   * Column paths given to JsonRow.collect when rows are merged; a *WithAttrs query with a
   * non-empty list replaces this list for that query and every later one.
   */
  private Vector attrs = new Vector();
  /**
   * While a query runs, this is a Vector of row groups, each a Vector of JsonRow; after queryData
   * it holds one merged Hashtable per row, which is what writeOutput reads.
   */
  private Vector rows = new Vector();
  private String arrayElementName = "";
  private Hashtable mapping = new Hashtable();
  /**
   * Sanitized paths, relative to the query base, whose raw JSON collectValues also stores as a
   * column.
   */
  private Vector rawJsonPaths = new Vector();

  public JsonTransformer(RSBContext context, String defaultPath) throws RSBException {

    try {
      this.context = context;

      //Array Element Name
      String input = context.getInput(ARRAY_ELEMENT_INPUT);
      if (StringUtils.isNullOrEmpty(input)==false) this.arrayElementName = input;

      //Column paths passed to the attr input
      int count = context.getInputCount(ATTR_INPUT);
      for (int i = 0; i < count; i++) {
        addAttr( context.getInput(ATTR_INPUT, i));
      }

      //Paths whose raw JSON is kept
      count = context.getInputCount(RAW_JSON_INPUT);
      for (int i = 0; i < count; i++) {
        String rawPath = context.getInput(RAW_JSON_INPUT, i);
        // Sanitized like the attr paths, so that findAttrPath can compare them with the sanitized
        // relative paths that relativePath builds.
        rawPath = sanitizeName(rawPath);
        rawJsonPaths.add(rawPath);
      }

      //Mapping Value
      String[] attrs = context.getInputItem().listAttrs(MAP_PREFIX);
      for (int i = 0; i < attrs.length; i++) {
        String key = attrs[i];
        String val = context.getInput(key);

        // Keys are lower-cased and lose everything up to the first colon, so an attribute named
        // map:Title yields the key title.
        mapping.put(stripPrefix(key.toLowerCase()), val);
      }

      //Cursor
      this.cursor = new PathState();
      this.cursor.setEnabled(true);
      // The cursor receives defaultPath as its input once; later queries only change its position
      // with setPath.
      this.cursor.setInput(defaultPath);

    }
    catch (Exception ex) {
      // Any failure while reading the inputs is rethrown as a ConverterException that carries
      // StringUtils.describe of the cause.
      throw new ConverterException(StringUtils.describe(ex));
    }

  }

  public Vector queryNestedWithAttrs(String path, Vector attrList) throws RSBException {


    //over ride jsonpath with the path name passed to attr input
    if(attrList.size() != 0) this.setAttrs(attrList);

    return queryNested(path);
  }

  public Vector queryNested(String path) throws RSBException {
    // collectValues descends through every level and puts each leaf into a column named by its
    // path relative to the query.
    return queryData(path, MODE_VALUES);
  }

  public Vector queryFlatWithAttrs(String path, Vector attrList) throws RSBException {

    //over ride jsonpath with the path name passed to attr input
    if(attrList.size() != 0) this.setAttrs(attrList);

    return queryFlat(path);
  }

  public Vector queryFlat(String path) throws RSBException {
    // collectNested fills the name, value, json, path and objecttype columns for the node itself
    // or, for a wildcard query, for each child.
    return queryData(path, MODE_NESTED);
  }

  public Vector queryValuesWithAttrs(String path, Vector attrList) throws RSBException {

    //over ride jsonpath with the path name passed to attr input
    if(attrList.size() != 0) this.setAttrs(attrList);

    return queryValues(path);
  }

  public Vector queryValues(String path) throws RSBException {
    // collectFlat makes leaves into columns and keeps nested objects or array elements as raw
    // JSON, going one level deeper for a wildcard query.
    return queryData(path, MODE_FLAT);
  }

  public String getArrayElementName() { return arrayElementName; }

  public void setArrayElementName(String value) { this.arrayElementName = value; }

  public Vector getAttrs() { return attrs; }

  public void setAttrs(Vector value) { this.attrs = value; }

  public Vector getRawJsonPaths() {
	return rawJsonPaths;
  }

  public void setRawJsonPaths(Vector value) {
	  this.rawJsonPaths = value;
  }

  public Hashtable getMapping() { return mapping; }

  public void setMapping(Hashtable fieldMapping) { this.mapping = fieldMapping; }

  public void writeOutput() throws RSBException {

    // Both branches write every non-empty converted value and push one item per row; with no rows,
    // including before any query, nothing is pushed.
    if (rows.size() > 1) {
      for (int i = 0; i < rows.size(); i++) {
        Hashtable currentRow = ((Hashtable) rows.elementAt(i));

        for (Enumeration columns = currentRow.keys(); columns.hasMoreElements();) {
          Object o = columns.nextElement();
          String val = convertValue(currentRow.get(o).toString());
          // convertValue turns the literal null into null, so such a column is left unset instead
          // of being written.
          if (!StringUtils.isNullOrEmpty(val)) context.setOutput(o.toString(), val);
        }

        context.pushItem();
      }
    }
    // pushes new item if only a single row
    else if (rows.size() == 1) {
      for (int i = 0; i < rows.size(); i++) {
        Hashtable currentRow = ((Hashtable) rows.elementAt(i));

        for (Enumeration columns = currentRow.keys(); columns.hasMoreElements();) {
          Object o = columns.nextElement();
          String val = convertValue(currentRow.get(o).toString());
          if (!StringUtils.isNullOrEmpty(val)) context.setOutput(o.toString(), val);
        }
      }
      context.pushItem();
    }
  }

  //collect rows based on the nesting structure of the JSON document
  private void collectNested(JsonRow currentJr, String path, String basePath, boolean repeat) throws RSBException {

    // New JsonRows go into the group opened last; queryData always opens one before it calls a
    // collector, so lastElement has something to return.
    Vector currentRow = (Vector) rows.lastElement();
    String pathstate;

    try {
      // if the node has a value
    	 if(unquote(cursor.getValue()).equals("") == false){
    	// With repeat, a node that has a value gets its own JsonRow in the group; otherwise the
    	// caller's row is filled.
    	if (repeat) {
          currentJr = new JsonRow();
          currentRow.add(currentJr);
        }
        // place in field_name, field_value, path, etc columns
        fillRow(currentJr, path);
      }
      else {
        // Only a wildcard query descends: each child gets a fresh JsonRow and is filled by the
        // recursive call with repeat false, which fills that row and goes no deeper.
        if (repeat) {
          int count = cursor.getChildCount();
          for (int i = 0; i < count; i++) {
            if (repeat) {
              currentJr = new JsonRow();
              currentRow.add(currentJr);
            }

            String s = cursor.getChildName(i);

            // Unnamed children are array elements and get a 1-based index segment, so the second
            // element under json/items/ has the path json/items/[2]/.
            if (s == null || s.equals("")) {
              pathstate = indexedPath(path, i + 1);
            } else {
              pathstate = appendPath(path, s);
            }

            cursor.setPath(pathstate);

            collectNested(currentJr, pathstate, basePath, false);

            // All recursion levels share the cursor, so it must be set back to this node before
            // the next child is read by index.
            cursor.setPath(path);

            // At the query root, each unnamed child closes its group and opens a new one, so the
            // next array element lands in a separate row; the group left empty after the last
            // element is dropped in queryData.
            if (path.equals(basePath) && s.equals("")) {
              Vector z = new Vector();
              currentJr = new JsonRow();
              z.add(currentJr);
              rows.add(z);
            }
          }
        }
        // Not nested so just fill row
        else {
          //Fill rows with specified format
          fillRow(currentJr, path);
        }
      }
    }
    catch (Exception ex) {
      throw new ConverterException(StringUtils.describe(ex));
    }
  }

  //Collect rows based on the leaf objects in the JSON document that have a value
  private void collectFlat(JsonRow flatObj, String path, String basePath, boolean repeat) throws RSBException {

    Vector z = (Vector) rows.lastElement();

    String s;
    String pathstate;

    // Only a node without a value of its own is expanded; a leaf queried directly adds nothing in
    // this mode.
    try {
      //if the node itself has no value...
      if (unquote(cursor.getValue()).equals("")) {
        //go through the children
        int count = cursor.getChildCount();
        for (int i = 0; i < count; i++) {
          if (repeat) {
            flatObj = new JsonRow();
            z.add(flatObj);
          }

          s = cursor.getChildName(i);
          String val = unquote(cursor.getChildValue(i));

          // A child is descended into when it is unnamed or has no value of its own, which covers
          // array elements and containers.
          if (s == null || s.equals("") || val == null || val.equals("")) {
            if (s == null || s.equals("")) {
              pathstate = indexedPath(path, i + 1);
            } else {
              pathstate = appendPath(path, s);
            }
            cursor.setPath(pathstate);

            // With repeat, the child's own leaves fill its JsonRow; without it, the whole subtree
            // is stored as a single raw JSON column.
            if (repeat) {
              collectFlat(flatObj, pathstate, basePath, false);
            } else {
              flatObj.put(relativePath(basePath, pathstate), cursor.getJson());
            }
            cursor.setPath(path);

          }
          else {
            // A named leaf becomes a column named by its relative path: with base json/ and child
            // id, appendPath gives json/id/, the prefix leaves id/, and sanitizeName returns id.
            flatObj.put(relativePath(basePath, appendPath(path, (s.equals("") ? this.arrayElementName : s))), val);

          }
          // As in collectNested, each unnamed child at the query root starts a new row group.
          if (path.equals(basePath) && s.equals("")) {
            Vector rs = new Vector();
            flatObj = new JsonRow();
            rs.add(flatObj);
            rows.add(rs);
          }
        }
      }
    }
    catch (Exception ex) {
      throw new ConverterException(StringUtils.describe(ex));
    }
  }

  //Collect rows based on the values
  private void collectValues(JsonRow currentJr, String path, String basePath, boolean repeat) throws RSBException {

    Vector currentRow = (Vector) rows.lastElement();
    String attrsPath;
    String pathState;

    try {
      // A node with a value is stored under its relative path; if that path equals the base,
      // relativePath falls back to the array element name.
      String val = unquote(cursor.getValue());

      if (val.equals("") == false) {
        if (repeat) {
          currentJr = new JsonRow();
          currentRow.add(currentJr);
        }
        currentJr.put(relativePath(basePath, path), val);
      }
      else {
        int count = cursor.getChildCount();
        for (int i = 0; i < count; i++) {
          if (repeat) {
            currentJr = new JsonRow();
            currentRow.add(currentJr);
          }

          String key = cursor.getChildName(i);
          String colTmp = unquote(cursor.getChildValue(i));

          // Children without a value of their own are walked recursively with repeat false, so
          // every leaf below them merges into the same JsonRow.
          if (colTmp == null || colTmp.equals("")) {
            if (key == null || key.equals("")) {
              pathState = indexedPath(path, i + 1);
            }
            else {
                pathState = appendPath(path, key);
            }

            cursor.setPath(pathState);

            //keep the raw JSON of nodes listed in the rawjson input
            attrsPath = findAttrPath(basePath, pathState);
            // Paths listed in the rawjson input keep the container's raw JSON as well as its
            // flattened leaves.
            if (attrsPath != null) {
              currentJr.put(attrsPath,  cursor.getJson());
            }

            collectValues(currentJr, pathState, basePath, false);

            cursor.setPath(path);
          } else {
            // Unnamed children that have a value, such as the items of an array of strings, take
            // arrayElementName as their segment, so they all share one column name.
            currentJr.put(relativePath(basePath, appendPath(path, (key.equals("") ? this.arrayElementName : key))), colTmp);
          }

          if (path.equals(basePath) && key.equals("")) {
            Vector y = new Vector();
            currentJr = new JsonRow();
            y.add(currentJr);
            rows.add(y);
          }
        }
      }
    }
    catch (Exception ex) {
      throw new ConverterException(StringUtils.describe(ex));
    }
  }

  // from a field from JSON - fill a tuples field columns with info parsed from the JSON
  private void fillRow(JsonRow currentJr, String path) {

    String jp = cursor.getName();
    String colval = unquote(cursor.getValue());
    String json = cursor.getJson();

    // objecttype is array when the first child is unnamed, object when the children are named, and
    // string for any node without children, whatever its value is.
    int numResults = cursor.getChildCount();
    if (numResults > 0) {
      if (cursor.getChildName(0).equals("")) {
        // children without names make the node an array
        currentJr.put(OBJECT_TYPE_KEY, ARRAY_TYPE_VALUE);
      }
      else {
        currentJr.put(OBJECT_TYPE_KEY, OBJECT_TYPE_VALUE);
      }
    }
    else {
      currentJr.put(OBJECT_TYPE_KEY, STRING_TYPE_VALUE);
    }

    // The name comes from the cursor and the path from the caller; value is unquoted, while json
    // keeps the raw text.
    currentJr.put(NAME_KEY, jp);
    currentJr.put(VALUE_KEY, colval);
    currentJr.put(JSON_KEY, json);
    currentJr.put(PATH_KEY, path);
  }

  // Run a query based on the passed in JSON path
  private Vector queryData(String queryPath, int mode) throws RSBException {

    try {
      // The wildcard suffix is removed from basePath, but the cursor is positioned with the full
      // query path.
      this .basePath = normalizePath(queryPath);
      this .wildcard = isWildcard(queryPath);

      this.cursor.setPath(queryPath);

      String path = basePath;
      // Each query starts afresh: rows holds the merged tables of an earlier one.
      this.rows = new Vector();
      //start a new row
      this.rows.add(new Vector());
      //pre-load first row
      JsonRow firstRow = new JsonRow();
      ((Vector) rows.lastElement()).add(firstRow);

      //handle wildcard
      if (this.wildcard && this.hasEmptyPath(cursor)) path = appendPath(basePath, arrayElementName);

      //Read Data for MODE
      switch (mode){
      case MODE_FLAT: collectFlat(firstRow, this .basePath, path, wildcard); break;
      case MODE_VALUES: collectValues(firstRow, this .basePath, path, wildcard); break;
      case MODE_NESTED: collectNested(firstRow, this .basePath, path, wildcard); break;
      }
    }
    catch (Exception ex) {
      throw new ConverterException(StringUtils.describe(ex));
    }

    //drop the last row if it is empty
    if (((Vector) rows.lastElement()).size() == 0) {
      // The group opened after the last root array element stays empty and is removed here.
      rows.remove(rows.lastElement());
    } 
    else {
      // A trailing group whose first JsonRow holds no fields is dropped as well.
      if ( ((JsonRow) ((Vector) rows.lastElement()).elementAt(0)).count() == 0) {
        rows.remove(rows.lastElement());
      }
    }
    //Merge the fields of each row into one table
    Hashtable row;
    Vector newRows = new Vector();
    
    // Each group collapses into one Hashtable; JsonRow.collect applies attrs and mapping, and when
    // two JsonRows give the same key, the later one wins.
    for (int i = 0; i < rows.size(); i++) {
      Vector rs = (Vector) rows.elementAt(i);
      row = new Hashtable();
      for (int z = 0; z < rs.size(); z++) {
        JsonRow jrHash = ((JsonRow) (rs.get(z)));
        if (jrHash != null) {
          Hashtable rowHash = jrHash.collect(attrs, mapping);
          for (Enumeration e = rowHash.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            row.put(key, rowHash.get(key));
          }
        }
      }
      newRows.add(row);
    }
    // rows now holds Hashtables, the form that writeOutput casts to.
    rows = newRows;
    
      return newRows;

  }

  private String findAttrPath(String basePath, String key) {

    // Matching ignores case, and a match returns the computed relative path, not the spelling that
    // was listed.
    String attrPath = relativePath(basePath, key);

    for (int i = 0; i < rawJsonPaths.size(); i++){
      String tmp = (String)rawJsonPaths.get(i);
      if (tmp.equalsIgnoreCase(attrPath)){
        return attrPath;
      }
    }

    return null;
  }

  private String unquote(String s) {
    // After trimming, a value wrapped in double quotes loses exactly one pair; single quotes stay.
    String r = StringUtils.trim(s);
    if (r.startsWith("\"") && r.endsWith("\"")) {
      r = r.substring(1, r.length() - 1);
    }
    return r;
  }

  // Convert path expression to the relative path for the column (removes brackets and make prettier)
  private String relativePath(String basePath, String path) {
    // Brackets are replaced on both sides before the comparison, so indexed paths match a base
    // built with arrayElementName; a path that is not under the base keeps its whole text.
    String prefix = stripBrackets(basePath);
    String result = stripBrackets(path);
    if (result.startsWith(prefix)) {
      int prefixLength = prefix.length();
      int pathLength = result.length();
      if (pathLength >= prefixLength) {
        result = result.substring(prefixLength, pathLength);
      }
    }
    // A path equal to the base would give an empty name, so the array element name is used
    // instead.
    if (result.equals("")) {
      result = arrayElementName;
    }
    return sanitizeName(result);
  }

  // Replace bracketed portions of the path with the array element name
  private String stripBrackets(String s) {

    // Each bracketed part becomes arrayElementName: with the name row, json/items/[2]/id/ gives
    // json/items/row/id/. An unclosed [ drops the rest of the string.
    char[] chars = s.toCharArray();
    StringBuffer buf = new StringBuffer();
    boolean suspend = false;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      if (suspend == false) {
        if (c == BRACKET_OPEN) {
          suspend = true;
        }
        else {
          buf.append(c);
        }
      }
      else {
        if (c == BRACKET_CLOSE) {
          suspend = false;
          buf.append(arrayElementName);
        }
      }
    }

    return buf.toString();
  }

  private String appendPath(String path, String segment) {

    // Results always end with one slash and never double it: appendPath("json", "a") gives
    // json/a/, and appendPath("json/a/", "b") gives json/a/b/.
    if (path.endsWith("/")) {

      return path + segment + "/";
    }
    else {
      return path + "/" + segment + "/";
    }
  }

  private String indexedPath(String basePath, int index) {
    String result;
    // Callers pass i + 1, so the indexes are 1-based.
    String indexStr = "" + BRACKET_OPEN + index + BRACKET_CLOSE;
    result = appendPath(basePath, indexStr);
    return result;
  }

  // Returns true if any child of the current node has an empty name
  private boolean hasEmptyPath(PathState pathState) {

    // A single unnamed child is enough to treat the node as an array.
    int count = pathState.getChildCount();

    for (int i = 0; i < count; i++) {
      String s = pathState.getChildName(i);
      if (StringUtils.isNullOrEmpty(s)) return true;
    }

    return false;
  }

  private void addAttr(String path) {

    // Stored in sanitized form, the same form that relativePath gives to column names.
    String attrPath = sanitizeName(path);
    this.attrs.add(attrPath);
  }

  private boolean isWildcard(String path) {

    return path.endsWith( WILDCARD_SUFFIX);
  }

  //Map the root to json/ and strip the wildcard suffix
  private String normalizePath(String queryPath) {

    String result = queryPath;
    // The root path / is turned into /json/.
    if (result.equals("/")) {
      result += JSON_PREFIX;
    }
    if (result.endsWith( WILDCARD_SUFFIX)) {
      result = result.substring(0, queryPath.length() - WILDCARD_SUFFIX.length());
    }
    return result;

  }

  /**
   * A colon at index 0, or no colon at all, leaves the string whole.
   */
  public String stripPrefix(String sc) {
    int delim = sc.indexOf(':');
    if (delim > 0) return sc.substring(delim + 1);
    return sc;
  }

  //this makes JSON names usable as column names
  public static String sanitizeName(String value) {

    // Letters, digits, -, _ and : are kept, and each run of other characters becomes one
    // underscore.
    StringBuffer buffer = new StringBuffer();
    boolean textStarted = false;
    // Starting from '.' lets a leading disallowed character still produce an underscore.
    char lastChar = '.';
    char thisChar;
    char[] chars = value.toCharArray();


    for (int i = 0; i < chars.length; i++) {
      thisChar = chars[i];
      if (Character.isLetterOrDigit(thisChar) || thisChar == '-' || thisChar == '_' || thisChar == ':') {
        //a colon after the text has started becomes an underscore
        if (thisChar == ':' && textStarted && lastChar != '_') {
          // A colon after text has started becomes an underscore; a colon before any text, or
          // right after an underscore, is kept as it is.
          buffer.append('_');
          lastChar = '_';
        }
        else {
          textStarted = true;

          lastChar = thisChar;

          buffer.append( thisChar);
        }
      }
      else if (lastChar != '_') {
        buffer.append('_');
        lastChar = '_';
      }
    }
    //collapse doubled underscores
    value = StringUtils.replace(buffer.toString(), "__", "_");

    //now remove a leading or trailing underscore
    if (value.startsWith("_") && value.endsWith("_") && value.length() > 3) {
      // _json_name_ becomes json_name; a single edge underscore is removed only when the value has
      // more than two characters, so a_ stays as it is.
      value = value.substring(1, value.length() - 1);
    }
    else if (value.startsWith("_") && value.length() > 2) {
      value = value.substring(1);
    }
    else if (value.endsWith("_") && value.length() > 2) {
      value = value.substring(0, value.length() - 1);
    }
    return value;

  }


  // Converts a date from the Json string if formatted as such to iso standard date string  /Date(ticks)/
  // Otherwise the value is returned as is
  private String convertValue(String val) {

    // Null or empty values pass through unchanged.
    if (StringUtils.isNullOrEmpty(val)) return val;

    // the literal null yields no value
    if (val.equals("null"))  return null;

    //Is special date ?
    String[] arr = new String[2];
    // Only literals of kind Date are converted; any other kind, or text not shaped like
    // /Kind(value)/, is returned unchanged.
    if (parseDateLiteral(val, arr)) {

      String kind = arr[0];
      String value = arr[1];

      if (kind.equals("Date")) {
        return formatIsoDate(value);
      }
    }
    return val;
  }

  private boolean parseDateLiteral(String val, String[] arr) {

    if (val != null && val.startsWith("/") && val.endsWith("/")) {
      // This looks like a date literal.
      int start = val.indexOf("(");
      int end = val.lastIndexOf(")");

      // start > 1 needs a kind of at least one character between the opening slash and the
      // parenthesis, and the value runs to the last closing parenthesis, so /Date(1000)/ gives the
      // kind Date and the value 1000.
      if ((start > 1) && (start < end)) {
        arr[0] = val.substring(1, start).trim();

        String tmpVal = val.substring(start + 1, end).trim();
        char firstChar = tmpVal.charAt(0);
        char lastChar = tmpVal.charAt(tmpVal.length() - 1);

        // A value wrapped in matching single or double quotes loses them.
        if ((firstChar == lastChar) && ((firstChar == '\'') || (lastChar == '"'))) {
          // This looks like a quoted string.  Remove the quote characters.
          tmpVal = tmpVal.substring(1, tmpVal.length() - 1);
        }
        arr[1] = tmpVal;
        return true;
      }
    }
    return false;
  }

  private String formatIsoDate(String value) {

    DateTime dt;

    try {
      // The value is taken as milliseconds since the epoch.
      long timestamp = StringUtils.parseLong(value, 0L);
      dt = new DateTime(toDate(timestamp)); // toDate returns UTC time
    }
    catch (RSBException ex) {
      // If the value cannot be converted, use the default value (01/01/1970).
      dt = new DateTime(1970, 1, 1, 0, 0, 0);
    }

    DateTime iso = dt.toUtc();
    // The result has the form yyyy-MM-ddTHH:mm:ss.SSSZ in UTC, so /Date(1000)/ becomes one second
    // past the epoch in that form.
    return iso.format("yyyy-MM-dd") + "T" + iso.format("HH:mm:ss.SSS") + "Z";

  }

  private Date toDate(long timestamp) throws RSBException {

    try {
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTimeZone(TimeZone.getTimeZone("GMT"));
      cal.setTimeInMillis(timestamp);
      return cal.getTime();
    }
    catch (Exception ex) {
      throw new ConverterException(ex);
    }
  }
}
