/*
 * Prepares and runs one Google Analytics request per call, then relays its rows to the caller up
 * to an optional row limit. exec reads the query and connection items and fills the shared item
 * with paging values. For the reporting service it also adds profile, filter, dates and the metric
 * and dimension lists. It then hands the item to the operation picked by name, with this object as
 * callback. For reporting, getUseDefaultFields must run before getSelectFields, getMetrics and
 * getDimensions, because they read the two default flags it sets; selectColumns is split once and
 * shared by all four. fireItem counts rows and writes a rows@next value that a later exec call
 * reads back to resume paging.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.DateBuilder;
import PeldeLio.FormatterNames;

import java.util.Vector;

import belvomex.googleanalytics.RSBCallback;
import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;
import belvomex.googleanalytics.RSBOperation;
import belvomex.googleanalyticsops.AccountsList;
import belvomex.googleanalyticsops.ProfilesList;
import belvomex.googleanalyticsops.ReportingList;
import belvomex.googleanalyticsops.SegmentsList;
import belvomex.googleanalyticsops.WebPropertiesList;

/**
 * Runs a Google Analytics operation, preparing the reporting query
 * parameters first when the reporting service is used.
 */
public class GetAnalyticsData extends Core implements RSBCallback, RSBOperation {
    /**
     * The _query item; supplies limit, offset, the select list and the Analytics* query
     * attributes.
     */
    private RSBItem query;
    /**
     * The _connection item; supplies page size, sampling level and the two default-field
     * overrides.
     */
    private RSBItem connection;
    /**
     * Column descriptions from GetTableColumns, read for ColumnName and the other:dimension,
     * other:defaultmetric and other:defaultdimension flags; set only for the reporting service.
     */
    private RSBItem[] columns;
    /**
     * Select list split on commas, filled lazily by whichever method needs it first; only a
     * leading "*" is taken to mean all columns.
     */
    private String[] selectColumns;
    /**
     * Both flags start true and are settled by getUseDefaultFields before metrics and dimensions
     * are built.
     */
    private boolean useDefaultMetrics = true;
    private boolean useDefaultDimensions = true;
    /**
     * Rows passed to the caller so far, carried from page to page through the count part of
     * rows@next.
     */
    private int fetchedRows = 0;
    /**
     * Row limit from the query; zero or a negative value means no limit.
     */
    private int limit = 0;
    /**
     * Returns a fixed descriptor of the inputs and outputs and reads no state.
     */
    public String info() {
        StringBuffer s= new StringBuffer();
        s.append("<rsb:info                     desc='Perform a Google Analytics operation for the Core Reporting API.'>");
        s.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        s.append("<output name='id'             desc='Id of the returned entity.' />");
        s.append("<output name='*'              desc='Entities may be returned with many values.' />");
        s.append("</rsb:info>");
        return s.toString();
    }

