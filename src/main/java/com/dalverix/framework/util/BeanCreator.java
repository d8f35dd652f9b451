/*
 * Generates Java bean source files from database column metadata, taken either from a named table
 * or from the result of an SQL query. Each public create method opens an Xdao connection, reads
 * the columns into a list of DataObjects keyed by the four column constants, closes the
 * connection, and hands the list to a generator that builds the class text in StringBuffers and
 * writes it through saveBean. Two output styles exist: a DataObject subclass that stores values
 * through setValue/getValue, and a plain bean with private fields. The setter-held options are
 * read at generation time, so they must be set before a create method is called.
 */
package com.dalverix.framework.util;

import com.dalverix.commons.collection.DataObject;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.taurus.xdao.XdaoConfig;
import com.dalverix.taurus.xdao.XdaoConnection;
import com.dalverix.taurus.xdao.XdaoFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 依 SQL 或 Table 產生對應 Java Bean Class.
 *
 */
public class BeanCreator {
	
	/**
	 * One indent level in generated code; appendLine repeats it once per level.
	 */
	public static final String INDENT_CHAR = "    ";
	/**
	 * Every generated line ends with CR LF, whatever platform runs the generator.
	 */
	public static final String ENDLINE_CHAR = "\r\n";
	
	/**
	 * Keys under which getColumns and getColumnsBySQL store each column's metadata in a
	 * DataObject; getType and getDefaultValue read them back.
	 */
	public static final String COLUMN_NAME = "COLUMN_NAME";
	public static final String TYPE_NAME = "TYPE_NAME";
	public static final String COLUMN_SIZE = "COLUMN_SIZE";
	public static final String DECIMAL_DIGITS = "DECIMAL_DIGITS";
	
	private static BeanCreator me = new BeanCreator();
	
	private XdaoFactory factory;
	
	/**
	 * When true, getType returns String for every column, and getDefaultValue gives string
	 * literals instead of typed defaults.
	 */
	private boolean isAllColumnsTypeStr = false;
	
	/**
	 * When false, getDefaultValue returns null, so no initial values are generated in either bean
	 * style.
	 */
	private boolean hasDefaultValue = false;
	
	/**
	 * Null leaves the package statement out of the generated file.
	 */
	private String packageName = null;
	
	/**
	 * Directory for generated files; the empty default resolves to the working directory through
	 * getAbsolutePath in saveBean.
	 */
	private String path = "";
	
	/**
	 * Only used for SQL sources: repeated column names get a table-name prefix. It is checked
	 * before addSeqNo, so it wins when both are set.
	 */
	private boolean addTableName = false;
	
	/**
	 * Only used for SQL sources: repeated column names get a running number, e.g. ID, ID, ID
	 * becomes ID, ID2, ID3.
	 */
	private boolean addSeqNo = false;

