/*
 * Generates an .rsd schema script for a reporting table and writes it to disk. exec runs
 * commonSetup, then picks the output folder: the input value, or else the connection's "location".
 * It checks the table name and confirms the resulting path stays inside that folder. It then
 * formats one column line per dimension and per metric, and fills both blocks into schemaTemplate.
 * On success it sets the Success and SchemaFile outputs and pushes the item.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.StringUtils;

import java.io.File;
import java.io.IOException;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;
import belvomex.googleanalytics.RSBOperation;

public class CreateSchema extends Core implements RSBOperation
{
  
  private RSBItem connectionItem;

  //Schema Template
  private String schemaTemplate = "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">\r\n" +
          "  <rsb:info title=\"%1$s\"    desc=\"%2$s\">\r\n" +
          "\r\n" +
          "    <!-- Column definitions -->\r\n" +
          "%3$s%4$s\r\n" +
          "    <attr  name=\"StartDate\"   xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (for example, today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />\r\n" +
          "    <attr  name=\"EndDate\"     xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (for example, today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />\r\n" +
          "    <attr  name=\"Dimensions\"  xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />\r\n" +
          "    <attr  name=\"Metrics\"     xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />\r\n" +
          "\r\n" +
          "    <!-- Psuedo-Column definitions -->\r\n" +
          "    <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />\r\n" +
          "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentID or a custom segment.\" />\r\n" +
          "  </rsb:info>\r\n" +
          "\r\n" +
          "  <!-- Important table information -->\r\n" +
          "  <rsb:set attr=\"service\" value=\"Reporting\" />\r\n" +
          "\r\n" +
          "  <rsb:script method=\"GET\">\r\n" +
          "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />\r\n" +
          "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">\r\n" +
          "      <rsb:push item=\"gaout\"/>\r\n" +
          "    </rsb:call>\r\n" +
          "  </rsb:script>\r\n" +
          "\r\n" +
          "</rsb:script>";

  /**
   * Placeholders: 1 is the column name, 2 the type, 3 "true" for a dimension or "false" for a
   * metric, and 4 an optional default marker or an empty string.
   */
  private String columnTemplate = "    <attr  name=\"%1$s\"  xs:type=\"%2$s\"  readonly=\"true\"  required=\"false\" other:dimension=\"%3$s\" %4$s />\r\n";

	public String info()
	{
		StringBuffer out = new StringBuffer();
		out.append("<rsb:info                     desc='Perform a Google Analytics operation for the Core Reporting API.'>");
		out.append("<input name='TableName'       desc='The name for the new table.' required='true' />");
		out.append("<input name='Description'     desc='An optional description for the table.' />");
		out.append("<input name='OutputFolder'    desc='The path to output the new schema file to. The value for the Location connection string property will be used by default.' />");
		out.append("<input name='Dimensions'      desc='A comma-separated list of dimensions to include in the schema file.' />");
		out.append("<input name='Metrics'         desc='A comma-separated list of metrics to include in the schema file.' required='true' />");
		out.append("<output name='Success'        desc='Whether or not the schema was created successfully.' />");
		out.append("<output name='SchemaFile'     desc='The generated schema file.' />");
		out.append("</rsb:info>");
		return out.toString();
	}

  public void exec(RSBContext ctx) throws RSBException {
    commonSetup(ctx);
    this.connectionItem = ((RSBLanguageService) this.context.getService("language.service")).getItem("_connection");
    // A null or empty OutputFolder input falls back to the connection's location setting.
    String outputFolder = (StringUtils.isNullOrEmpty(this.context.getInput("outputfolder"))) ? this.connectionItem.getAttr("location") : this.context.getInput("outputfolder");
    String tableName = this.context.getInput("tablename");
    // A null description becomes "", so String.format does not print the word "null" into the
    // title block.
    String description = (this.context.getInput("description") == null) ? "" : this.context.getInput("description");

    if (StringUtils.isNullOrEmpty(outputFolder))
      throw new RSBException("Google Analytics error", "An output folder must be specified. If the OutputFolder input is not set, the Location connection property will be used.");
    if (StringUtils.isNullOrEmpty(tableName))
      throw new RSBException("Google Analytics error", "The table name is null or empty.");

    int dimensionPosition = 0;
    int metricPosition = 0;
    // The file is named after the table. For example, table "Visits" with folder "schemas" yields
    // Visits.rsd inside schemas.
    String schemaPath = StringUtils.joinPath(outputFolder, tableName + ".rsd");
    // A table name such as "../Visits" resolves outside the folder and is rejected before anything
    // is written.
    if (!isInsideFolder(outputFolder, schemaPath))
      throw new RSBException("Google Analytics error", "The table name must not point outside the output folder.");
    String[] dimensions = StringUtils.split(this.context.getInput("dimensions"), true, ",");
    String[] metrics = StringUtils.split(this.context.getInput("metrics"), true, ",");
    
    StringBuilder builder = new StringBuilder();
    StringBuilder metricBuilder = new StringBuilder();

    for (String dimension : dimensions) {
      //dimensions
      builder.append(String.format(this.columnTemplate, dimension, "string", "true", (dimensionPosition < 1) ? ("other:defaultdimension=\"true\"") : ""));
      dimensionPosition++;
    }

    for (String metric : metrics) {
      //metrics
      metricBuilder.append(String.format(this.columnTemplate, metric, "string", "false", (metricPosition < 10) ? ("other:defaultmetric=\"true\"") : ""));
      metricPosition++;
    }

    // The arguments fill the template in this order: title, description, dimension lines, then
    // metric lines. Because %3$s%4$s are adjacent, all dimension columns come before all metric
    // columns.
    String payload = String.format(this.schemaTemplate, tableName, description, builder.toString(), metricBuilder.toString());
    try {
      StringUtils.writeFile(this.context, payload, schemaPath, false);
    } catch (RSBException e) {
      // The write error's message is kept in the new exception text, but the exception itself is
      // not chained.
      throw new RSBException("Google Analytics error", "Failed to write to the file. " + e.getMessage());
    }
    this.context.setOutput("Success", "true");
    this.context.setOutput("SchemaFile", schemaPath);
    // Pushes the item so the Success and SchemaFile outputs are emitted as this call's result.
    this.context.pushItem();
  }

  /**
   * Both paths are made canonical, which resolves ".." segments and symbolic links. A separator is
   * then appended to the base, so that "/data/out" does not accept "/data/outside/x". If
   * canonicalisation fails, the method returns false, so the path is treated as outside.
   */
  private static boolean isInsideFolder(String folder, String path) {
    try {
      String base = new File(folder).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      if (!base.endsWith(File.separator)) base += File.separator;
      return target.startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }
}