    /**
     * Reads the _query and _connection items, checks the operation and credentials, and sizes the
     * page. It builds the reporting parameters on every request; a continuation request also
     * carries the next link and the row count.
     */
    public void exec(RSBContext context) throws RSBException {
        commonSetup(context);

        RSBLanguageService languageService =
                (RSBLanguageService) this.context.getService("language.service");
        query = languageService.getItem("_query");
        this.connection = languageService.getItem("_connection");
        item.setAttr("query:table", query.getAttr("table"));
        item.setAttr("connectionobject", connection.getAttr("connectionobject"));
        RSBOperation op;
        String operation = this.context.getInput("operation");
        String serviceName = this.context.getInput("service");
        item.setAttr("service", serviceName);
        if (FormatterNames.isEmpty(operation))
            throw new RSBException("Google Analytics Error", "No operation is specified");

        //Check Authentication
        if(FormatterNames.isEmpty(item.getAttr("oauthaccesstoken")) && (FormatterNames.isEmpty(item.getAttr("email")) || FormatterNames.isEmpty(item.getAttr("password"))))
            throw new RSBException("Google Analytics Error","An OAuth Access Token or a User and Password is required to query Google Analytics.");

        // Used when the connection sets no pagesize; a value that is not an integer raises an
        // error naming the property.
        int pageSize = 1000;
        try {
            pageSize = FormatterNames.toInt(connection.getAttr("pagesize"), pageSize);
        } catch (RSBException e) {
            throw new RSBException("Google Analytics Error", "The PageSize specified in the connection is not set to a valid integer.");
        }
        limit = FormatterNames.toInt(query.getAttr("limit"), 0);
        // The page never asks for more rows than the limit: pagesize 1000 with limit 50 requests
        // 50 rows, while limit 5000 keeps 1000 per page.
        if (limit > 0 && limit < pageSize) pageSize = limit;
        item.setAttr("maxresults", "" + pageSize);
        
        
        String offset = query.getAttr("offset");
        if (!FormatterNames.isEmpty(offset))
            item.setAttr("startindex", query.getAttr("offset"));

        //Use next values from the web service if they exist
        if(!FormatterNames.isEmpty(this.context.getInput("rows@next"))){
            // The value has the form "link|count" written by fireItem; "abc|50" resumes at link
            // abc with 50 rows already passed.
            String[] parts = FormatterNames.split(this.context.getInput("rows@next"), true, "|");
            String pageToken = parts[0], rowCount = parts[1];
            item.setAttr("nextLink", pageToken);
            this.fetchedRows = FormatterNames.toInt(rowCount, 0);            
        }
        {

            // Reporting parameters are built on every request, so that the rows of a later page
            // are parsed with the same columns and dates; the service name is matched
            // case-insensitively.
            if (serviceName != null && serviceName.toLowerCase().equals("reporting")) {
                // Columns are loaded first because the default flags, select lists, metrics and
                // dimensions below all read them.
                this.columns = this.context.getFeed(new GetTableColumns(), item);
                // Must come before the next three steps, which branch on the default flags it
                // sets.
                getUseDefaultFields();
                // Keep the selected columns.
                StringBuilder selectDimensions = new StringBuilder();
                StringBuilder selectMetrics = new StringBuilder();
                getSelectFields(selectDimensions, selectMetrics);
                item.setAttr("selectdimensioncolumns", selectDimensions.toString());
                item.setAttr("selectmetriccolumns", selectMetrics.toString());

                String profileId = getProfileId(this.context, item);

                if (FormatterNames.isEmpty(profileId)) {
                    throw new RSBException("Google Analytics Error", "You must specify a profile Id to retrieve data from a Google Analytics profile.");
                } else {
                    // The profile Id is expected bare, and the request gets it with the ga:
                    // prefix.
                    item.setAttr("profileid", "ga:" + profileId);
                }
                String analyticsFilter = query.getAttr("AnalyticsFilter");
                // Only the last character is checked, so one trailing separator is dropped:
                // "ga:country==US;" becomes "ga:country==US".
                if (!FormatterNames.isEmpty(analyticsFilter) && (analyticsFilter.endsWith(";") || analyticsFilter.endsWith(","))) {
                    analyticsFilter = analyticsFilter.substring(0, analyticsFilter.length() - 1);
                }
                item.setAttr("filter", analyticsFilter);
                // Segments come from the context input, not from the query item.
                item.setAttr("segment", context.getInput("segments"));

                item.setAttr("sort", query.getAttr("AnalyticsOrderBy"));
                item.setAttr("samplinglevel", connection.getAttr("samplinglevel"));
               
                item.setAttr("metrics", getMetrics());
                item.setAttr("dimensions", getDimensions());

                //date config
                String startDate;
                String endDate;
                startDate = query.getAttr("AnalyticsStartDate");
                endDate = query.getAttr("AnalyticsEndDate");


                // A comma after the first character marks a list of dates, which is rejected; a
                // comma at position zero is not caught here.
                if (startDate != null && startDate.indexOf(',') > 0) {
                    throw new RSBException("Google Analytics Error", "Only one value can be set for StartDate.");
                }
                if (endDate != null && endDate.indexOf(',') > 0) {
                    throw new RSBException("Google Analytics Error", "Only one value can be set for EndDate.");
                }

                try {
                    // If formatDate throws, the value is kept exactly as written.
                    startDate = FormatterNames.formatDate(startDate, "yyyy-MM-dd");
                } catch (Exception e) {
                }
                try {
                    endDate = FormatterNames.formatDate(endDate, "yyyy-MM-dd");
                } catch (Exception e) {
                }

                DateBuilder today = DateBuilder.now();
                DateBuilder yesterday = DateBuilder.now();
                yesterday.addDays(-1);

                // An empty date falls back to the range yesterday to today, in yyyy-MM-dd form.
                String end = (FormatterNames.isEmpty(endDate)) ? today.format("yyyy-MM-dd") : endDate;
                String start = (FormatterNames.isEmpty(startDate)) ? yesterday.format("yyyy-MM-dd") : startDate;

                // Lowercasing and then restoring daysAgo normalises relative dates: "7DaysAgo"
                // becomes "7daysago" and then "7daysAgo".
                item.setAttr("startdate", start.toLowerCase().replace("daysago", "daysAgo"));
                item.setAttr("enddate", end.toLowerCase().replace("daysago", "daysAgo"));
            }
        }

        // When earlier pages already reached the limit, no request is made; limit 100 with a
        // resumed count of 100 returns here with no rows.
        if(this.limit > 0 && this.fetchedRows >= this.limit) return;

        op = getOperation(operation);
        // Rows come back through fireItem on this object.
        this.context.call(op, item, this);
    }

