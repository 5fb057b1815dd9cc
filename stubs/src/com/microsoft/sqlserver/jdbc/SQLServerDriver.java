/*
 * Stand-in: the Microsoft SQL Server JDBC driver, for the reception's SQL Server Express, which cannot run here.
 * It accepts the code's jdbc:sqlserver://HOST\INSTANCE;databaseName=DB URLs and hands on to the H2 database
 * ~/.sqlserver-standin/DB in MSSQLServer mode (default schema dbo), ignoring host, instance and credentials.
 * stubs/hosts creates and seeds the databases from stubs/data/mssql-<DB>.sql; an unknown DB is refused.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerDriver implements Driver {

    private static final Pattern DB = Pattern.compile(";databaseName=([^;]+)", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = DB.matcher(url);
        String db = m.find() ? m.group(1) : "master";
        Properties h2 = new Properties();
        h2.setProperty("user", "sa");
        h2.setProperty("password", "");
        return new org.h2.Driver().connect("jdbc:h2:" + System.getProperty("user.home") + "/.sqlserver-standin/" + db
                + ";MODE=MSSQLServer;SCHEMA=DBO;IFEXISTS=TRUE;AUTO_SERVER=TRUE", h2);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sqlserver:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 12;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("com.microsoft.sqlserver.jdbc");
    }
}
