package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverTest {
   @TempDir
   Path folder;

   @Test
   void connectsAndDescribesThroughDriverManager() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n");
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";Password=secret")) {
         assertTrue(c.isValid(0));
         DatabaseMetaData md = c.getMetaData();
         assertEquals(CsvDriverInfo.getDriverInfo("Product"), md.getDriverName());
         assertEquals("22.0.8389.0", md.getDriverVersion());
         assertEquals(22, md.getDriverMajorVersion());
         assertEquals("03.00.0000", md.getDatabaseProductVersion());
         assertEquals(3, md.getDatabaseMajorVersion());
         assertTrue(md.getURL().contains("URI=" + this.folder));
         assertFalse(md.getURL().contains("secret"));
         c.close();
         assertTrue(c.isClosed());
      }
   }

   @Test
   void propertyInfoComesFromTheMetadata() throws Exception {
      Driver driver = DriverManager.getDriver("jdbc:csv:");
      DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:csv:AuthScheme=OAuth;", new Properties());
      DriverPropertyInfo authScheme = Arrays.stream(info).filter(p -> p.name.equals("AuthScheme")).findFirst().get();
      assertEquals("OAuth", authScheme.value);
      assertTrue(Arrays.asList(authScheme.choices).contains("AzureAD"));
      DriverPropertyInfo pooling = Arrays.stream(info).filter(p -> p.name.equals("UseConnectionPooling")).findFirst().get();
      assertEquals("False", pooling.value);
      assertNull(pooling.choices);
   }

   @Test
   void refusesOtherUrlsAndMissingFolders() throws Exception {
      Driver driver = new CsvDriver();
      assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
      assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
      SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:csv:URI=" + this.folder.resolve("nosuch")));
      assertTrue(e.getMessage().contains("make sure the file or folder exists"));
      assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:csv:Delimiter=;"));
   }
}