    /**
     * Builds the ga: metric list in one of three ways: columns flagged as default metrics; every
     * non-dimension column plus AnalyticsMetrics when defaults are off and all columns are
     * selected; or only AnalyticsMetrics. Names are lowercased, so "Sessions,Users" gives
     * "ga:sessions,ga:users". Fewer than one or more than ten entries throw.
     */
    private String getMetrics() throws RSBException {
        StringBuilder metrics = new StringBuilder();
        short counter = 0;
        Vector<String> analyticsMetrics = new Vector<String>();
        for (String item : FormatterNames.split(query.getAttr("AnalyticsMetrics"), true, ","))
            analyticsMetrics.add(item.toLowerCase());

        if (this.selectColumns == null)
            this.selectColumns = FormatterNames.split(this.query.getAttr("selectcolumns"), true, ",");
        boolean selectAll = (this.selectColumns.length > 0 && this.selectColumns[0].equals("*"));

        if (useDefaultMetrics) {
            for (RSBItem column : this.columns) {
                boolean isDefaultMetric = FormatterNames.toBoolean(column.getAttr("other:defaultmetric"), false);
                if (isDefaultMetric) {
                    String colName = column.getAttr("ColumnName").toLowerCase();
                    if (metrics.length() > 0) metrics.append(",");
                    metrics.append("ga:" + colName);
                    counter++;
                }
            }
        } else if (!useDefaultMetrics && selectAll) {
            for (RSBItem column : this.columns) {
                boolean isDimension = FormatterNames.toBoolean(column.getAttr("other:dimension"), false);
                if (!isDimension) {
                    String colName = column.getAttr("ColumnName").toLowerCase();
                    if (metrics.length() > 0) metrics.append(",");
                    metrics.append("ga:" + colName);
                    counter++;
                }
            }
            for (String item : analyticsMetrics) {
                if (metrics.length() > 0) metrics.append(",");
                metrics.append("ga:" + item.toLowerCase());
                counter++;
            }
        } else {
            for (String item : analyticsMetrics) {
                if (metrics.length() > 0) metrics.append(",");
                metrics.append("ga:" + item.toLowerCase());
                counter++;
            }
        }
        // Duplicates are kept, so a metric named twice counts twice toward the limit of ten.
        if (counter == 0)
            throw new RSBException("Google Analytics Error", "At least one metric must be specified in the query.");
        if (counter > 10)
            throw new RSBException("Google Analytics Error", "At most ten metrics can be specified in the query.");
        return metrics.toString();
    }

