/*
 * Tests BeanCreator's generated Java source. It builds beans from a table's columns, from the
 * result columns of an SQL join and from hand-built column descriptions, then searches each
 * written file for expected lines. Two tables, ITEM and TAG, are created once on the "h2"
 * connection of conf/xdao.xml, and each test writes into its own temporary folder.
 */
package com.dalverix.framework.util;

import static org.junit.Assert.assertTrue;

import com.dalverix.commons.collection.DataObject;
import com.dalverix.taurus.xdao.XdaoConnection;
import com.dalverix.taurus.xdao.XdaoFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanCreatorTest {

    /**
     * Both tables contribute a column named ID, so the join's result has a repeated name the
     * generator must tell apart.
     */
    private static final String JOIN = "SELECT ITEM.ID, TAG.ID, TAG.LABEL FROM ITEM JOIN TAG ON TAG.ITEM_ID = ITEM.ID";

    /**
     * A fresh folder is made for each test and deleted after it, so files from one test never meet
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BeanCreator creator;

    /**
     * Runs once for the class. The tables are not dropped afterwards, so a database that already
     * has them makes these CREATEs fail.
     */
    @BeforeClass
    public static void createTables() throws Exception {
        XdaoConnection xdaoConn = XdaoFactory.getInstance().getXdaoConnection("h2");
        xdaoConn.open();
        Statement stmt = xdaoConn.getConnection().createStatement();
        stmt.execute("CREATE TABLE ITEM (ID INTEGER, NAME VARCHAR(20), PRICE NUMERIC(10,2), ADDED DATE)");
        stmt.execute("CREATE TABLE TAG (ID INTEGER, ITEM_ID INTEGER, LABEL VARCHAR(10))");
        xdaoConn.close();
    }

    @Before
    public void setUp() {
        creator = new BeanCreator();
        // read later looks for each bean as beanName + ".java" directly under this folder.
        creator.setOutputPath(folder.getRoot().getPath());
    }

    private String read(String beanName) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), beanName + ".java").toPath()));
    }

    /**
     * The failure message holds the missing part and the whole source, to show what was generated
     * instead.
     */
    private static void assertHas(String source, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in\n" + source, source.contains(part));
        }
    }

    @Test
    public void javaBeanByTableIsNamedAfterTheTable() throws Exception {
        creator.setPackageName("com.example.beans");
        // With a null bean name the expected class is Item, named after the ITEM table.
        // NUMERIC(10,2) is expected to become double and DATE java.util.Date.
        creator.createJavaBeanByTable("h2", "ITEM", null);
        assertHas(read("Item"), "package com.example.beans;",
                "import java.util.Date;", "private int id;", "private String name;", "private double price;",
                "private Date added;",
                "public void setId(int id) {", "public String getName() {", "public double getPrice() {");
    }

    @Test
    public void repeatedColumnsBySqlGetSequenceNumbersOrTableNames() throws Exception {
        // With sequence numbers the second ID column becomes ID2, and its getter reads through
        // getInteger(ID2).
        creator.setAddSeqNo(true);
        creator.createDataObjectBeanBySQL("h2", JOIN, "Numbered");
        assertHas(read("Numbered"), "String ID = \"ID\";", "String ID2 = \"ID2\";",
                "public Integer getId() {", "return getInteger(ID2);");

        // The same creator still has addSeqNo on when table names are added. Columns are then
        // expected as ITEM_ID and TAG_ID, with getter getItemId.
        creator.setAddTableName(true);
        creator.createDataObjectBeanBySQL("h2", JOIN, "Prefixed");
        assertHas(read("Prefixed"), "String ITEM_ID = \"ITEM_ID\";", "String TAG_ID = \"TAG_ID\";",
                "public Integer getItemId() {");
    }

    @Test
    public void defaultValuesOfDataObjectBeanAreZeroValues() throws Exception {
        // Default values are expected as Integer 0 for ID, "" for NAME and Double 0 for PRICE. The
        // Date import is still expected for ADDED.
        creator.setDefaultValue(true);
        creator.createDataObjectBeanByTable("h2", "ITEM", "ItemData");
        assertHas(read("ItemData"), "setValue(ID, new Integer(0));", "setValue(NAME, \"\");",
                "setValue(PRICE, new Double(0));", "import java.util.Date;");
    }

    @Test
    public void largeObjectAndTextColumnsBecomeByteArrays() throws Exception {
        // Column descriptions are built by hand as DataObjects with only COLUMN_NAME and TYPE_NAME
        // set, so no database is involved. BLOB and TEXT are both expected to become byte[] fields
        // with lower-cased names.
        List columns = new ArrayList();
        for (String type : new String[] {"BLOB", "TEXT"}) {
            DataObject column = new DataObject();
            column.setValue(BeanCreator.COLUMN_NAME, "C_" + type);
            column.setValue(BeanCreator.TYPE_NAME, type);
            columns.add(column);
        }
        creator.createJavaBean(columns, "Document");
        assertHas(read("Document"), "private byte[] c_blob;", "private byte[] c_text;");
    }

}