	/**
	 * Constructor.
	 */
	public BeanCreator() {
		factory = XdaoFactory.getInstance();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param factory XdaoFactory
	 */
	public BeanCreator(XdaoFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param config XdaoConfig
	 */
	public BeanCreator(XdaoConfig config) {
		factory = new XdaoFactory(config);
	}
	
	public boolean isAllColumnsTypeStr() {
		return isAllColumnsTypeStr;
	}

	public void setAllColumnsTypeStr(boolean isStr) {
		this.isAllColumnsTypeStr = isStr;
	}
	
	public boolean hasDefaultValue() {
		return hasDefaultValue;
	}
	
	public void setDefaultValue(boolean has) {
		this.hasDefaultValue = has;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackagName() {
		return packageName;
	}
	
	public void setOutputPath(String path) {
		this.path = path;
	}
	
	public String getOutputPath(){
		return path;
	}

	public void setAddTableName(boolean addTableName) {
		this.addTableName = addTableName;
	}

	public boolean addTableName() {
		return addTableName;
	}

	public void setAddSeqNo(boolean addSeqNo) {
		this.addSeqNo = addSeqNo;
	}

	public boolean addSeqNo() {
		return addSeqNo;
	}
	
	/**
	 * 將指定的 SQL 結果, 產生成 Bean.
	 * 
	 * @param connId Xdao ID
	 * @param sql SQL 指令
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createDataObjectBeanBySQL(String connId, String sql, String beanName) throws Exception {
		// The connection is closed in finally before generation, so a failing query still releases
		// it and the file is written without holding it.
		XdaoConnection xdaoConn = factory.getXdaoConnection(connId);
		xdaoConn.open();
		List columns;
		try {
			columns = getColumnsBySQL(xdaoConn.getConnection(), sql);
		} finally {
			xdaoConn.close();
		}
		createDataObjectBean(columns, beanName);
	}
	
	/**
	 * 將指定 Table Name 的欄位資料產生成 Bean.
	 * 
	 * @param connId Xdao ID
	 * @param table Table name
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createDataObjectBeanByTable(String connId, String table, String beanName) throws Exception {
		// Without a bean name, the table name is used with only its first letter upper case, e.g.
		// ORDERS gives Orders and a one-letter o gives O.
		if (beanName == null || beanName.length() == 0) {
			if (table.length() > 1) {
				beanName = Character.toUpperCase(table.charAt(0)) + table.toLowerCase().substring(1);
			} else {
				beanName = table.toUpperCase();
			}
		}
		
		XdaoConnection xdaoConn = factory.getXdaoConnection(connId);
		xdaoConn.open();
		List columns;
		try {
			columns = getColumns(xdaoConn.getConnection(), table);
		} finally {
			xdaoConn.close();
		}
		createDataObjectBean(columns, beanName);
	}
	
	/**
	 * 將指定的 SQL 結果, 產生成 Bean.
	 * 
	 * @param connId Xdao ID
	 * @param sql SQL 指令
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createJavaBeanBySQL(String connId, String sql, String beanName) throws Exception {
		XdaoConnection xdaoConn = factory.getXdaoConnection(connId);
		xdaoConn.open();
		List columns;
		try {
			columns = getColumnsBySQL(xdaoConn.getConnection(), sql);
		} finally {
			xdaoConn.close();
		}
		createJavaBean(columns, beanName);
	}
	
	/**
	 * 將指定 Table Name 的欄位資料產生成 Bean.
	 * 
	 * @param connId Xdao ID
	 * @param table Table name
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createJavaBeanByTable(String connId, String table, String beanName) throws Exception {
		if (beanName == null || beanName.length() == 0) {
			// Same name derivation as createDataObjectBeanByTable: ORDERS gives Orders.
			beanName = Character.toUpperCase(table.charAt(0)) + table.toLowerCase().substring(1);
		}
		
		XdaoConnection xdaoConn = factory.getXdaoConnection(connId);
		xdaoConn.open();
		List columns;
		try {
			columns = getColumns(xdaoConn.getConnection(), table);
		} finally {
			xdaoConn.close();
		}
		createJavaBean(columns, beanName);
	}
	
	/**
	 * create DataObject Bean
	 * 
	 * @param columns List
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createDataObjectBean(List columns, String beanName) throws Exception {
		StringBuffer sb = new StringBuffer();
		if (packageName != null) {
			appendLine(sb, "package " + packageName + ";" + ENDLINE_CHAR, 0);
		}
		appendLine(sb, "import java.io.Serializable;", 0);
		appendLine(sb, "import java.util.Date;" + ENDLINE_CHAR, 0);
		appendLine(sb, "import com.dalverix.commons.collection.DataObject;" + ENDLINE_CHAR, 0);
		sb.append("public class " + beanName + " extends DataObject implements Serializable {" + ENDLINE_CHAR);

		StringBuffer sbFieldName = new StringBuffer();
		StringBuffer sbProperty = new StringBuffer();
		StringBuffer sbOperator = new StringBuffer();
		StringBuffer sbConstructor = new StringBuffer(INDENT_CHAR + "public " + beanName + "() {" + ENDLINE_CHAR);
		appendLine(sbConstructor, "super();", 2);
		
		// Each column adds a name constant, an optional constructor default, and a commented
		// setter and getter; the buffers are joined after the loop so each section stays grouped.
		for (int i = 0; i < columns.size(); i++) {
			DataObject obj = (DataObject) columns.get(i);
			String fieldName = (String) obj.getValue(COLUMN_NAME);
			String methodName = getMethodName(fieldName);
			// The property name is the method name with a lower-case first letter, e.g. ORDER_NO
			// gives OrderNo and orderNo.
			String propName = methodName.substring(0, 1).toLowerCase() + methodName.substring(1);
			String type = getType(obj, true);
			String defaultValue = getDefaultValue(obj, true);
			
			// FieldName begin
			appendLine(sbFieldName, "public static final String " + fieldName.toUpperCase() + " = \"" + fieldName + "\";", 1);
			
			// Constructor begin
			if (defaultValue != null) {
				// With defaults on, a CHAR column yields, for example, setValue(ORDER_NO, "");
				appendLine(sbConstructor, "setValue(" + fieldName + ", " + defaultValue + ");", 2);
			}
			// Constructor end
			
			// Operator begin
			// Operator-Setter comment
			appendLine(sbOperator, "/**", 1);
			appendLine(sbOperator, " * set " + fieldName, 1);
			appendLine(sbOperator, " * @param " + propName + " - " + type, 1);
			appendLine(sbOperator, " */ ", 1);
			// Operator-Setter
			appendLine(sbOperator, "public void set" + methodName + "(" + type + " " + propName + ") {", 1);
			appendLine(sbOperator, "setValue(" + fieldName + ", " + propName + ");", 2);
			appendLine(sbOperator, "}" + ENDLINE_CHAR, 1);
			// Operator-Getter comment
			appendLine(sbOperator, "/**", 1);
			appendLine(sbOperator, " * @return " + type + " - the " + fieldName + " field", 1);
			appendLine(sbOperator, " */ ", 1);
			// Operator-Getter
			appendLine(sbOperator, "public " + type + " get" + methodName + "() {", 1);
			// String and the Integer wrapper use DataObject's typed readers; every other type,
			// such as Date or Double, casts the result of getValue.
			if ("String".equals(type))
				appendLine(sbOperator, "return getString(" + fieldName + ");", 2);
			else if ("int".equals(type))
				appendLine(sbOperator, "return getInt(" + fieldName + ");", 2);
			else if ("Integer".equals(type))
				appendLine(sbOperator, "return getInteger(" + fieldName + ");", 2);
			else
				appendLine(sbOperator, "return (" + type + ")getValue(" + fieldName + ");", 2);
			appendLine(sbOperator, "}" + ENDLINE_CHAR, 1);
			// Operator end
		}
		appendLine(sbConstructor, "}", 1);
		
		sb.append(ENDLINE_CHAR);
		// FieldName
		sb.append(sbFieldName);
		// Constructor
		sb.append(ENDLINE_CHAR);
		sb.append(sbConstructor);
		// Property
		sb.append(ENDLINE_CHAR);
		sb.append(sbProperty);
		// Operator
		sb.append(ENDLINE_CHAR);
		sb.append(sbOperator);
		sb.append("}");
		
		saveBean(beanName, sb.toString(), this.path);
	}
	
	/**
	 * create Java Bean
	 * 
	 * @param columns List
	 * @param beanName Bean class name
	 * @throws Exception exception
	 */
	public void createJavaBean(List columns, String beanName) throws Exception {
		StringBuffer sb = new StringBuffer();
		if (packageName != null) {
			appendLine(sb, "package " + packageName + ";" + ENDLINE_CHAR, 0);
		}
		appendLine(sb, "import java.io.Serializable;", 0);
		appendLine(sb, "import java.util.Date;" + ENDLINE_CHAR, 0);
		appendLine(sb, "public class " + beanName + " implements Serializable {", 0);

		StringBuffer sbProperty = new StringBuffer();
		StringBuffer sbOperator = new StringBuffer();
		StringBuffer sbConstructor = new StringBuffer(INDENT_CHAR + "public " + beanName + "() {" + ENDLINE_CHAR + ENDLINE_CHAR);
		for (int i = 0; i < columns.size(); i++) {
			DataObject obj = (DataObject) columns.get(i);
			String fieldName = (String) obj.getValue(COLUMN_NAME);
			// Fields here use the whole lower-cased column name, e.g. ORDER_NO gives field
			// order_no, while accessors are setOrderNo and getOrderNo.
			String propName = fieldName.toLowerCase();
			String methodName = getMethodName(fieldName);
			String type = getType(obj, false);
			String defaultValue = getDefaultValue(obj, false);
			
			// Property begin
			// Property field declare
			if (defaultValue != null) {
				// Defaults here are Java literals for primitives, e.g. private int qty = 0;
				appendLine(sbProperty, "private " + type + " " + propName + " = " + defaultValue + ";", 1);
			} else {
				appendLine(sbProperty, "private " + type + " " + propName + ";", 1);
			}
			// Property end
			
			// Operator begin
			// Operator-Setter
			appendLine(sbOperator, "public void set" + methodName + "(" + type + " " + propName + ") {", 1);
			appendLine(sbOperator, "this." + propName + " = " + propName + ";", 2);
			appendLine(sbOperator, "}", 1);
			// Operator-Getter
			appendLine(sbOperator, "public " + type + " get" + methodName + "() {", 1);
			appendLine(sbOperator, "return " + propName + ";", 2);
			appendLine(sbOperator, "}" + ENDLINE_CHAR, 1);
			// Operator end
		}
		appendLine(sbConstructor, "}", 1);
		
		// Constructor
		sb.append(ENDLINE_CHAR);
		sb.append(sbConstructor);
		// Property
		sb.append(ENDLINE_CHAR);
		sb.append(sbProperty);
		// Operator
		sb.append(ENDLINE_CHAR);
		sb.append(sbOperator);
		sb.append("}");
		
		saveBean(beanName, sb.toString(), this.path);
	}
	
	/**
	 * Creates the output directory when missing and writes beanName.java there, replacing any
	 * existing file, using the platform default charset for the bytes.
	 */
	private void saveBean(String beanName, String bean, String path) throws Exception {
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		String output = pathFile.getAbsolutePath() + File.separator + beanName + ".java";
		FileOutputStream fos = new FileOutputStream(output);
		fos.write(bean.getBytes());
		fos.close();
		System.out.println("save " + output);
	}
	
	/**
	 * Lower-cases the column name, splits it on underscores and hyphens, and capitalises each
	 * part: ORDER_NO becomes OrderNo, A_B becomes AB.
	 */
	private static String getMethodName(String field) {
		String name = "";
		String[] s = field.toLowerCase().split("[_-]");
		for (int i = 0; i < s.length; i++) {
			if (s[i].length() > 1) {
				name += Character.toUpperCase(s[i].charAt(0)) + s[i].substring(1);
			} else {
				name += Character.toUpperCase(s[i].charAt(0));
			}
		}
		return name;
	}

	/**
	 * Maps a column's SQL type name to a Java type. The DataObject style gets wrapper types, since
	 * its values are stored as objects; the plain style gets primitives.
	 */
	private String getType(DataObject obj, boolean isDataObjectBean) {
		if (isAllColumnsTypeStr) {
			return "String";
		}
		
		String type = (String) obj.getValue(TYPE_NAME);
		
		if (StringUtil.isEmpty(type)) {
			return "String";
		}
		
		type = type.toUpperCase();
		
		if (type.indexOf("CHAR") != -1) { // String
			return "String";
		} else if ("DOUBLE,FLOAT,REAL".indexOf(type) != -1) { // Double or double
			return isDataObjectBean ? "Double" : "double";
		} else if (type.indexOf("DATE") != -1 || type.indexOf("TIME") != -1) { // Date
			return "Date";
		} else if ("DECIMAL,NUMBER,NUMERIC".indexOf(type) != -1 || type.indexOf("INT") != -1) { // numeric, by decimal digits
			// Both column loaders always fill DECIMAL_DIGITS, so this value is set for any column
			// they produce.
			Integer digits = (Integer) obj.getValue(DECIMAL_DIGITS);
			if (digits.intValue() == 0) { // int or Integer
				return isDataObjectBean ? "Integer" : "int";
			} else {
				return isDataObjectBean ? "Double" : "double";
			}
		} else if (type.indexOf("LOB") != -1 || type.indexOf("TEXT") != -1) {
			return "byte[]";
		} else {
			// Any other type name is written out upper-cased, as it stands, as the Java type of
			// the field.
			return type;
		}
	}

	/**
	 * Reads column metadata for the table through DatabaseMetaData.getColumns with catalog and
	 * schema left null. JDBC's result columns 4, 6, 7 and 9 hold the column name, type name, size
	 * and decimal digits.
	 */
	private static List getColumns(Connection conn, String table) throws SQLException {
		DatabaseMetaData dbMetadata = conn.getMetaData();
		ResultSet rs = dbMetadata.getColumns(null, null, table, null);
		List list = new ArrayList();
		while (rs.next()) {
			DataObject obj = new DataObject();
			obj.setValue(COLUMN_NAME, rs.getString(4).toUpperCase());
			obj.setValue(TYPE_NAME, rs.getString(6));
			obj.setValue(COLUMN_SIZE, new Integer(rs.getInt(7)));
			// getInt returns 0 for SQL NULL, so a column without reported decimal digits is
			// treated as a whole-number type.
			obj.setValue(DECIMAL_DIGITS, new Integer(rs.getInt(9)));
			list.add(obj);
		}
		rs.close();
		return list;
	}
	
	/**
	 * Runs the query and reads only its ResultSetMetaData, building the same per-column
	 * DataObjects as getColumns, with scale as decimal digits.
	 */
	private List getColumnsBySQL(Connection conn, String sql) throws SQLException {
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		ResultSetMetaData rsMetadata = rs.getMetaData();
		List list = new ArrayList();
		
		// avoid duplicate columnName
		Map tmp = new HashMap();
		
		int cols = rsMetadata.getColumnCount();
		for (int i = 0; i < cols; i++) {
			String columnName = rsMetadata.getColumnName(i + 1).toUpperCase();
			
			if (addTableName) {
				if (tmp.containsKey(columnName)) {
					Integer pos = (Integer) tmp.get(columnName);
					DataObject tmpObj = (DataObject) list.get(pos.intValue());
					// The first occurrence is renamed as well, so ID from tables A and B becomes
					// A_ID and B_ID.
					tmpObj.setValue(COLUMN_NAME, rsMetadata.getTableName(pos.intValue() + 1) + "_" + columnName);
					columnName = rsMetadata.getTableName(i + 1) + "_" + columnName;
				} else {
					tmp.put(columnName, new Integer(i));
				}
			} else if (addSeqNo) {
				if (tmp.containsKey(columnName)) {
					int[] counts = (int[]) tmp.get(columnName);
					counts[1]++;
					columnName += counts[1];
				} else {
					int[] counts = new int[3];
					counts[0] = i;
					counts[1] = 1;
					tmp.put(columnName, counts);
				}
			}
			
			DataObject obj = new DataObject();
			obj.setValue(COLUMN_NAME, columnName);
			obj.setValue(TYPE_NAME, rsMetadata.getColumnTypeName(i + 1));
			obj.setValue(COLUMN_SIZE, new Integer(rsMetadata.getColumnDisplaySize(i + 1)));
			// DECIMAL_DIGITS is filled from the column scale, as getColumns reads it by table.
			// getType reads it to choose between a whole-number type and a double type.
			obj.setValue(DECIMAL_DIGITS, new Integer(rsMetadata.getScale(i + 1)));
			list.add(obj);
		}
		
		rs.close();
		stmt.close();
		return list;
	}
	
	/**
	 * Returns the Java source text of a field's initial value, or null when defaults are off.
	 */
	private String getDefaultValue(DataObject obj, boolean isDataObjectBean) {
		if (!hasDefaultValue)
			return null;
		
		if (isAllColumnsTypeStr) {
			String type = ((String) obj.getValue(TYPE_NAME)).toUpperCase();
			
			// With all columns as strings, numeric SQL types start as "0" and every other type as
			// an empty string.
			if ("DECIMAL,NUMBER,NUMERIC".indexOf(type) != -1 || type.indexOf("INT") != -1) {
				return "\"0\"";
			} else {
				return "\"\"";
			}
		}
		
		String java_type = getType(obj, isDataObjectBean);
		if ("String".equals(java_type))
			return "\"\"";
		
		// The Java type is looked up as a substring of the list: int and double give 0; Integer
		// and Double give new Integer(0) or new Double(0).
		if ("int,double,float".indexOf(java_type) != -1)
			return "0";
		
		if ("Integer,Double,Float".indexOf(java_type) != -1)
			return "new " + java_type + "(0)";
		
		// Date, byte[] and types passed through unchanged start as null.
		return "null";
	}
	
	/**
	 * Writes indent_num indent units, then the text and a CR LF; an indent of 0 writes the text
	 * flush left.
	 */
	private static void appendLine(StringBuffer sb, String str, int indent_num) {
		for (int i = 0; i < indent_num; i++) {
			sb.append(INDENT_CHAR);
		}
		sb.append(str);
		sb.append(ENDLINE_CHAR);
	}
	
}