    /**
     * Builds the ga: dimension list. With defaults on it uses the AnalyticsDimensionsWhere entries
     * if there are any, or the columns flagged as default dimensions if that attribute splits to
     * null. With defaults off and all columns selected it uses every dimension column plus the
     * where list. Otherwise it uses AnalyticsDimensionsSelectCols followed by the where list. An
     * empty result is allowed; more than seven entries throw.
     */
    private String getDimensions() throws RSBException {
        StringBuilder dimensions = new StringBuilder();
        short counter = 0;
        String[] analyticsOptions = FormatterNames.split(query.getAttr("AnalyticsDimensionsWhere"), true, ",");

        if (this.selectColumns == null)
            this.selectColumns = FormatterNames.split(this.query.getAttr("selectcolumns"), true, ",");
        boolean selectAll = (this.selectColumns.length > 0 && this.selectColumns[0].equals("*"));

        if (this.useDefaultDimensions && analyticsOptions != null && analyticsOptions.length > 0) {
            for (String item : analyticsOptions) {
                if (dimensions.length() > 0) dimensions.append(",");
                dimensions.append("ga:" + item.toLowerCase());
                counter++;
            }
        } else if (this.useDefaultDimensions && analyticsOptions == null) {
            for (RSBItem column : this.columns) {
                boolean isDefaultDimension = FormatterNames.toBoolean(column.getAttr("other:defaultdimension"), false);
                if (isDefaultDimension) {
                    String colName = column.getAttr("ColumnName").toLowerCase();
                    if (dimensions.length() > 0) dimensions.append(",");
                    dimensions.append("ga:" + colName);
                    counter++;
                }
            }
        } else if (!this.useDefaultDimensions && selectAll) {
            for (RSBItem column : this.columns) {
                boolean isDimension = FormatterNames.toBoolean(column.getAttr("other:dimension"), false);
                if (isDimension) {
                    String colName = column.getAttr("ColumnName").toLowerCase();
                    if (dimensions.length() > 0) dimensions.append(",");
                    dimensions.append("ga:" + colName);
                    counter++;
                }
            }
            if (analyticsOptions != null) {
                for (String item : analyticsOptions) {
                    if (dimensions.length() > 0) dimensions.append(",");
                    dimensions.append("ga:" + item.toLowerCase());
                    counter++;
                }
            }
        } else {
            String[] selectOptions = FormatterNames.split(query.getAttr("AnalyticsDimensionsSelectCols"), true, ",");
            if (selectOptions != null) {
                for (String item : selectOptions) {
                    if (dimensions.length() > 0) dimensions.append(",");
                    dimensions.append("ga:" + item.toLowerCase());
                    counter++;
                }
            }

            if (analyticsOptions != null) {
                for (String item : analyticsOptions) {
                    if (dimensions.length() > 0) dimensions.append(",");
                    dimensions.append("ga:" + item.toLowerCase());
                    counter++;
                }
            }
        }


        if (counter > 7)
            throw new RSBException("Google Analytics Error", "At most seven dimensions can be specified in the query.");

        return dimensions.toString();
    }

    /**
     * Settles the two default flags. With a select list other than "*", both flags go off as soon
     * as one named column is missing from the list. Every selected name must match a column, or an
     * error is thrown. Dimensions return to default when no selected column is a dimension, so
     * selecting one metric column alone leaves default dimensions on. A "*" list turns both flags
     * on. Non-empty connection values then override the result, and without both items neither
     * default is used.
     */
    private void getUseDefaultFields() throws RSBException {
        if (this.connection != null && this.query != null) {
            //Defaults stay on only when every known column is selected.
            if (this.selectColumns == null)
                this.selectColumns = FormatterNames.split(this.query.getAttr("selectcolumns"), true, ",");
            if (this.selectColumns.length <= 0 || !this.selectColumns[0].equals("*")) {
                for (RSBItem column : this.columns) {
                    boolean matched = false;
                    String colmName = column.getAttr("columnname");
                    boolean isDimension = FormatterNames.toBoolean(column.getAttr("other:dimension"), false);
                    if (colmName != null) {
                        String colmNameTemp = colmName.toLowerCase();
                        // Names compare case-insensitively.
                        for (int i = 0; i < this.selectColumns.length; i++) {
                            if (this.selectColumns[i].toLowerCase().equals(colmNameTemp)) {
                                matched = true;
                                break;
                            }
                        }
                        if (matched == false) {
                            useDefaultMetrics = false;
                            useDefaultDimensions = false;
                            break;
                        }
                    }
                }
                boolean isDimension = false;
                for (int i = 0; i < this.selectColumns.length; i++) {
                    boolean columnFound = false;
                    String selectCol = this.selectColumns[i];
                    for (RSBItem column : this.columns) {
                        String colmName = column.getAttr("columnname");
                        // The first case-insensitive match ends the search for this selected name.
                        if (!selectCol.toLowerCase().equals(colmName.toLowerCase())) continue;
                        else {
                            // Once any selected column is a dimension, the flag stays true for the
                            // remaining names.
                            if (!isDimension) isDimension = FormatterNames.toBoolean(column.getAttr("other:dimension"), false);
                            columnFound = true;
                            break;
                        }
                    }
                    if (!columnFound)
                        throw new RSBException("Google Analytics Error", "Unrecognized column [" + selectCol + "], please check your query.");
                }
                if (!isDimension) useDefaultDimensions = true;
            } else {
                useDefaultMetrics = true;
                useDefaultDimensions = true;
            }

            // A value that is not a valid boolean raises an error naming the connection property.
            if (!FormatterNames.isEmpty(this.connection.getAttr("usedefaultmetrics"))) {
                try {
                    useDefaultMetrics = FormatterNames.toBoolean(this.connection.getAttr("usedefaultmetrics"), false);
                } catch (RSBException e) {
                    throw new RSBException("Google Analytics Error", "Value for UseDefaultMetrics connection property is not recognized as a valid boolean.");
                }
            }
            if (!FormatterNames.isEmpty(this.connection.getAttr("usedefaultdimensions"))) {
                try {
                    this.useDefaultDimensions = FormatterNames.toBoolean(this.connection.getAttr("usedefaultdimensions"), false);
                } catch (RSBException e) {
                    throw new RSBException("Google Analytics Error", "Value for UseDefaultDimensions connection property is not recognized as a valid boolean.");
                }
            }
        } else {
            this.useDefaultMetrics = this.useDefaultDimensions = false;
        }
    }


