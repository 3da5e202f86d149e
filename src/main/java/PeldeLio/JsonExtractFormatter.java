package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class JsonExtractFormatter extends BaseFormatter implements
        RSBFormatter {

    public JsonExtractFormatter() {
    }

    public String info() {
        StringBuilder v = new StringBuilder();

        v.append("<rsb:info title='JSON_EXTRACT(json, jsonpath)' desc='Selects a value in json according to the JSONPath expression json_path. The json_path parameter must be a string constant. Returns the value in JSON string format.'>");
        v.append("<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string /><input name='json' desc='The JSON document to extract.' required='true'/><input name='jsonpath' desc='The json path used to select the nodes. The value of the nodes selected will be returned in a token-separated list.' required='true'/>");
        v.append("<output desc='Selects a value in json according to the JSONPath expression. The jsonpath parameter must be a string constant. Returns the value in JSON string format.' xsi:type='string'/>");
        v.append("</rsb:info>");
        return v.toString();
    }

    @Override
    public String format(String[] parameters) throws RSBException {
      // Fewer than two parameters is an error; any parameters after the second are ignored.
      if (parameters.length < 2) throw Messages.exception("JSON_EXTRACT", "You must set at least two parameters.", new Object[0]);

      String data = parameters[0];
      String path = parameters[1];
      if (path.startsWith("$")) path = path.substring(1);

      // Turn the JSONPath into an XPath over the parsed document, whose array items count from 1
      path = path.replace(".", "/").replace("[", "/[");
      // For "$.items[0].name" the earlier steps give "/items/[0]/name", this line raises each
      // bracketed index by one to "/items/[1]/name", and fullPath becomes "/json/items/[1]/name".
      path = java.util.regex.Pattern.compile("\\[(\\d+)\\]").matcher(path).replaceAll(m -> "[" + (Integer.parseInt(m.group(1)) + 1) + "]");
      String fullPath = "/json" + path;

      JsonXPathReader jsonReader = new JsonXPathReader(null, new Object());
      jsonReader.setBuildTree(true);
      jsonReader.parse(data);
      JsonNode node = jsonReader.selectNode(fullPath);

      if (null == node) return null;
      else if (node.getChildCount() > 0) {
        // With children present, the subtree at fullPath is returned as JSON text instead of a
        // single value.
        jsonReader.setXPath(fullPath);
        return jsonReader.getCurrentJson();
      }
      else return node.getValue();
    }
}