    /**
     * Fills two comma lists of lowercase names with no ga: prefix, sorting each column by its
     * other:dimension flag. With both defaults on it takes every column; otherwise it takes only
     * selected names that match a column, in select-list order. Both branches skip startdate,
     * enddate, dimensions and metrics.
     */
    private void getSelectFields(StringBuilder selectDimensions, StringBuilder selectMetrics) throws RSBException {
        if (this.useDefaultMetrics && this.useDefaultDimensions) {
            for (RSBItem column : this.columns) {
                boolean isDimension;
                String colmName = column.getAttr("columnname").toLowerCase();
                if (colmName.equals("startdate") || colmName.equals("enddate") || colmName.equals("dimensions") || colmName.equals("metrics"))
                    continue;

                isDimension = FormatterNames.toBoolean(column.getAttr("other:dimension"), false);
                if (isDimension) {
                    if (selectDimensions.length() > 0) {
                        selectDimensions.append(",");
                    }
                    selectDimensions.append(colmName);
                } else {
                    if (selectMetrics.length() > 0) {
                        selectMetrics.append(",");
                    }
                    selectMetrics.append(colmName);
                }
            }
        } else {
            if (this.selectColumns == null)
                this.selectColumns = FormatterNames.split(this.query.getAttr("selectcolumns"), true, ",");
            for (String item : this.selectColumns) {
                String colmName = item.toLowerCase();
                if (colmName.equals("startdate") || colmName.equals("enddate") || colmName.equals("dimensions") || colmName.equals("metrics"))
                    continue;

                // A selected name that matches no column adds nothing, so a "*" list reaching this
                // branch yields empty lists.
                for (RSBItem column : this.columns)
                    if (colmName.equals(column.getAttr("columnname").toLowerCase())) {
                        StringBuilder target = FormatterNames.toBoolean(column.getAttr("other:dimension"), false) ? selectDimensions : selectMetrics;
                        target.append(target.length() > 0 ? "," : "").append(colmName);
                        break;
                    }
            }
        }
    }

    /**
     * Compares the name exactly, so case matters, and returns a new operation instance; an unknown
     * name throws with the name in the message.
     */
    private RSBOperation getOperation(String operation) throws RSBException {
        RSBOperation op;
        if (operation.equals("googleanalyticsReportingList")) {
            op = new ReportingList();
        } else if (operation.equals("googleanalyticsAccountsList")) {
            op = new AccountsList();
        } else if (operation.equals("googleanalyticsProfilesList")) {
            op = new ProfilesList();
        } else if (operation.equals("googleanalyticsSegmentsList")) {
            op = new SegmentsList();
        } else if (operation.equals("googleanalyticsWebPropertiesList")) {
            op = new WebPropertiesList();
        } else
            throw new RSBException("Google Analytics Error", FormatterNames.format("Unknown operation: {0}", new String[]{operation}));
        return op;
    }

    /**
     * Passes rows on only while under the limit, and drops later rows silently. The count rises
     * before rows@next is written, so a next link X on the 50th row gives "X|50", which exec
     * splits back into link and count.
     */
    public void fireItem(RSBItem item) throws RSBException {

        if (this.limit <= 0 || this.fetchedRows < this.limit) {

            this.fetchedRows = this.fetchedRows + 1;
            String nextPageToken = item.getAttr("nextLink");
            if (!FormatterNames.isEmpty(nextPageToken)) {
                item.setAttr("rows@next", nextPageToken + "|" + this.fetchedRows);
            }
            this.context.pushItem();
        }
    }

}
